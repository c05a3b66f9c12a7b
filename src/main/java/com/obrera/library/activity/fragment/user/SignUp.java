package com.obrera.library.activity.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrera.library.R;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.model.User;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEvent;
import com.obrera.library.model.manager.statistics.events.StatisticsEventAuthentication;
import com.obrera.library.model.manager.user.ActionAfterLogInStandard;
import com.obrera.library.services.rx.RxSubscriberSafe;

import javax.inject.Inject;

/**
 * Create an account with email and password (at least 3 characters); a link leads to sign-in.
 */
public class SignUp extends Authentication {

    @Inject
    protected MenuManager menuManager;
    @Inject
    protected MessageManager messageManager;
    @Inject
    protected ActionAfterLogInStandard actionAfterLogInStandard;

    private boolean submitting = false;

    @Override
    protected void initialize(@NonNull ApplicationComponent component) {
        component.inject(this);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        final View view = setup(inflater, container, R.string.sign_up, R.string.sign_up_description, R.string.sign_up_with);
        setupButtonSecondary(view, R.string.sign_in, v -> new ContentRequestBuilder(Login.class, createArguments(StatisticsEventAuthentication.Source.sign_up))
                .setPrevious(menuManager.getActiveEvent())
                .request());
        return view;
    }

    @Override
    public boolean validate() {
        final boolean valid = getInputEmail().getText().toString().trim().contains("@")
                && getInputPassword().getText().toString().length() >= 3;
        setButtonSubmitEnabled(valid && !submitting);
        return valid;
    }

    @Override
    protected void submit() {
        if (submitting || !validate()) {
            return;
        }
        submitting = true;
        setButtonSubmitEnabled(false);
        showProgress(getString(R.string.signing_up));
        track(StatisticsEvent.Factory.FormState.submit);
        userManager.signUp(getInputEmail().getText().toString().trim(), getInputPassword().getText().toString(), actionAfterLogInStandard)
                .subscribe(new RxSubscriberSafe<User>() {
                    @Override
                    public void onCompleted() {
                        submitting = false;
                        hideProgress();
                        track(StatisticsEvent.Factory.FormState.success);
                    }

                    @Override
                    public void onErrorSafe(Throwable e) {
                        submitting = false;
                        hideProgress();
                        validate();
                        track(StatisticsEvent.Factory.FormState.error);
                        messageManager.queue(e);
                    }
                });
    }
}

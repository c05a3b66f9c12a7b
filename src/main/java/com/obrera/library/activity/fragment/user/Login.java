/*
 * Fills in the sign-in version of the email form. The layout comes from the shared setup with the
 * sign-in texts. Two extra buttons open the reminder and sign-up screens, with arguments that mark
 * sign-in as the source. The request goes to userManager.login with the standard after-login
 * action. A UserSignInFailed error becomes a message error with the wrong-credentials text, and
 * every other error passes unchanged to the base class's error handling.
 */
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
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEventAuthentication;
import com.obrera.library.services.exceptions.ErrorMessageException;

import javax.inject.Inject;

import rx.Observable;

/**
 * Sign in with email and password. A wrong email or password says so; a success runs the
 * standard after-login action (which opens the projects). Links lead to the password reminder
 * and to sign-up.
 */
public class Login extends AuthenticationEmail {

    @Inject
    protected StatisticsManager statisticsManager;

    @Override
    protected void initialize(@NonNull ApplicationComponent component) {
        component.inject(this);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        final View view = setup(inflater, container, R.string.sign_in, R.string.login_description, R.string.sign_in_with);
        setupButtonRemind(view, R.string.forgot_password, v -> open(LoginRemind.class));
        setupButtonSecondary(view, R.string.create_account, v -> open(SignUp.class));
        return view;
    }

    /**
     * The active event is set as the previous event of the new request, so the opened screen has
     * this one to go back to.
     */
    private void open(Class<? extends com.obrera.library.activity.fragment.FragmentController> screen) {
        new ContentRequestBuilder(screen, createArguments(StatisticsEventAuthentication.Source.sign_in))
                .setPrevious(menuManager.getActiveEvent())
                .request();
    }

    @Override
    protected boolean isPasswordValid(String password) {
        // Only emptiness is checked. Any non-empty password enables submit at sign-in.
        return !password.isEmpty();
    }

    @Override
    protected int getProgressText() {
        return R.string.signing_in;
    }

    @Override
    protected Observable<User> request(String email, String password) {
        // onErrorResumeNext here emits a different error rather than recovering, so the base
        // class's onErrorSafe still runs and queues the message.
        return userManager.login(email, password, actionAfterLogInStandard)
                .onErrorResumeNext(e -> Observable.error(e instanceof UserManager.UserSignInFailed ? new ErrorMessageException(R.string.error_username_or_passwrd) : e));
    }
}

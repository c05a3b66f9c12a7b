/*
 * Runs the submit flow that email forms share. validate() requires the trimmed email to contain
 * "@" and the subclass to accept the password, and it enables the submit button only while no
 * request is running. submit() sets the submitting flag, shows the subclass's progress text,
 * records a statistics event and subscribes to the subclass's request. Completion and error both
 * clear the flag and hide progress. An error also re-validates the form and queues the exception
 * as a message.
 */
package com.obrera.library.activity.fragment.user;

import com.obrera.library.model.User;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEvent;
import com.obrera.library.model.manager.user.ActionAfterLogInStandard;
import com.obrera.library.services.rx.RxSubscriberSafe;

import javax.inject.Inject;

import rx.Observable;

/**
 * What sign-in and sign-up by email and password share: the email check, and one request at a
 * time from the submit button, with progress, statistics and an error as a message.
 */
public abstract class AuthenticationEmail extends Authentication {

    @Inject
    protected MenuManager menuManager;
    @Inject
    protected MessageManager messageManager;
    @Inject
    protected ActionAfterLogInStandard actionAfterLogInStandard;

    /**
     * Blocks a second request while one is outstanding. Only the two subscriber callbacks below
     * reset it.
     */
    private boolean submitting = false;

    protected abstract boolean isPasswordValid(String password);

    /**
     * The text shown while the request runs.
     */
    protected abstract int getProgressText();

    protected abstract Observable<User> request(String email, String password);

    @Override
    public boolean validate() {
        final boolean valid = getInputEmail().getText().toString().trim().contains("@")
                && isPasswordValid(getInputPassword().getText().toString());
        setButtonSubmitEnabled(valid && !submitting);
        return valid;
    }

    @Override
    protected void submit() {
        // validate() also refreshes the button, so an invalid form disables it even when the click
        // still arrived.
        if (submitting || !validate()) {
            return;
        }
        submitting = true;
        setButtonSubmitEnabled(false);
        showProgress(getString(getProgressText()));
        track(StatisticsEvent.Factory.FormState.submit);
        request(getInputEmail().getText().toString().trim(), getInputPassword().getText().toString())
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
                        // Called after submitting is cleared, so the button comes back on only if
                        // the inputs are still valid.
                        validate();
                        track(StatisticsEvent.Factory.FormState.error);
                        messageManager.queue(e);
                    }
                });
    }
}

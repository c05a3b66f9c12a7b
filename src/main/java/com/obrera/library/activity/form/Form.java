/*
 * Base for a submittable form that ties a submit button and edit texts to one submit flow. A
 * click, or the keyboard's Done action on a valid form, calls submitStart. submitStart ignores
 * repeats while a submit runs, shows the preloader, and subscribes on the main thread to the
 * subclass's submit() Observable after a one-second delay. Completion or error hides the preloader
 * and calls handleSubmitSuccess or handleSubmitFailed, and every text change re-runs isValid.
 */
package com.obrera.library.activity.form;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.obrera.library.R;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.widget.EditTextWithValidator;
import com.obrera.library.widget.preloader.PreloaderContainer;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscriber;

public abstract class Form {

    /**
     * True from the start of a submit until its Observable completes or errors; submitStart reads
     * it to drop extra clicks or Done presses.
     */
    private final AtomicBoolean submitInProgress = new AtomicBoolean();
    private final PreloaderContainer preloader;
    @StringRes
    private final int submitMessage;

    Form(final PreloaderContainer preloader) {
        this(preloader, R.string.submitting_form);
    }

    Form(final PreloaderContainer preloader, @StringRes final int submitMessage) {
        // A null container is replaced by a new PreloaderContainer, so later preloader.get() calls
        // need no null check here.
        this.preloader = preloader != null ? preloader : new PreloaderContainer();
        this.submitMessage = submitMessage;
    }

    abstract void handleSubmitFailed(Throwable throwable);

    abstract void handleSubmitSuccess();

    private void onButtonClick(final View view) {
        submitStart();
    }

    private boolean onEditorAction(final TextView view, final int actionId, final KeyEvent keyEvent) {
        // Only Done on a valid form submits; returning false for anything else leaves the event to
        // the editor's default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE && isValid()) {
            submitStart();
            return true;
        }
        return false;
    }

    abstract boolean isValid();

    private void handleSubmitProgress(boolean show) {
        // The flag and the preloader change together, so the in-progress state matches what the
        // user sees.
        this.submitInProgress.set(show);
        if (show)
            preloader.get().show(submitMessage, true);
        else
            preloader.get().hide();
    }

    abstract Observable<?> submit();

    private Observable<?> submitInternal() {
        // An invalid form never reaches submit(); it fails at once, and the exception goes to
        // handleSubmitFailed like any other error.
        return isValid() ? submit() : Observable.error(new Exception("Form is invalid"));
    }

    private void submitStart() {
        if (isSubmitInProgress())
            return;
        handleSubmitProgress(true);
        // submitInternal runs right away, so validation and any work done while building the
        // Observable happen before the one-second delay; only the subscription waits.
        submitInternal()
                .observeOn(RxSchedulers.mainThread)
                .delaySubscription(1, TimeUnit.SECONDS)
                .subscribe(new RxSubscriberSafe<Object>() {
            @Override
            public void onCompleted() {
                handleSubmitProgress(false);
                handleSubmitSuccess();
            }

            @Override
            public void onErrorSafe(Throwable e) {
                handleSubmitProgress(false);
                // Re-runs validation after the preloader is hidden, so field errors and button
                // state are refreshed before the subclass handles the failure.
                isValid();
                handleSubmitFailed(e);
            }
        });
    }

    void showSuccessMessage(@StringRes final int messageId) {
        // Callers that don't need to react when the countdown ends get an RxSubscriberSafe with no
        // overrides as the callback.
        showSuccessMessage(messageId, new RxSubscriberSafe<>());
    }

    void showSuccessMessage(@StringRes final int messageId, final Subscriber<Void> callback) {
        preloader.get().showWithCountdown(messageId, false)
                .subscribe(callback);
    }

    public boolean isSubmitInProgress() {
        return submitInProgress.get();
    }

    void setupButtonSubmit(final View button) {
        button.setOnClickListener(this::onButtonClick);
    }

    void setupEditText(final EditText editText) {
        editText.setOnEditorActionListener(this::onEditorAction);

        if (editText instanceof EditTextWithValidator)
            ((EditTextWithValidator) editText).setValidated(this::isValid);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit re-validates the whole form, not just this field, so subclasses can
                // refresh errors and button state after every change.
                isValid();
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
        });
    }
}

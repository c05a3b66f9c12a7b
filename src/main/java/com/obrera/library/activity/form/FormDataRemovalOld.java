/*
 * Sets up the data-removal form inside views supplied by its caller. The constructor fills in the
 * title, label, hint and input type, and hands the save button and the input to Form's
 * setupButtonSubmit and setupEditText. isValid enables or disables the save button according to
 * what has been typed, and submit passes the typed text to UserManager.clearPrivateData. On
 * failure the error is queued as a message; on success a message is shown and the activity is then
 * started again with its own intent.
 */
package com.obrera.library.activity.form;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obrera.library.R;
import com.obrera.library.model.User;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.widget.preloader.PreloaderContainer;

import rx.Observable;

/**
 * The data-removal form of the start-up dialog: an anonymous user types "DELETE MY DATA", a
 * signed-in user the password; the dialog's save button deletes, its cancel button leaves.
 * After the removal the activity starts again.
 */
public class FormDataRemovalOld extends Form {

    private final Activity activity;
    private final MessageManager messageManager;
    private final UserManager userManager;
    /**
     * A null user means an anonymous user, who must type the fixed phrase; a non-null user types a
     * password.
     */
    private final User user;
    private final EditText input;
    private final Button buttonSave;

    public FormDataRemovalOld(Activity activity, View view, PreloaderContainer preloader, MessageManager messageManager, UserManager userManager, User user,
                              Button buttonSave, Button buttonCancel, TextView title, Runnable onCancel) {
        super(preloader);
        this.activity = activity;
        this.messageManager = messageManager;
        this.userManager = userManager;
        this.user = user;
        this.buttonSave = buttonSave;
        this.input = view.findViewById(R.id.input_personal_data_removal);

        // The text shown in the label and hint. For an anonymous user it is the removal constant
        // wrapped in double quotes; for a signed-in user it is the password string resource.
        final String confirmation = user == null ? "\"" + FormDataRemoval.DELETE_MY_DATA + "\"" : activity.getString(R.string.input_personal_data_removal_password);
        title.setText(R.string.request_personal_data_removal);
        title.setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.label_personal_data_removal)).setText(activity.getString(R.string.input_personal_data_removal_label, confirmation));
        input.setHint(activity.getString(R.string.input_personal_data_removal_hint, confirmation));
        if (user != null) {
            // Only a signed-in user's input is masked as a password.
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        buttonSave.setText(R.string.delete);
        buttonSave.setVisibility(View.VISIBLE);
        // Starts disabled because the input starts empty; isValid turns it on once the text
        // qualifies.
        buttonSave.setEnabled(false);
        setupButtonSubmit(buttonSave);
        setupEditText(input);

        buttonCancel.setText(R.string.cancel);
        buttonCancel.setVisibility(View.VISIBLE);
        buttonCancel.setOnClickListener(v -> onCancel.run());
    }

    private String getText() {
        // Trimmed, so leading and trailing spaces neither block the phrase match nor are sent as
        // part of the password.
        return input.getText().toString().trim();
    }

    @Override
    boolean isValid() {
        final String text = getText();
        // An anonymous user needs an exact, case-sensitive match with the constant after trimming.
        // A signed-in user needs any non-empty text; the password is not checked here, only passed
        // to clearPrivateData by submit.
        final boolean valid = user == null ? FormDataRemoval.DELETE_MY_DATA.equals(text) : !text.isEmpty();
        // isValid also updates the button as a side effect, so each check keeps the save button in
        // step with the text.
        buttonSave.setEnabled(valid);
        return valid;
    }

    @Override
    Observable<?> submit() {
        return userManager.clearPrivateData(activity, user, getText());
    }

    @Override
    void handleSubmitFailed(Throwable error) {
        // An ErrorMessageException is queued as it is. Any other error is wrapped in a generic
        // data-removal error that carries the original message.
        messageManager.queue(error instanceof ErrorMessageException ? error : new ErrorMessageException(R.string.error_data_removal_unknown, error.getMessage()));
    }

    @Override
    void handleSubmitSuccess() {
        showSuccessMessage(R.string.data_removal_success, new RxSubscriberSafe<Void>() {
            @Override
            public void onCompleted() {
                // The intent is read before finish. Starting the same intent again opens a fresh
                // instance; if the intent is null, the activity only finishes.
                final Intent intent = activity.getIntent();
                activity.finish();
                if (intent != null) {
                    activity.startActivity(intent);
                }
            }

            @Override
            public void onErrorSafe(Throwable error) {
                // The restart in onCompleted also runs when showing the message fails, so the
                // activity restarts either way.
                onCompleted();
            }
        });
    }
}

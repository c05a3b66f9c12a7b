/*
 * Shows a server message model, passed as custom data. getMessage takes the model's text in the
 * current language with the default language as fallback, and a stock string when the model has
 * neither. setup then picks the second button: Update opens the app store, Open follows the
 * model's uri, otherwise there is none. Whether the dialog can be dismissed follows the model's
 * closeable flag.
 */
package com.obrera.library.activity.fragment.dialog.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.model.manager.LanguageManager;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.services.utility.OpenLink;

import javax.inject.Inject;

/**
 * A message from the server (model.UserMessage, the dialog's data), in the user's language. An
 * update request opens the store; a message with a link opens it. A message that is not
 * closeable has no cancel.
 */
public class UserMessage extends Message {

    @Inject
    protected LanguageManager languageManager;

    /**
     * The fully qualified type keeps the data model apart from this dialog class of the same
     * simple name.
     */
    public static void show(DialogLauncher dialogLauncher, com.obrera.library.model.UserMessage message, OnDialogResultListener<Boolean> listener) {
        dialogLauncher.create(UserMessage.class).setData(message).setListener(listener).launch();
    }

    @Override
    protected void initialize(@NonNull ApplicationComponent component) {
        component.inject(this);
    }

    private com.obrera.library.model.UserMessage getModel() {
        return getCustomData();
    }

    @Override
    protected CharSequence getMessage(ViewGroup container) {
        final com.obrera.library.model.UserMessage model = getModel();
        // Without a model the text is empty; setup then answers false straight away.
        if (model == null) {
            return "";
        }
        final String text = model.getText(languageManager.getLanguage(container.getContext()), languageManager.getLanguageDefault());
        // Example: an update message with no text in either language shows user_message_update;
        // any other message shows user_message.
        return text != null ? text : getString(model.isUpdate() ? R.string.user_message_update : R.string.user_message);
    }

    @Override
    protected void setup(ViewGroup container) {
        final com.obrera.library.model.UserMessage model = getModel();
        if (model == null) {
            // No model means nothing to act on, so the dialog answers false and skips button
            // setup.
            sendResultOnce(false);
            return;
        }
        setCancelable(model.closeable);
        final Button buttonCancel = container.findViewById(R.id.button_cancel);
        buttonCancel.setText(R.string.close);
        buttonCancel.setVisibility(model.closeable ? View.VISIBLE : View.GONE);
        buttonCancel.setOnClickListener(v -> sendResultOnce(false));
        // Update comes first: an update message that also has a uri still gets Update, not Open.
        if (model.isUpdate()) {
            setButton(ButtonId.Save, R.string.update, v -> {
                SystemUtils.openStore(getActivity());
                sendResultOnce(true);
            });
        } else if (model.uri != null && !model.uri.isEmpty()) {
            // Reached only for a message that is not an update and whose uri is non-null and
            // non-empty.
            setButton(ButtonId.Save, R.string.open, v -> {
                OpenLink.INSTANCE.open(getActivity(), model.uri);
                sendResultOnce(true);
            });
        } else {
            // Neither update nor link, so the save slot is hidden.
            container.findViewById(R.id.button_save).setVisibility(View.GONE);
        }
    }
}

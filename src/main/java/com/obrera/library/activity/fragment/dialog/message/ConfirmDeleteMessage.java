/*
 * Asks to confirm deleting something by name. The name travels as the Key.message argument and is
 * formatted into the confirm_delete string; the listener gets true from Delete and false from
 * Cancel. It keeps Message's layout and replaces only the text and the button setup.
 */
package com.obrera.library.activity.fragment.dialog.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.services.Key;
import com.obrera.library.services.utility.BundleBuilder;
import com.obrera.library.services.utility.BundleParser;

/**
 * Asks to confirm deleting the named thing: Delete answers true, Cancel false.
 */
public class ConfirmDeleteMessage extends Message {

    public static void show(DialogLauncher dialogLauncher, String name, @Nullable OnDialogResultListener<Boolean> listener) {
        dialogLauncher.create(ConfirmDeleteMessage.class)
                .setArguments(new BundleBuilder().set(Key.message, name))
                .setListener(listener)
                .launch();
    }

    @Override
    protected CharSequence getMessage(ViewGroup container) {
        return getString(R.string.confirm_delete, new BundleParser(getArguments()).getString(Key.message, ""));
    }

    @Override
    protected void setup(ViewGroup container) {
        // Cancel reuses the layout's cancel button and answers false; Delete takes the Save slot
        // and answers true.
        final Button buttonCancel = container.findViewById(R.id.button_cancel);
        buttonCancel.setText(R.string.cancel);
        buttonCancel.setVisibility(View.VISIBLE);
        buttonCancel.setOnClickListener(v -> sendResultOnce(false));
        setButton(ButtonId.Save, R.string.delete, v -> sendResultOnce(true));
    }
}

/*
 * Base message dialog answering a Boolean. createContentView inflates getLayoutMessage(), puts
 * getMessage() into the text view with link clicks enabled and then calls setup() to arrange the
 * container's buttons; subclasses change the dialog by overriding these three hooks. The default
 * text is the custom data when set, else the Key.message argument, else an empty string.
 */
package com.obrera.library.activity.fragment.dialog.message;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.Dialog;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.services.Key;
import com.obrera.library.services.utility.BundleParser;

/**
 * A dialog with a message and OK. The message is the dialog's data (a CharSequence) or the
 * Key.message argument; subclasses give their own text, layout and buttons.
 */
public class Message extends Dialog<Boolean> {

    /**
     * The message goes in as custom data, not as an argument, so any CharSequence can be shown,
     * styled text included.
     */
    public static void show(DialogLauncher dialogLauncher, CharSequence message, @Nullable OnDialogResultListener<Boolean> listener) {
        dialogLauncher.create(Message.class).setData(message).setListener(listener).launch();
    }

    @Override
    protected void initialize(@NonNull ApplicationComponent component) {
        component.inject(this);
    }

    /**
     * Custom data wins over the argument; with neither, the text is empty rather than null.
     */
    protected CharSequence getMessage(ViewGroup container) {
        final CharSequence data = getCustomData();
        return data != null ? data : new BundleParser(getArguments()).getString(Key.message, "");
    }

    @LayoutRes
    protected int getLayoutMessage() {
        return R.layout.dialog_message;
    }

    @Override
    protected View createContentView(@NonNull ViewGroup container, Bundle savedInstanceState) {
        final View view = LayoutInflater.from(container.getContext()).inflate(getLayoutMessage(), container, false);
        final TextView text = view.findViewById(R.id.text);
        text.setText(getMessage(container));
        // Makes URL spans in the message clickable.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        // Runs after the text is set and gets the outer container, because the buttons live there
        // rather than in the inflated view.
        setup(container);
        return view;
    }

    /**
     * One button, OK, which answers true.
     */
    protected void setup(ViewGroup container) {
        // The container's cancel button is reused as OK, and the save button is hidden, so OK is
        // the only choice.
        final Button buttonOk = container.findViewById(R.id.button_cancel);
        buttonOk.setText(android.R.string.ok);
        buttonOk.setVisibility(View.VISIBLE);
        buttonOk.setOnClickListener(v -> sendResultOnce(true));
        container.findViewById(R.id.button_save).setVisibility(View.GONE);
    }
}

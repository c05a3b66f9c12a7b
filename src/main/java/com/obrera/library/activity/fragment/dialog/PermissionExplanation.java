/*
 * Shows a Boolean-result dialog with an HTML explanation taken from a string id in the arguments,
 * with the full app name filled in. OK sends true and Cancel sends false. When the arguments mark
 * the permission as required, Cancel is hidden, the dialog cannot be cancelled, and back closes
 * the host activity. Every dismissal also sends false, which reaches the listener only if no
 * result went out before.
 */
package com.obrera.library.activity.fragment.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrera.library.R;
import com.obrera.library.services.Key;
import com.obrera.library.services.textspan.SpanUtils;
import com.obrera.library.services.utility.BundleParser;

import org.jetbrains.annotations.NotNull;

public class PermissionExplanation extends Dialog<Boolean> {
    private void onNegativeClick(View v) {
        sendResultOnce(false);
    }

    private void onPositiveClick(View v) {
        sendResultOnce(true);
    }

    @Override
    protected View createContentView(ViewGroup container, Bundle savedInstanceState) {
        final View view = LayoutInflater.from(container.getContext()).inflate(R.layout.dialog_permission_explanation, container, false);
        final Bundle arguments = getArguments();
        // Without arguments the dialog answers false and closes at once, while the empty inflated
        // view is still returned.
        if (arguments == null) {
            sendResultOnce(false);
        } else {
            final BundleParser arg = new BundleParser(arguments);

            // The buttons and title belong to the base frame in container, not to the inflated
            // content view.
            final TextView buttonOk = container.findViewById(R.id.button_save);
            final TextView buttonCancel = container.findViewById(R.id.button_cancel);
            final TextView text = view.findViewById(R.id.text);

            // The arguments must carry a valid explanation string id; the default 0 would make
            // getString throw Resources.NotFoundException.
            text.setText(SpanUtils.fromHtml(getString(arg.get(Key.explanation, 0), getString(R.string.app_name_full))));

            final View title = container.findViewById(R.id.title);
            title.setVisibility(View.GONE);

            if (arg.get(Key.required, false)) {
                setCancelable(false);
                buttonCancel.setVisibility(View.GONE);
            } else {
                buttonCancel.setOnClickListener(v -> onNegativeClick(v));
            }

            buttonOk.setText(android.R.string.ok);
            buttonOk.setOnClickListener(v -> onPositiveClick(v));
        }
        return view;
    }

    @Override
    protected boolean onBackPressed() {
        // A dialog is non-cancelable only when it is required. There, back closes both the dialog
        // and the activity, and always returns true so the default cancel never runs, even with no
        // activity.
        if (!isCancelable()) {
            final Activity activity = getActivity();
            if (activity != null) {
                dismiss();
                activity.finish();
            }
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDismiss(@NotNull DialogInterface dialog) {
        super.onDismiss(dialog);
        sendResultOnce(false);
    }
}

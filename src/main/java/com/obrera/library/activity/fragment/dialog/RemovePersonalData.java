/*
 * Hosts a personal-data removal form in the large layout. The form receives the injected message
 * and user managers, the logged-in user, the frame's Save and Cancel buttons, its title, the
 * preloader, and a callback that answers false. Back, dismissal and that callback all send false.
 * Touching outside does not close the dialog. An extra button dismisses directly, and that
 * dismissal also sends false through onDismiss.
 */
package com.obrera.library.activity.fragment.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obrera.library.R;
import com.obrera.library.activity.form.FormDataRemovalOld;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

public class RemovePersonalData extends Dialog<Boolean> {
    @Inject
    protected MessageManager messageManager;
    @Inject
    protected UserManager userManager;

    private void sendCancelResult() {
        sendResultOnce(false);
    }

    @Override
    protected View createContentView(ViewGroup container, Bundle savedInstanceState) {
        final View view = LayoutInflater.from(container.getContext()).inflate(R.layout.dialog_remove_personal_data, container, false);
        // The form is built only for its wiring of the passed views and callbacks; no reference to
        // it is kept here.
        new FormDataRemovalOld(getActivity(), view, getPreloader(), messageManager, userManager, userManager.getLoggedIn(), (Button) container.findViewById(R.id.button_save), (Button) container.findViewById(R.id.button_cancel), (TextView) container.findViewById(R.id.title), this::sendCancelResult);

        // dialog_layout_large must contain button_additional, or this line throws a
        // NullPointerException.
        container.findViewById(R.id.button_additional).setVisibility(View.VISIBLE);
        container.findViewById(R.id.button_additional).setOnClickListener(view1 -> dismissSafely(view1));
        return view;
    }

    private void dismissSafely(View view) {
        try {
            dismiss();
        } catch (final IllegalStateException e) {
            // ignore
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_layout_large;
    }

    @Override
    protected void initialize(@NonNull ApplicationComponent component) {
        component.inject(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The dialog exists only after the base setup, which is why this comes after the super
        // call.
        final android.app.Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    protected boolean onBackPressed() {
        sendResultOnce(false);
        return true;
    }

    @Override
    public void onDismiss(@NotNull DialogInterface dialog) {
        sendResultOnce(false);
        super.onDismiss(dialog);
    }
}

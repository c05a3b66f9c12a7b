/*
 * Validates a typed address, asks UserManager for a reset and mirrors the request in the form. The
 * button tap drives submit(). While the request runs, the button is disabled and the preloader
 * spins. Either callback undoes both before queuing a message. The injected fields are filled
 * through initialize by the application component.
 */
package com.obrera.library.activity.fragment.user;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.FragmentController;
import com.obrera.library.activity.helper.ui.HasUiState;
import com.obrera.library.activity.helper.ui.UiState;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.widget.preloader.PreloaderContainer;

import javax.inject.Inject;

/**
 * Sends a password-reset email; on success the message tells so and Back returns to sign-in.
 */
public class LoginRemind extends FragmentController implements HasUiState {

    @Inject
    protected UserManager userManager;
    @Inject
    protected MenuManager menuManager;
    @Inject
    protected MessageManager messageManager;

    /**
     * Bound to the inflated view in onCreateView and reached through get() in submit and both
     * callbacks, so it must be set before the button can be tapped.
     */
    private final PreloaderContainer preloader = new PreloaderContainer();
    private EditText email = null;
    private Button send = null;

    @Override
    protected void initialize(@NonNull ApplicationComponent component) {
        component.inject(this);
    }

    @Override
    public UiState getUiState(Context context) {
        // CloseLocked makes HelperDrawer lock the drawer closed while this screen is showing, even
        // though it is not modal.
        final UiState state = new UiState(context, UiState.DrawerState.CloseLocked);
        state.title = context.getString(R.string.forgot_password);
        return state;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        final View view = inflater.inflate(R.layout.fragment_login_remind, container, false);
        email = view.findViewById(R.id.email);
        send = view.findViewById(R.id.button_submit);
        send.setOnClickListener(v -> submit());
        // Starts hidden so the form is usable until a request is sent.
        preloader.set(view).hide();
        return view;
    }

    private void submit() {
        // Trimmed so surrounding spaces are not sent. The only check is for an @: "a@b" passes,
        // while "ab" sets the field error and sends nothing.
        final String address = email.getText().toString().trim();
        if (!address.contains("@")) {
            email.setError(getString(R.string.error_validator_email));
            return;
        }
        // Stays disabled until one of the callbacks runs, so a second tap cannot send a second
        // request while one is pending.
        send.setEnabled(false);
        preloader.get().showIndeterminate();
        userManager.remind(address).subscribe(new RxSubscriberSafe<Void>() {
            @Override
            public void onCompleted() {
                preloader.get().hide();
                send.setEnabled(true);
                messageManager.queue(R.string.password_reminder_sent);
                // The reply can arrive after the fragment has left its activity, so Back is only
                // sent while it is still attached. The queued message is shown either way.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }

            @Override
            public void onErrorSafe(Throwable e) {
                preloader.get().hide();
                send.setEnabled(true);
                // The throwable itself is queued, so the text shown comes from the error.
                messageManager.queue(e);
            }
        });
    }
}

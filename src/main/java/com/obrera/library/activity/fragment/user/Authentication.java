/*
 * Holds the shared screen logic for the email sign-in and sign-up forms. Subclasses call setup
 * while creating their view, which inflates the common layout and wires the inputs and the submit
 * button. They also implement submit, which runs on a button click or on the keyboard's done
 * action. Sign-ins through external services arrive as Events.authExternal events, which drive the
 * progress overlay, queue error messages and record statistics. Fragment arguments carry the
 * after-login purchase type and the statistics source.
 */
package com.obrera.library.activity.fragment.user;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.FragmentController;
import com.obrera.library.activity.helper.ui.HasUiState;
import com.obrera.library.activity.helper.ui.UiState;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEvent;
import com.obrera.library.model.manager.statistics.events.StatisticsEventAuthentication;
import com.obrera.library.model.payments.ProductSkuType;
import com.obrera.library.services.Events;
import com.obrera.library.services.Key;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.textspan.SpanUtils;
import com.obrera.library.services.utility.BundleBuilder;
import com.obrera.library.services.utility.BundleParser;
import com.obrera.library.widget.EditTextWithValidator;
import com.obrera.library.widget.preloader.PreloaderContainer;
import com.obrera.library.widget.preloader.PreloaderViewAdapter;

import javax.inject.Inject;

abstract public class Authentication extends FragmentController implements EditTextWithValidator.Validated, HasUiState {
    @Inject
    protected MessageManager messageManager;
    @Inject
    protected UserManager userManager;

    private Button buttonSubmit = null;
    private EditTextWithValidator inputPassword = null;
    private EditTextWithValidator inputEmail = null;
    /**
     * Bound to a view on each use through set(view), which returns the adapter that shows or hides
     * the overlay.
     */
    private PreloaderContainer preloader = new PreloaderContainer();

    /**
     * Runs from both the submit button and the password field's done action.
     * setButtonSubmitEnabled can block only the button path, so an implementation may still be
     * reached from the keyboard.
     */
    abstract protected void submit();

    private void onSubmitClick(View view) {
        submit();
    }

    /**
     * Returning false leaves the action unconsumed, so the editor's default handling still follows
     * after submit.
     */
    private boolean onEditorAction(TextView view, int actionId, KeyEvent key) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submit();
        }
        return false;
    }

    /**
     * Maps one external-service auth event to UI and statistics. Login and Success show the
     * signing-in overlay, and every other type hides it. Error and ErrorNetwork also queue a
     * message. Every type except Logout is tracked: Login as submit, Success as success, and any
     * other type as error, with network as the cause only for ErrorNetwork. For example,
     * ErrorNetwork on a SignUp screen hides the overlay, queues the network message and logs
     * sign_up, error, network.
     */
    private void onAuthExternal(final Events.AuthExternal event) {
        final PreloaderViewAdapter preloader = this.preloader.set(getView());
        final StatisticsEventAuthentication.Form form = this instanceof SignUp ? StatisticsEventAuthentication.Form.sign_up : StatisticsEventAuthentication.Form.sign_in;
        final Events.AuthExternal.Type eventType = event.type;

        if (eventType == Events.AuthExternal.Type.Login || eventType == Events.AuthExternal.Type.Success) {
            preloader.show(getString(R.string.signing_in), false);
        } else {
            preloader.hide();
        }

        if (eventType == Events.AuthExternal.Type.Error) {
            messageManager.queue(new ErrorMessageException(R.string.error_login_failed));
        } else if (eventType == Events.AuthExternal.Type.ErrorNetwork) {
            messageManager.queue(ErrorMessageException.createNetworkException());
        }

        if (eventType != Events.AuthExternal.Type.Logout) {
            final StatisticsEvent.Factory.FormState formState;
            final StatisticsEvent.Factory.FormError formError;

            if (eventType == Events.AuthExternal.Type.Login) {
                formState = StatisticsEvent.Factory.FormState.submit;
                formError = null;
            } else if (eventType == Events.AuthExternal.Type.Success) {
                formState = StatisticsEvent.Factory.FormState.success;
                formError = null;
            } else {
                formState = StatisticsEvent.Factory.FormState.error;
                formError = eventType == Events.AuthExternal.Type.ErrorNetwork ?
                        StatisticsEvent.Factory.FormError.network :
                        StatisticsEvent.Factory.FormError.other;
            }

            // The reported method comes from the event's service, unlike track, which always
            // reports email.
            StatisticsEventAuthentication.INSTANCE.authenticationSubmit(form, formState, formError, event.getService().getMethod(), userManager.hasNeverAuthenticated(), false);
        }
    }

    private Button setupButton(final View view, final int buttonId, final int textId, final View.OnClickListener onClickListener) {
        // The id must name a Button inside this view; findViewById returns null otherwise and
        // setText would throw.
        final Button button = view.findViewById(buttonId);

        button.setText(textId);
        button.setOnClickListener(onClickListener);

        return button;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Events.authExternal.observe(this, (event) -> onAuthExternal(event));

        final BundleParser arguments = new BundleParser(getArguments());
        // A missing argument gives null, which clears any after-login purchase set earlier; a
        // present name is looked up with ProductSkuType.getByName.
        final String typeName = arguments.getString(Key.afterLoginPurchaseType, null);

        userManager.setAfterLoginPurchase(typeName != null ? ProductSkuType.getByName(typeName) : null);
    }

    /**
     * Starts from this fragment's current arguments, so existing keys such as the purchase type
     * are kept and the source name is added. track later reads it back with Source.valueOf.
     */
    protected Bundle createArguments(StatisticsEventAuthentication.Source source) {
        return new BundleBuilder(getArguments())
                .set(Key.source, source.name())
                .build();
    }

    public EditTextWithValidator getInputEmail() {
        return inputEmail;
    }

    protected EditTextWithValidator getInputPassword() {
        return inputPassword;
    }

    @Override
    public UiState getUiState(Context context) {
        // The drawer stays closed and locked on these screens.
        return new UiState(context, UiState.DrawerState.CloseLocked);
    }

    protected void hideProgress() {
        preloader.set(getView()).hide();
    }

    protected void setButtonSubmitEnabled(boolean enabled) {
        // Before setup runs there is no button, so the call is ignored.
        if (buttonSubmit != null) {
            buttonSubmit.setEnabled(enabled);
        }
    }

    /**
     * Must run during the subclass's view creation, before showProgress, hideProgress or
     * setButtonSubmitEnabled can act. The three ids supply the submit label, the description text
     * and the sign-in-with heading.
     */
    protected View setup(LayoutInflater inflater, ViewGroup container, final int titleSubmitId, final int titleHintId, final int signInWithId) {
        final View view = inflater.inflate(R.layout.fragment_login, container, false);

        ((TextView) view.findViewById(R.id.description)).setText(titleHintId);
        ((TextView) view.findViewById(R.id.title_sign_in_with)).setText(signInWithId);
        SpanUtils.setHtmlWithLinks(getActivity(), ((TextView) view.findViewById(R.id.message_privacy)), R.string.login_privacy_message, true);

        // Binds to the freshly inflated view, because getView() still returns null until view
        // creation has returned.
        preloader.set(view).hide();

        inputEmail = ((EditTextWithValidator) view.findViewById(R.id.email)).setValidated(this);
        buttonSubmit = setupButton(view, R.id.button_submit, titleSubmitId, (view1) -> onSubmitClick(view1));
        inputPassword = ((EditTextWithValidator) view.findViewById(R.id.password)).setValidated(this);
        inputPassword.setOnEditorActionListener(this::onEditorAction);
        // These flags keep the keyboard from switching to its full-screen extract editor, as it
        // can in landscape, so the form stays visible.
        inputPassword.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        inputEmail.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);

        return view;
    }

    protected void setupButtonRemind(final View view, final int textId, final View.OnClickListener onClickListener) {
        setupButton(view, R.id.button_remind, textId, onClickListener);
        // The container is made visible only here, so screens that never call this keep the
        // visibility the layout gives it.
        view.findViewById(R.id.button_remind_container).setVisibility(View.VISIBLE);
    }

    protected void setupButtonSecondary(final View view, final int textId, final View.OnClickListener onClickListener) {
        setupButton(view, R.id.button_secondary, textId, onClickListener);
    }

    protected void showProgress(final String status) {
        preloader.set(getView()).show(status, false);
    }

    protected void track(final StatisticsEvent.Factory.FormState formState) {
        final StatisticsEventAuthentication analytics = StatisticsEventAuthentication.INSTANCE;
        final boolean signUp = this instanceof SignUp;

        analytics.authenticationSubmit(
                signUp ? StatisticsEventAuthentication.Form.sign_up : StatisticsEventAuthentication.Form.sign_in,
                formState, null, StatisticsEventAuthentication.Method.email, userManager.hasNeverAuthenticated(), false
        );

        // A second event for a new account is logged only on a successful sign-up; sign-in and
        // other form states log only the submit event.
        if (signUp && formState == StatisticsEvent.Factory.FormState.success) {
            final BundleParser arguments = new BundleParser(getArguments());
            final String sourceName = arguments.getString(Key.source, null);
            // A missing key yields a null source, while a stored name that matches no Source
            // constant makes valueOf throw.
            final StatisticsEventAuthentication.Source source = sourceName != null ? StatisticsEventAuthentication.Source.valueOf(sourceName) : null;
            analytics.authenticationSignUpNew(source, false, null);
        }
    }
}

/*
 * Builds a dialog frame from a layout with a title, up to three buttons and a content area, and
 * fills the content area with the view that a subclass supplies. It sends at most one typed result
 * to a listener. Callers must call setup before the fragment reaches onActivityCreated, or the
 * dialog dismisses itself. A static weak reference, guarded by a shared lock, tracks one active
 * dialog. A new dialog dismisses itself while another is showing; otherwise it dismisses any stale
 * dialog and takes over the slot, which is cleared on dismiss or destroy.
 */
package com.obrera.library.activity.fragment.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialog;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.services.Keyboard;
import com.obrera.library.widget.drawable.DrawableUtils;
import com.obrera.library.widget.preloader.PreloaderContainer;

import java.lang.ref.WeakReference;

public abstract class Dialog<T> extends DialogFragment {
    /**
     * Maps each button to a view id that getButton looks up, so any layout returned by getLayout
     * must contain these ids for setButton and setButtonEnabled to find them.
     */
    public enum ButtonId {
        Cancel(R.id.button_cancel),
        Middle(R.id.button_middle),
        Save(R.id.button_save);

        @IdRes
        private final int resId;

        ButtonId(@IdRes final int resId) {
            this.resId = resId;
        }
    }

    public interface OnDialogResultListener<T> {
        void onDialogResult(@Nullable T result);
    }

    /**
     * Receives each result through onResult. It is set only by setup and stays null for
     * PurchaseDialog.
     */
    private OnDialogResultListener<T> listener = null;
    private TextView viewTitle = null;
    /**
     * Guards onResult so the listener fires at most once, even when several paths call
     * sendResultOnce.
     */
    private boolean resultSent = false;
    /**
     * Ensures that onDismissInternal calls dismissAllowingStateLoss at most once, whichever path
     * reaches it first.
     */
    private boolean dismissed = false;
    /**
     * Set only by setup. It is not saved in the instance state, so a fragment that the framework
     * re-creates starts with false and is dismissed in onActivityCreated.
     */
    private boolean setupComplete = false;
    /**
     * An untyped payload from setup, read back through getCustomData.
     */
    private Object data = null;
    private final PreloaderContainer preloader = new PreloaderContainer();

    private static final Object lock = new Object(); // ensures only one dialog is active
    /**
     * Held weakly, so the static slot does not keep a fragment alive. Once the fragment is
     * collected, get returns null, and onCreate treats that like having no active dialog.
     */
    private static WeakReference<Dialog<?>> activeDialog = new WeakReference<>(null);

    /**
     * The initialize hook runs from the superclass constructor, before any subclass field
     * initializers. Any field that an initializer sets would overwrite a value injected here.
     */
    public Dialog() {
        initialize(Application.getComponent());
    }

    /**
     * Swallows the IllegalStateException that dismiss can throw, for example once the fragment
     * state is already saved.
     */
    private void dismissSafely(View v) {
        try {
            dismiss();
        } catch (final IllegalStateException e) {
            // ignore
        }
    }

    /**
     * Returns null before onCreateView has produced a view, so button setters called too early do
     * nothing.
     */
    private Button getButton(ButtonId resId) {
        final View view = getView();
        return view == null ? null : (Button) view.findViewById(resId.resId);
    }

    protected abstract View createContentView(@NonNull ViewGroup container, Bundle savedInstanceState);

    /**
     * The cast is unchecked. A wrong K only fails as a ClassCastException where the caller uses
     * the value.
     */
    @SuppressWarnings("unchecked")
    protected <K> K getCustomData() {
        return (K) data;
    }

    protected int getLayout() {
        return R.layout.dialog_layout;
    }

    protected PreloaderContainer getPreloader() {
        return this.preloader;
    }

    protected void hideProgress() {
        preloader.set(getView()).hide();
    }

    /**
     * Called from the constructor with the application component. The default does nothing.
     */
    protected void initialize(@NonNull final ApplicationComponent component) {
        // Override it and add injections
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!setupComplete) {
            dismiss();
            return;
        }

        final ViewGroup v = (ViewGroup) getView();
        if (v == null)
            return;

        hideProgress();

        // The base layout must hold a ViewGroup with id content. A null content view leaves it
        // empty.
        final View contentView = createContentView(v, savedInstanceState);
        if (contentView != null)
            ((ViewGroup) v.findViewById(R.id.content)).addView(contentView);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Example: while dialog A is showing, a new dialog B dismisses itself and A stays active.
        // If A exists but has no Android dialog, or that dialog is hidden, A is dismissed (errors
        // are ignored) and B becomes active.
        synchronized (lock) {
            // ensure that only 1 dialog is active
            final Dialog<?> activeDialog = Dialog.activeDialog.get();
            final android.app.Dialog activeDialogAndroid = activeDialog == null ? null : activeDialog.getDialog();
            final boolean canceled = activeDialog != null && activeDialogAndroid != null && activeDialogAndroid.isShowing();

            if (canceled)
                dismissAllowingStateLoss();
            else {
                if (activeDialog != null)
                    try {
                        activeDialog.dismissAllowingStateLoss();
                    } catch (final Throwable t) {
                        // not attached
                    }
                Dialog.activeDialog = new WeakReference<>(this);
            }
        }
    }

    @NonNull
    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = requireContext();
        // Routes the platform back press through Dialog.onBackPressed. Returning true there
        // consumes the press; false falls back to the default handling, which cancels the dialog.
        final android.app.Dialog dialog = new android.app.Dialog(context, getTheme()) {
            @Override
            public void onBackPressed() {
                if (!Dialog.this.onBackPressed())
                    super.onBackPressed();
            }
        };
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hides the host activity's soft keyboard as the dialog is created.
        Keyboard.setVisible(getActivity(), false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(getLayout(), container, false);
        // setTitle uses this cached view without a null check, so titles may only be set after
        // onCreateView.
        viewTitle = view.findViewById(R.id.title);

        // By default Cancel only dismisses; setButton(ButtonId.Cancel, ...) replaces this
        // listener.
        setButtonCancelListener(view.findViewById(R.id.button_cancel));

        return view;
    }

    /**
     * dialogCancel is true only from sendResultOnce, which must close the dialog itself. onDismiss
     * and onDestroy pass false because dismissal is already under way. The slot is cleared only if
     * it still points to this instance, so a newer dialog keeps its place.
     */
    private void onDismissInternal(final boolean dialogCancel) {
        synchronized (lock) {
            if (activeDialog.get() == this)
                activeDialog = new WeakReference<>(null);
        }
        if (!dismissed) {
            dismissed = true;
            if (dialogCancel)
                dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onDismissInternal(false);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Clears the active slot before the fragment's own dismiss handling runs.
        onDismissInternal(false);
        super.onDismiss(dialog);
    }

    private void onResult(@Nullable final T result) {
        if (listener != null)
            listener.onDialogResult(result);
    }

    /**
     * Returning false lets the platform handle back, which cancels the dialog.
     */
    protected boolean onBackPressed() { // popped by user
        return false;
    }

    /**
     * Dismissal runs even when a result was already sent. Example: Save delivers a value and
     * dismisses, and a later sendResultOnce(false) from onDismiss delivers nothing.
     */
    protected void sendResultOnce(@Nullable final T data) {
        if (!resultSent) {
            resultSent = true;
            onResult(data);
        }
        onDismissInternal(true);
    }

    /**
     * A null titleResId keeps the layout's text. The button is always made visible, so buttons
     * that are never configured keep the visibility the layout gives them.
     */
    protected void setButton(ButtonId id, @StringRes Integer titleResId, View.OnClickListener listener) {
        final Button button = getButton(id);
        if (button != null) {
            if (titleResId != null) {
                button.setText(titleResId);
            }
            button.setOnClickListener(listener);
            button.setVisibility(View.VISIBLE);
        }
    }

    protected void setButtonCancelListener(View view) {
        if (view != null) {
            view.setOnClickListener(v -> dismissSafely(v));
        }
    }

    protected void setButtonEnabled(ButtonId id, boolean enabled) {
        final Button button = getButton(id);
        if (button != null) {
            button.setEnabled(enabled);
        }
    }

    /**
     * Only when the smallest width is below 480dp does the window fill the screen with a
     * transparent background. Larger screens keep the default dialog size.
     */
    protected void setFullScreenIfNeeded() {
        final android.app.Dialog dialog = getDialog();
        if (dialog != null && getResources().getConfiguration().smallestScreenWidthDp < 480) {
            final Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }
        }
    }

    protected void setProgress(String text) {
        preloader.set(getView()).show(text, false);
    }

    protected void setTitle(@StringRes int title, Integer icon, Integer iconColor) {
        setTitle(getString(title), icon, iconColor);
    }

    protected void setTitle(CharSequence title, Integer icon, Integer iconColor) {
        setTitle(title, icon, iconColor, false);
    }

    /**
     * The icon, tinted with iconColor, goes into one of the two horizontal compound slots, chosen
     * by trailing. A null icon leaves both slots empty.
     */
    protected void setTitle(CharSequence title, Integer icon, Integer iconColor, boolean trailing) {
        Drawable dr = null;

        if (icon != null)
            dr = DrawableUtils.INSTANCE.vector(getActivity(), icon, iconColor);

        viewTitle.setText(title);
        viewTitle.setVisibility(View.VISIBLE);
        com.obrera.library.widget.TextView.setCompoundDrawablesRelativeWithIntrinsicBounds(viewTitle, trailing ? dr : null, null, trailing ? null : dr, null);
    }

    /**
     * Must run before the dialog is shown. Arguments are always applied. A PurchaseDialog rejects
     * a listener or data with a RuntimeException, and every other subclass stores them.
     */
    public void setup(final Bundle arguments, final OnDialogResultListener<T> listener, final Object data) {
        if (arguments != null)
            setArguments(arguments);
        if (this instanceof PurchaseDialog) {
            if (listener != null || data != null)
                throw new RuntimeException("AutoSetup dialog cannot have data or listener");
        } else {
            this.listener = listener;
            this.data = data;
        }
        setupComplete = true;
    }
}

/*
 * Drives the floating button that shows the current 3D navigation mode and opens a switch view
 * with a button for each other mode the configuration allows. Pressing the button toggles the
 * switch; picking a mode or tapping the close cover closes it. Closing applies the chosen mode,
 * updates the icon and relabels the switch buttons. Open and close are Observables scheduled on
 * the main thread, so nothing happens until they are subscribed. dispose closes the switch,
 * removes the added views and turns later open or close requests into empty Observables.
 */
package com.obrera.library.widget.editor.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obrera.library.R;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.services.Fonts;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.widget.CloseCover;
import com.obrera.library.widget.TextView;
import com.obrera.library.widget.drawable.DrawableUtils;
import com.obrera.library.widget.editor.EditorModeSwitchView;
import com.obrera.library.widget.editor.editor3d.controller.navigation.Editor3DNavigation;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class HelperEditorModeSwitch {

    /**
     * Most recently constructed instance; removeViews hides the button only while this instance is
     * still the active one.
     */
    private static HelperEditorModeSwitch active;

    /**
     * Current mode; null until the first close applies one.
     */
    private Mode mode = null;
    /**
     * Set by dispose; from then on setOpen returns an empty Observable.
     */
    private boolean disposed = false;

    /**
     * Allowed modes in fixed order. The switch holds one button fewer than this, one for each mode
     * that is not current.
     */
    private final Mode[] modes;
    private final Design design;
    private CloseCover cover;

    private final WeakReference<HelperEditor> helper;
    private final FloatingActionButton button;
    private final TextView buttonText;
    private final EditorModeSwitchView modeSwitch;
    private final View hack;

    private static class Mode {
        private final Editor3DNavigation.Navigation mode;
        @DrawableRes
        private final int icon;
        @StringRes
        private final int title;

        private Mode(Editor3DNavigation.Navigation mode, @DrawableRes int icon, @StringRes int title) {
            this.mode = mode;
            this.icon = icon;
            this.title = title;
        }
    }

    public static class Design {

        @ColorInt
        public final int color_2 = Color.WHITE;
        /**
         * Only shadowColor gets Color.BLACK here; buttonColor is assigned in the constructor from
         * a resource colour.
         */
        @ColorInt
        public final int buttonColor, shadowColor = Color.BLACK;
        /**
         * shadowDy and shadowRadius are fixed, while buttonSize and padding come from dimension
         * resources.
         */
        public final int buttonSize, padding, shadowDy = 1, shadowRadius = 3;

        public final Typeface textFont;
        public final int textSize;

        private Design(Context context) {
            Resources resources = context.getResources();
            buttonSize = resources.getDimensionPixelSize(com.google.android.material.R.dimen.design_fab_size_normal);
            padding = resources.getDimensionPixelSize(R.dimen.mode_switch_button_background_padding_left_right);
            textFont = Fonts.INSTANCE.getDefault();
            textSize = resources.getDimensionPixelSize(R.dimen.font_size_normal);
            buttonColor = ResourcesCompat.getColor(resources, R.color.floating_action_button_secondary, null);
        }
    }

    HelperEditorModeSwitch(final HelperEditor helper, final FloatingActionButton button, final FrameLayout layout, final ApplicationConfiguration configuration) {
        active = this;
        Context context = layout.getContext();
        modes = createNavigationModes(configuration.getNavigationModes());
        design = new Design(context);
        cover = new CloseCover(layout, 0, this::closeFromCover);
        this.helper = new WeakReference<>(helper);
        this.button = button;
        this.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles from the switch view's own open state and passes no mode, so a close
                // from here keeps the current mode.
                setOpen(!modeSwitch.isOpen(), true, null).subscribe(new RxSubscriberSafe<>());
            }
        });
        this.buttonText = setupButtonText(context, layout);
        this.modeSwitch = setupModeSwitch(context, layout);
        this.hack = new View(layout.getContext());
        layout.addView(hack);
        Mode modeRestored = getFromViewOptions();
        // Closing without animation runs finishCloseWithMode, which applies the restored mode, or
        // the first allowed one, to the icon and switch buttons.
        setOpen(false, false, modeRestored == null ? modes[0] : modeRestored).subscribe(new RxSubscriberSafe<>());
        // The button stays hidden until the caller ends loading with setLoading(false).
        setLoading(true);
    }

    /**
     * Disabling the cover first stops a tap on it from requesting a second close; the subscriber
     * is handed to the switch view's openClose.
     */
    private void animateClose(final boolean animate, final Subscriber<? super Void> subscriber) {
        cover.setEnabled(false);
        modeSwitch.openClose(subscriber, !animate, false);
    }

    /**
     * A null mode keeps the current mode, because setMode ignores null.
     */
    private void finishCloseWithMode(final Mode mode) {
        buttonText.setText(null);
        buttonText.setVisibility(View.INVISIBLE);
        setMode(mode);
        helper.get().invalidateOptionsMenu();
    }

    private Observable<Void> close(final boolean animate, final Mode mode) {
        // concat subscribes the second step only after the close step completes, so the mode
        // changes once the switch has closed.
        return Observable.concat(
                Observable.<Void>create(subscriber -> animateClose(animate, subscriber)).subscribeOn(RxSchedulers.mainThread),
                RxUtils.fromRunnableVoid(() -> finishCloseWithMode(mode)).subscribeOn(RxSchedulers.mainThread)
        );
    }

    /**
     * Anchors a view to the bottom-start corner beside the button. The start margin is the popup
     * margin plus the button's content left, plus buttonSize + padding when closeButton is true.
     * In right-to-left layouts it moves to the right margin. For example, margin 16, left 8,
     * buttonSize 56 and padding 12 give 92 with the flag and 24 without. With the flag, the height
     * equals buttonSize.
     */
    private FrameLayout.LayoutParams createLayoutParams(final Context context, final boolean closeButton) {
        Resources resources = context.getResources();
        int viewPadding = resources.getDimensionPixelSize(R.dimen.editor_popup_margin);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                closeButton ? design.buttonSize : ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.BOTTOM | Gravity.START;
        Rect rect = new Rect();
        boolean RTL = SystemUtils.isRTL(context);
        // When getContentRect fails, the button's padding stands in for the content offsets; only
        // left and top are read below.
        if (!button.getContentRect(rect))
            rect.set(button.getPaddingLeft(), button.getPaddingTop(), button.getPaddingRight(), 0);
        int offsetCloseButton = closeButton ? design.buttonSize + design.padding : 0;
        layoutParams.setMargins(
                RTL ? 0 : viewPadding + rect.left + offsetCloseButton,
                0,
                RTL ? viewPadding + rect.left + offsetCloseButton : 0,
                viewPadding + rect.top
        );
        return layoutParams;
    }

    /**
     * Keeps the three known modes in this fixed order, dropping any not listed in navigations. The
     * order and duplicates in navigations make no difference, and an empty array keeps none.
     */
    private Mode[] createNavigationModes(final Editor3DNavigation.Navigation[] navigations) {
        List<Mode> list = new LinkedList<>();
        Collections.addAll(list,
            new Mode(Editor3DNavigation.Navigation.Spherical, R.drawable.icon_3d_mode_standard, R.string.navigation_3d_standard),
            new Mode(Editor3DNavigation.Navigation.FirstPerson, R.drawable.icon_3d_mode_fps, R.string.navigation_3d_first_person),
            new Mode(Editor3DNavigation.Navigation.Isometric, R.drawable.icon_3d_mode_isometric, R.string.navigation_3d_isometric)
        );
        Iterator<Mode> it = list.iterator();
        while (it.hasNext()) {
            Mode mode = it.next();
            boolean has = false;
            for (Editor3DNavigation.Navigation navigation : navigations)
                if (navigation == mode.mode) {
                    has = true;
                    break;
                }
            if (!has)
                it.remove();
        }
        return list.toArray(new Mode[0]);
    }


    /**
     * The three added views are removed only while the switch still has a parent, so a repeated
     * call skips removal.
     */
    private void removeViews() {
        cover.setEnabled(false);
        ViewGroup parent = (ViewGroup)modeSwitch.getParent();
        if (parent != null) {
            parent.removeView(modeSwitch);
            parent.removeView(buttonText);
            parent.removeView(hack);
        }
        if (active == this) {
            button.setVisibility(View.INVISIBLE);
            active = null;
        }

    }

    /**
     * Closing with a null mode keeps the current mode.
     */
    private void closeFromCover() {
        close(true, null).subscribe(new RxSubscriberSafe<>());
    }

    /**
     * Returns the allowed mode matching the saved navigation; null when there are no view options
     * or the saved navigation is not allowed.
     */
    private Mode getFromViewOptions() {
        ViewOptions viewOptions = helper.get().getViewOptions();
        if (viewOptions != null)
            for (Mode mode : modes)
                if (mode.mode == viewOptions.navigation3D)
                    return mode;
        return  null;
    }

    /**
     * Every allowed mode except the current one, in mode order; switch button i stands for element
     * i.
     */
    private Mode[] getModesInactive() {
        List<Mode> modesList = new ArrayList<>();
        for (Mode mode : modes)
            if (this.mode != mode)
                modesList.add(mode);
        return modesList.toArray(new Mode[0]);
    }


    private void animateOpen(final boolean animate, final Subscriber<? super Void> subscriber) {
        // Shows the current mode's title, or resource 0 when no mode is set, and enables the cover
        // so a tap outside closes the switch.
        buttonText.setText(mode == null ? 0 : mode.title);
        buttonText.setVisibility(View.VISIBLE);
        cover.setEnabled(true);
        modeSwitch.openClose(subscriber, !animate, true);
        helper.get().invalidateOptionsMenu();
    }

    private void onModeButtonClick(final int index, final View view) {
        Mode[] modesInactive = getModesInactive();
        // Closes with the inactive mode at the pressed button's index, which applies that mode
        // once the close step completes.
        if (index < modesInactive.length)
            close(true, modesInactive[index]).subscribe(new RxSubscriberSafe<>());
    }

    private Observable<Void> open(final boolean animate) {
        return  Observable.<Void>create(subscriber -> animateOpen(animate, subscriber)).subscribeOn(RxSchedulers.mainThread);
    }

    private void setMode(final Mode mode) {
        // Ignores null and the current mode. The helper is told only when the change comes from an
        // existing mode, so the first mode set after construction is not pushed back to it.
        if (mode == null || this.mode == mode)
            return;
        if (this.mode != null)
            helper.get().setNavigationMode3D(mode.mode);
        this.mode = mode;
        button.setImageDrawable(
                DrawableUtils.INSTANCE.vector(button.getContext(), mode.icon, Color.WHITE)
        );
        // Relabels the switch buttons with the remaining modes after the icon is redrawn in white.
        Mode[] modesInactive = getModesInactive();
        for (int i = 0; i < modesInactive.length; i++) {
            modeSwitch.setButtonIconAndTitle(i, modesInactive[i].icon, modesInactive[i].title);
        }
    }

    private Observable<Void> setOpen(final boolean open, final boolean animate, final Mode mode) {
        if (disposed)
            return Observable.empty();
        return open ? open(animate) : close(animate, mode);
    }

    private TextView setupButtonText(final Context context, final ViewGroup container) {
        TextView textView = new TextView(context);
        textView.setVisibility(View.INVISIBLE);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setTypeface(design.textFont);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, design.textSize);
        textView.setTextColor(design.color_2);
        textView.setShadowLayer(design.shadowRadius, 0, design.shadowDy, design.shadowColor);
        // The label is placed beside the button and made as tall as it; it stays hidden until the
        // switch opens.
        container.addView(textView, createLayoutParams(context, true));
        return textView;
    }

    private EditorModeSwitchView setupModeSwitch(final Context context, final ViewGroup container) {
        EditorModeSwitchView modeSwitch = new EditorModeSwitchView(context, design);
        // Added at index 0 so it sits behind the container's other children; it gets modes.length
        // - 1 buttons, each reporting its own index.
        container.addView(modeSwitch, 0, createLayoutParams(context, false));
        for (int i = 1; i < modes.length; i++) {
            final int index = modeSwitch.addButton();
            modeSwitch.setButtonListener(index, view -> onModeButtonClick(index, view));
        }
        return modeSwitch;
    }

    public Observable<Void> dispose() {
        // merge subscribes the close and the removal together, so removeViews is not ordered after
        // the close animation.
        Observable<Void> out = setOpen(false, true, null)
                .mergeWith(RxUtils.fromRunnableVoid(this::removeViews).subscribeOn(RxSchedulers.mainThread));
        // Set after the close is built, so this close still runs; only later setOpen calls become
        // empty. The caller must subscribe for anything to happen.
        this.disposed = true;
        return out;
    }

    boolean isOpen() {
        return modeSwitch.isOpen();
    }

    void reset() {
        // Reapplies the mode stored in view options; nothing changes when none matches.
        setMode(getFromViewOptions());
    }

    public void setLoading(final boolean loading) {
        // While loading, the button is hidden and the flag is passed on to the switch view.
        button.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        modeSwitch.setLoading(loading);
    }
}

/*
 * Shows an overlay with a message, either as a plain notice with an optional progress bar and
 * OK/Cancel buttons, or as a countdown that closes itself. An int counter guarded by `lock` acts
 * as a generation token: `cancel` and `showWithCountdown` both increment it, and any content
 * update or countdown loop holding an older value is dropped or treated as cancelled. `setContent`
 * and `cancel` re-post themselves to the main thread when called from elsewhere.
 * `showWithCountdown` returns an Observable whose subscribe body polls elapsed time, redraws the
 * remaining seconds, and ends on timeout, early dismissal or a token change.
 */
package com.obrera.library.widget.preloader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.obrera.library.R;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.textspan.SpanUtils;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.widget.drawable.DrawableUtils;

import rx.Observable;
import rx.Subscriber;

public class PreloaderCoverView extends FrameLayout {

    private final TextView viewTitle;
    private final TextView viewTimerTitle;
    private final TextView viewTimerTitleMultiline;
    private final TextView viewTimer;
    private final Button viewTimerButton;
    private final Button viewButtonOk;
    private final Button viewButtonCancel;
    private final View viewContainerTimer;
    private final View viewContainerMain;
    private final PreloaderBarView viewProgressBar;
    private final View viewLayout;
    private final LinearLayout viewContainer;
    private final ImageView viewIcon;

    /**
     * Kept as the untinted original so that each `setMainColor` call tints from this drawable
     * rather than from an earlier tinted copy.
     */
    private final Drawable icon;

    /**
     * Generation token. Only equality against a captured value is ever checked, so wrap-around on
     * overflow does not change how comparisons behave.
     */
    private int inProgress = 0;
    /**
     * Set by the timer button and cleared at the start of each countdown; the countdown loop reads
     * it after every sleep.
     */
    private boolean dismissTimerEarlier = false;

    /**
     * Guards `inProgress` and `dismissTimerEarlier`, because the countdown loop reads them from
     * whatever thread subscribes while clicks and `cancel` change them on the main thread.
     */
    private final Object lock = new Object();

    private View.OnClickListener buttonCloseListener = null;
    private View.OnClickListener buttonOkListener = null;

    /**
     * All three constructors inflate the same layout and wire the same views, icon and click
     * handlers, so a change to one must be copied to the others.
     */
    public PreloaderCoverView(Context context) {
        super(context);
        inflate(getContext(), R.layout.view_preloader_cover, this);

        viewTitle = findViewById(R.id.preloader_cover_text);
        viewTimerTitle = findViewById(R.id.preloader_cover_timer_title);
        viewTimerTitleMultiline = findViewById(R.id.preloader_cover_timer_title_multiline);
        viewTimer = findViewById(R.id.preloader_cover_timer);
        viewTimerButton = findViewById(R.id.preloader_cover_timer_button);
        viewButtonOk = findViewById(R.id.preloader_cover_button_ok);
        viewButtonCancel = findViewById(R.id.preloader_cover_button_cancel);
        viewContainerTimer = findViewById(R.id.preloader_cover_container_timer);
        viewContainerMain = findViewById(R.id.preloader_cover_container_main);
        viewProgressBar = findViewById(R.id.preloader_cover_progressbar);
        viewLayout = findViewById(R.id.preloader_cover_layout);
        viewContainer = findViewById(R.id.preloader_conver_container);
        viewIcon = findViewById(R.id.preloader_cover_image);

        icon = DrawableUtils.INSTANCE.vector(getContext(), R.drawable.logo_preloader, Color.WHITE);

        viewIcon.setImageDrawable(icon);

        // Lets links in HTML countdown messages respond to taps; `setContent` puts HTML content
        // only in this view.
        viewTimerTitleMultiline.setMovementMethod(LinkMovementMethod.getInstance());
        viewTimerTitleMultiline.setLinksClickable(true);

        // The timer button only raises a flag; a running countdown notices it within one 100 ms
        // poll.
        viewTimerButton.setOnClickListener(this::dismissTimerEarly);
        viewButtonCancel.setOnClickListener(this::onCancelClicked);
        viewButtonOk.setOnClickListener(this::onOkClicked);
    }

    public PreloaderCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_preloader_cover, this);

        viewTitle = findViewById(R.id.preloader_cover_text);
        viewTimerTitle = findViewById(R.id.preloader_cover_timer_title);
        viewTimerTitleMultiline = findViewById(R.id.preloader_cover_timer_title_multiline);
        viewTimer = findViewById(R.id.preloader_cover_timer);
        viewTimerButton = findViewById(R.id.preloader_cover_timer_button);
        viewButtonOk = findViewById(R.id.preloader_cover_button_ok);
        viewButtonCancel = findViewById(R.id.preloader_cover_button_cancel);
        viewContainerTimer = findViewById(R.id.preloader_cover_container_timer);
        viewContainerMain = findViewById(R.id.preloader_cover_container_main);
        viewProgressBar = findViewById(R.id.preloader_cover_progressbar);
        viewLayout = findViewById(R.id.preloader_cover_layout);
        viewContainer = findViewById(R.id.preloader_conver_container);
        viewIcon = findViewById(R.id.preloader_cover_image);

        icon = DrawableUtils.INSTANCE.vector(getContext(), R.drawable.logo_preloader, Color.WHITE);

        viewIcon.setImageDrawable(icon);

        viewTimerTitleMultiline.setMovementMethod(LinkMovementMethod.getInstance());
        viewTimerTitleMultiline.setLinksClickable(true);

        viewTimerButton.setOnClickListener(this::dismissTimerEarly);
        viewButtonCancel.setOnClickListener(this::onCancelClicked);
        viewButtonOk.setOnClickListener(this::onOkClicked);
    }

    public PreloaderCoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.view_preloader_cover, this);

        viewTitle = findViewById(R.id.preloader_cover_text);
        viewTimerTitle = findViewById(R.id.preloader_cover_timer_title);
        viewTimerTitleMultiline = findViewById(R.id.preloader_cover_timer_title_multiline);
        viewTimer = findViewById(R.id.preloader_cover_timer);
        viewTimerButton = findViewById(R.id.preloader_cover_timer_button);
        viewButtonOk = findViewById(R.id.preloader_cover_button_ok);
        viewButtonCancel = findViewById(R.id.preloader_cover_button_cancel);
        viewContainerTimer = findViewById(R.id.preloader_cover_container_timer);
        viewContainerMain = findViewById(R.id.preloader_cover_container_main);
        viewProgressBar = findViewById(R.id.preloader_cover_progressbar);
        viewLayout = findViewById(R.id.preloader_cover_layout);
        viewContainer = findViewById(R.id.preloader_conver_container);
        viewIcon = findViewById(R.id.preloader_cover_image);

        icon = DrawableUtils.INSTANCE.vector(getContext(), R.drawable.logo_preloader, Color.WHITE);

        viewIcon.setImageDrawable(icon);

        viewTimerTitleMultiline.setMovementMethod(LinkMovementMethod.getInstance());
        viewTimerTitleMultiline.setLinksClickable(true);

        viewTimerButton.setOnClickListener(this::dismissTimerEarly);
        viewButtonCancel.setOnClickListener(this::onCancelClicked);
        viewButtonOk.setOnClickListener(this::onOkClicked);
    }

    /**
     * The loop breaks on this flag without changing the token, so the countdown ends through the
     * normal path: the view is hidden and the Observable completes.
     */
    private void dismissTimerEarly(View view) {
        synchronized (lock) {
            dismissTimerEarlier = true;
        }
    }

    /**
     * The caller's listener runs before `cancel`. `cancel` then hides the view and bumps the
     * token, which also makes any running countdown end with an error.
     */
    private void onCancelClicked(View view) {
        if (buttonCloseListener != null) {
            buttonCloseListener.onClick(view);
        }

        cancel();
    }

    private void onOkClicked(View view) {
        if (buttonOkListener != null) {
            buttonOkListener.onClick(view);
        }

        cancel();
    }

    /**
     * Target of the runnable that `setContent` posts; it calls `setContent` again, which is then
     * on the main thread and goes on to the token check.
     */
    private void setContentNow(@Nullable final Long timer, final CharSequence message, final boolean showProgressBar, @Nullable final Integer inProgress, @Nullable final String okButton, final boolean isHtmlContent) {
        setContent(timer, message, showProgressBar, inProgress, okButton, isHtmlContent);
    }

    private void setContent(@Nullable final Long timer, final CharSequence message, final boolean showProgressBar, @Nullable final Integer inProgress, @Nullable final String okButton, final boolean isHtmlContent) {

        // The token check runs only once the posted runnable executes, so a `cancel` queued before
        // it wins and the stale update is discarded.
        if (!SystemUtils.getIsMainThread()) {
            post(() -> setContentNow(timer, message, showProgressBar, inProgress, okButton, isHtmlContent));
            return;
        }

        // A null token means the update is unconditional, as used by both `show` overloads. With a
        // token, for example a countdown started at 5 followed by `cancel` moving it to 6, a late
        // update carrying 5 is ignored.
        if (inProgress != null) {
            synchronized (lock) {
                if (inProgress != PreloaderCoverView.this.inProgress) {
                    return;
                }
            }
        }

        setVisibility(View.VISIBLE);

        // A null label hides both buttons, because Cancel copies OK's visibility on the next line.
        viewButtonOk.setVisibility(okButton == null ? View.GONE : View.VISIBLE);
        viewButtonOk.setText(okButton);

        viewButtonCancel.setVisibility(viewButtonOk.getVisibility());

        // A null timer selects the main container with title and progress bar; a non-null timer
        // selects the timer container instead.
        if (timer == null) {
            viewTitle.setText(message);
            viewProgressBar.setVisibility(showProgressBar ? View.VISIBLE : View.GONE);

            viewContainerMain.setVisibility(View.VISIBLE);
            viewContainerTimer.setVisibility(View.GONE);
        } else {
            viewContainerMain.setVisibility(View.GONE);
            viewContainerTimer.setVisibility(View.VISIBLE);

            if (isHtmlContent) {
                viewTimerTitleMultiline.setVisibility(View.VISIBLE);
                viewTimerTitleMultiline.setText(message);
                viewTimerTitle.setVisibility(View.GONE);
            } else {
                viewTimerTitleMultiline.setVisibility(View.GONE);
                viewTimerTitle.setVisibility(View.VISIBLE);
                viewTimerTitle.setText(message);
            }

            // The remaining seconds are inserted into a string resource and parsed as HTML; the
            // value passed in can reach 0 on the last tick.
            viewTimer.setText(SpanUtils.fromHtml(getContext().getString(R.string.closing_message_in_some_time, String.valueOf(timer))));
        }
    }

    /**
     * Hides the view and advances the token. When called off the main thread both steps are
     * deferred, so a countdown polling in between still sees the old token.
     */
    void cancel() {
        if (!SystemUtils.getIsMainThread()) {
            post(this::cancel);
            return;
        }

        setVisibility(View.GONE);

        synchronized (lock) {
            this.inProgress++;
        }
    }

    /**
     * Casts the container's layout params to FrameLayout.LayoutParams; this throws if the layout
     * gives the container another parent type.
     */
    void setGravity(int gravity) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewContainer.getLayoutParams();
        layoutParams.gravity = gravity;
        viewContainer.setLayoutParams(layoutParams);
    }

    void setLogoVisible(boolean visible) {
        viewIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A null color falls back to the toolbar background color resource.
     */
    void setMainBackgroundColor(@ColorInt Integer color) {
        if (color == null) {
            color = ContextCompat.getColor(getContext(), R.color.ui_toolbar_background);
        }

        viewLayout.setBackgroundColor(color);
    }

    /**
     * A null color means white; it is applied to every text, the buttons, the progress bar and a
     * freshly tinted copy of the original icon.
     */
    void setMainColor(@ColorInt Integer color) {
        if (color == null) {
            color = Color.WHITE;
        }

        viewTitle.setTextColor(color);
        viewTimerTitle.setTextColor(color);
        viewTimerTitleMultiline.setTextColor(color);
        viewTimer.setTextColor(color);
        viewTimerButton.setTextColor(color);
        viewButtonOk.setTextColor(color);
        viewButtonCancel.setTextColor(color);
        viewProgressBar.setColor(color);

        viewIcon.setImageDrawable(DrawableUtils.INSTANCE.tint(icon, color));
    }

    void setMargins(int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewContainer.getLayoutParams();
        layoutParams.setMargins(left, top, right, bottom);
        viewContainer.setLayoutParams(layoutParams);
    }

    /**
     * The first `cancel` advances the token, which stops any running countdown before the
     * button-style message is shown.
     */
    void show(@StringRes int message, @StringRes int buttonText, View.OnClickListener okClickListener, View.OnClickListener cancelClickListener) {
        cancel();
        setContent(null, getContext().getString(message), false, null, getContext().getString(buttonText), false);
        this.buttonOkListener = okClickListener;
        this.buttonCloseListener = cancelClickListener;
    }

    /**
     * Advances the token directly rather than through `cancel`, so the view is not hidden between
     * an earlier countdown and this one. It also clears any earlier early-dismiss request.
     */
    Observable<Void> showWithCountdown(final long timer, final CharSequence message, final boolean isHtmlContent) {
        final int inProgress;

        synchronized (lock) {
            inProgress = this.inProgress + 1;
            this.inProgress = inProgress;
            dismissTimerEarlier = false;
        }

        // First render, showing the full timer value and carrying this countdown's own token.
        setContent(timer, message, false, inProgress, null, isHtmlContent);

        return RxUtils.background(new Observable.OnSubscribe<Void>() {
            private boolean isCanceled() {
                synchronized (lock) {
                    return inProgress != PreloaderCoverView.this.inProgress;
                }
            }

            @Override
            public void call(Subscriber<? super Void> subscriber) {
                // `lastTimer` starts at 0, so the first redraw happens when one whole second has
                // elapsed. For example, with timer=5 the view shows 4 at 1.0 s and 0 at 5.0 s, and
                // then the loop exits.
                final long time = System.currentTimeMillis();
                long lastTimer = 0;

                do {
                    // Whole seconds elapsed, taken as the floor of milliseconds divided by 1000
                    // and computed in float.
                    final long nextTimer = (long) Math.floor(((float) (System.currentTimeMillis() - time)) / 1000);

                    if (lastTimer != nextTimer) {
                        setContent(timer - nextTimer, message, false, inProgress, null, isHtmlContent);
                        lastTimer = nextTimer;
                    }

                    // Exits once the elapsed seconds reach the timer. A timer of 0 or less exits
                    // on the first pass without sleeping.
                    if (lastTimer >= timer) {
                        break;
                    }

                    // Polls every 100 ms, which limits how quickly ticks, early dismissal and
                    // cancellation are noticed.
                    SystemUtils.sleepQuiet(100);

                    synchronized (lock) {
                        if (dismissTimerEarlier) {
                            break;
                        }
                    }
                }
                while (!isCanceled());

                // A token that changed means another show or a cancel took over, so the subscriber
                // gets an error. A timeout or early dismissal hides the view and completes.
                if (isCanceled()) {
                    subscriber.onError(new Exception("Canceled"));
                } else {
                    cancel();
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * The `cancel` first invalidates any countdown; a null button label then hides both buttons,
     * leaving only the message and, if requested, the progress bar.
     */
    void show(String message, boolean showProgressBar) {
        cancel();

        setContent(null, message, showProgressBar, null, null, false);
    }
}

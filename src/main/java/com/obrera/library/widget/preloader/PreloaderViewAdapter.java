/*
 * Keeps the given view only when it is a PreloaderCoverView, so each method needs just a null
 * check before forwarding. Every call returns this, so show, hide and the setters can be chained.
 * The string-resource overloads resolve text through the cover's context and return early when
 * there is no cover. The countdown calls return the cover's Observable, or an empty one that
 * completes at once when there is no cover. HTML text is converted to spans before it is passed
 * on.
 */
package com.obrera.library.widget.preloader;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.obrera.library.services.textspan.SpanUtils;

import rx.Observable;

/**
 * The public face of a PreloaderCoverView: chainable calls forwarded to the cover. Any other view,
 * or none, makes every call do nothing.
 */
public class PreloaderViewAdapter {

    public static final int COLOR_TRANSPARENT = Color.TRANSPARENT;

    /**
     * Seconds a countdown message stays up unless dismissed earlier.
     */
    private static final long COUNTDOWN_SECONDS = 5;

    private final PreloaderCoverView view;

    public PreloaderViewAdapter(@Nullable View view) {
        // Any other view type is dropped here, which makes the null checks below the only branch
        // needed.
        this.view = view instanceof PreloaderCoverView ? (PreloaderCoverView) view : null;
    }

    public PreloaderViewAdapter show(@StringRes int message, boolean showProgressBar) {
        return view == null ? this : show(view.getContext().getString(message), showProgressBar);
    }

    public PreloaderViewAdapter show(String message, boolean showProgressBar) {
        if (view != null)
            view.show(message, showProgressBar);
        return this;
    }

    public PreloaderViewAdapter showIndeterminate() {
        // An empty message with the bar showing; showMessage is the reverse, text with no bar.
        return show("", true);
    }

    public PreloaderViewAdapter showMessage(String message) {
        return show(message, false);
    }

    public PreloaderViewAdapter hide() {
        if (view != null)
            view.cancel();
        return this;
    }

    /**
     * Completes when the countdown runs out or is dismissed; with no cover it completes at once.
     */
    public Observable<Void> showWithCountdown(@StringRes int message, boolean isHtmlContent) {
        return view == null ? Observable.empty() : showWithCountdown(view.getContext().getString(message), isHtmlContent);
    }

    public Observable<Void> showWithCountdown(String message, boolean isHtmlContent) {
        if (view == null)
            return Observable.empty();
        // The HTML flag goes to the cover along with the converted text, and the countdown is
        // always COUNTDOWN_SECONDS, 5 seconds.
        return view.showWithCountdown(COUNTDOWN_SECONDS, isHtmlContent ? SpanUtils.fromHtml(message) : message, isHtmlContent);
    }

    public PreloaderViewAdapter setBackgroundColor(@ColorInt int color) {
        if (view != null)
            view.setMainBackgroundColor(color);
        return this;
    }

    public PreloaderViewAdapter setColor(@ColorInt int color) {
        if (view != null)
            view.setMainColor(color);
        return this;
    }

    public PreloaderViewAdapter setLogoVisible(boolean visible) {
        if (view != null)
            view.setLogoVisible(visible);
        return this;
    }

    public PreloaderViewAdapter setGravity(int gravity) {
        if (view != null)
            view.setGravity(gravity);
        return this;
    }

    public PreloaderViewAdapter setMargins(int left, int top, int right, int bottom) {
        if (view != null)
            view.setMargins(left, top, right, bottom);
        return this;
    }

    /**
     * The colour of the cover itself, around and behind its content.
     */
    public PreloaderViewAdapter setScrimColor(@ColorInt int color) {
        // This sets the View background of the cover itself, while setBackgroundColor goes to the
        // cover's main-background setter.
        if (view != null)
            view.setBackgroundColor(color);
        return this;
    }
}

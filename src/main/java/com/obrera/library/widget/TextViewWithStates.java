/*
 * Extends the app's TextView so that one Runnable runs after every drawableStateChanged call the
 * framework makes.
 */
package com.obrera.library.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A text view that tells a listener each time its drawable state (pressed, focused, ...) changes.
 */
public class TextViewWithStates extends TextView {

    private Runnable onDrawableStateChangedListener = null;

    public TextViewWithStates(final Context context) {
        super(context);
    }

    public TextViewWithStates(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; null stops the callbacks.
     */
    public void setOnDrawableStateChangedListener(final Runnable listener) {
        this.onDrawableStateChangedListener = listener;
    }

    @Override
    protected void drawableStateChanged() {
        // super runs first, so the listener sees drawables already updated to the new state.
        super.drawableStateChanged();
        if (onDrawableStateChangedListener != null) {
            onDrawableStateChangedListener.run();
        }
    }
}

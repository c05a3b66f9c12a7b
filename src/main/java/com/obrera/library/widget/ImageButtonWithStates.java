/*
 * Lets a caller react to each drawable state change of an image button (pressed, focused and so
 * on) through one Runnable, and recolour its current image on demand.
 */
package com.obrera.library.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.obrera.library.widget.drawable.DrawableUtils;

/**
 * An image button that tells a listener each time its drawable state changes, and tints its
 * image.
 */
public class ImageButtonWithStates extends AppCompatImageButton {

    private Runnable onDrawableStateChangedListener = null;

    public ImageButtonWithStates(final Context context) {
        super(context);
    }

    public ImageButtonWithStates(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDrawableStateChangedListener(final Runnable listener) {
        this.onDrawableStateChangedListener = listener;
    }

    public void setDrawableColor(final int color) {
        if (getDrawable() != null) {
            // Only the drawable set at this moment is tinted; an image set later is not touched by
            // this call.
            DrawableUtils.INSTANCE.tint(getDrawable(), color);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The listener runs after the base class has updated the state, so it can read the new
        // state; with no listener set nothing happens.
        if (onDrawableStateChangedListener != null) {
            onDrawableStateChangedListener.run();
        }
    }
}

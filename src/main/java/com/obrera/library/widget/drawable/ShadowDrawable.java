/*
 * Holds a source drawable and a colour-filtered copy, gives them equal-sized bounds one pixel
 * apart, and draws the shadow first so the source sits on top. Intrinsic sizes grow by that pixel.
 * Alpha reaches both drawables, colour filter only the source.
 */
package com.obrera.library.widget.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * Draws the source over a copy of itself in the shadow colour, moved one pixel down and right.
 */
public class ShadowDrawable extends Drawable {

    private final Drawable source;
    private final Drawable shadow;

    public ShadowDrawable(Drawable source, @ColorInt int shadowColor) {
        this.source = source;
        final ConstantState state = source.getConstantState();
        // A new drawable from the constant state, once mutated, takes the shadow filter without
        // sharing state with the source. Without a constant state, shadow is the source object
        // itself.
        this.shadow = (state != null ? state.newDrawable() : source).mutate();
        this.shadow.setColorFilter(new PorterDuffColorFilter(shadowColor, PorterDuff.Mode.SRC_IN));
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Example: bounds of 0,0 to 25,25 put the source at 0,0 to 24,24 and the shadow at 1,1 to
        // 25,25.
        source.setBounds(bounds.left, bounds.top, bounds.right - 1, bounds.bottom - 1);
        shadow.setBounds(bounds.left + 1, bounds.top + 1, bounds.right, bounds.bottom);
    }

    @Override
    public int getIntrinsicWidth() {
        final int width = source.getIntrinsicWidth();
        // A negative value means no intrinsic size and is passed on unchanged.
        return width < 0 ? width : width + 1;
    }

    @Override
    public int getIntrinsicHeight() {
        final int height = source.getIntrinsicHeight();
        return height < 0 ? height : height + 1;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // When both are the same object, it is drawn only once.
        if (shadow != source)
            shadow.draw(canvas);
        source.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        source.setAlpha(alpha);
        shadow.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        source.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

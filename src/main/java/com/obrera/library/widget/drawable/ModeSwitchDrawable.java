/*
 * Fills its bounds with a white rounded rectangle whose corner radius is capped by the button
 * size; alpha and colour filter go to the single Paint.
 */
package com.obrera.library.widget.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * Background of the 3D navigation mode switch: a column with round ends, one button wide.
 */
public class ModeSwitchDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused by every draw call instead of allocating a new rectangle each time.
     */
    private final RectF rect = new RectF();
    private final int buttonSize;

    public ModeSwitchDrawable(Context context, int buttonSize) {
        this.buttonSize = buttonSize;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        rect.set(getBounds());
        // The radius is half the smallest of button size, width and height. Example: bounds of 48
        // by 150 with buttonSize 48 give radius 24, so both ends are semicircles.
        final float radius = Math.min(buttonSize, Math.min(rect.width(), rect.height())) / 2f;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

/*
 * Draws a stroked circle centred in its bounds, using one Paint set up at construction; setAlpha
 * and setColorFilter change that Paint and redraw.
 */
package com.obrera.library.widget.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * A circle outline in the given colour and width, as large as fits the bounds.
 */
public class CircleWithBorderDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int borderSize;

    public CircleWithBorderDrawable(@ColorInt int color, int borderSize) {
        this.borderSize = borderSize;
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderSize);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        final Rect bounds = getBounds();
        // The stroke straddles the path, so subtracting borderSize keeps its outer edge inside the
        // bounds. Example: bounds of 48 by 40 with a border of 4 give radius 18, and the stroke
        // reaches 20 from the centre, which is half of 40.
        final float radius = (Math.min(bounds.width(), bounds.height()) - borderSize) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint);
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
        // The ring leaves the centre and corners uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}

/*
 * Draws a round-capped 270-degree arc inset from its bounds and makes it turn by redrawing. Each
 * draw takes the start angle from the uptime clock, so the turn speed does not depend on the frame
 * rate. While running, draw invalidates itself to request the next frame. stop only clears the
 * flag, which ends the loop after the next draw; start sets the flag and invalidates to restart
 * it.
 */
package com.obrera.library.widget.preloader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import androidx.annotation.ColorInt;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * An indeterminate progress spinner: an arc that turns while the drawable is shown (as on the
 * preloader button of a floating action button).
 */
public class PreloaderDrawable extends Drawable implements Animatable {

    /**
     * Milliseconds for one full turn.
     */
    private static final long TURN_DURATION = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final float padding;
    /**
     * Starts true, so the arc turns from its first draw without any call to start.
     */
    private boolean running = true;

    public PreloaderDrawable(Context context, @ColorInt int color, @DimenRes int padding) {
        this.padding = context.getResources().getDimension(padding);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is a third of the inset: 12 px padding gives a 4 px line. Half of that line
        // lies outward from the arc, inside the padding.
        paint.setStrokeWidth(this.padding / 3f);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        bounds.set(getBounds());
        bounds.inset(padding, padding);
        // Example: at uptime 12,250 ms, 12,250 % 1000 = 250, and 250 * 360 / 1000 = 90 degrees.
        final float start = (SystemClock.uptimeMillis() % TURN_DURATION) * 360f / TURN_DURATION;
        canvas.drawArc(bounds, start, 270f, false, paint);
        if (running) {
            invalidateSelf();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        running = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}

/*
 * Draws two stroked circles of one size into the bounds: a full track and, over it, an arc whose
 * sweep is progress times 360 degrees. Setting progress invalidates the drawable so the host
 * redraws. Alpha and colour filter go to both paints.
 */
package com.obrera.library.widget.drawable

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * A ring that shows the time left: the arc of [progress] (0 to 1) from the top, clockwise, over
 * a faint full ring.
 */
class ProgressCircleTimerDrawable(context: Context) : Drawable() {

    /**
     * 3 dp in pixels. It is declared before the paints because their apply blocks read it during
     * initialisation.
     */
    private val strokeWidth = 3f * context.resources.displayMetrics.density
    private val rect = RectF()

    private val paintTrack = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // Qualified with the class name, since inside apply a bare strokeWidth is the Paint's own
        // property.
        strokeWidth = this@ProgressCircleTimerDrawable.strokeWidth
        color = 0x33000000
    }

    private val paintProgress = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@ProgressCircleTimerDrawable.strokeWidth
        color = Color.WHITE
    }

    var progress: Float = 0f
        set(value) {
            field = value
            invalidateSelf()
        }

    override fun draw(canvas: Canvas) {
        // Subtracting the stroke width keeps the half of the stroke that lies outside the path
        // within the bounds.
        val size = minOf(bounds.width(), bounds.height()) - strokeWidth
        rect.set(bounds.exactCenterX() - size / 2, bounds.exactCenterY() - size / 2,
                bounds.exactCenterX() + size / 2, bounds.exactCenterY() + size / 2)
        canvas.drawOval(rect, paintTrack)
        // -90 degrees is the top; at progress 0.25 the arc sweeps 90 degrees clockwise to the
        // right side.
        canvas.drawArc(rect, -90f, 360f * progress, false, paintProgress)
    }

    override fun setAlpha(alpha: Int) {
        paintTrack.alpha = alpha
        paintProgress.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paintTrack.colorFilter = colorFilter
        paintProgress.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}

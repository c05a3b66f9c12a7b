/*
 * Draws a three-segment button bar and tracks which segment is selected. The layout's three image
 * buttons sit over a custom background drawable that draws one outlined, rounded segment per
 * button. Tapping a button stores its position (0, 1 or 2) in the drawable's selection, which
 * redraws that segment highlighted. The public `active` property reads and writes that same
 * selection, so the drawable is the single holder of this state.
 */
package com.obrera.library.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageButton
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.obrera.library.R
import com.obrera.library.services.utility.KotlinUtils
import com.obrera.library.widget.drawable.DrawableUtils

class ButtonWallResize @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Holds the selection state; the outer `active` property only forwards to it.
     */
    private val background: BackgroundDrawable

    /**
     * Draws three adjacent segments from the given widths and height: the first has rounded left
     * corners, the middle none, the last rounded right corners.
     */
    private class BackgroundDrawable(button0: Float, button1: Float, button2: Float, height: Float,
                                     rounding: Float, strokeWidth: Float,
                                     @ColorInt colorBorderInactive: Int, @ColorInt colorBorderActive: Int, @ColorInt colorBackgroundActive: Int) : Drawable() {
        /**
         * Selected segment index, or null for none; it must be 0, 1, 2 or null, since `draw`
         * passes it straight to `paths.get`.
         */
        var active: Int? = null
            set(value) {
                field = value
                // Requests a redraw so the highlight follows the selection at once.
                invalidateSelf()
            }
        private val paint: Paint
        private val paintActiveBorder: Paint
        private val paintActiveBackground: Paint
        /**
         * Indexed by button position, so `active` selects a path directly.
         */
        private val paths: Array<Path>

        /**
         * The radii array holds x/y pairs in the order top-left, top-right, bottom-right,
         * bottom-left, so each corner gets its own circular radius.
         */
        private fun createPath(left: Float, top: Float, right: Float, bottom: Float,
                               roundingLeftTop: Float, roundingRightTop: Float, roundingRightBottom: Float, roundingLeftBottom: Float) = Path().apply {
            addRoundRect(RectF(left, top, right, bottom), floatArrayOf(
                    roundingLeftTop, roundingLeftTop,
                    roundingRightTop, roundingRightTop,
                    roundingRightBottom, roundingRightBottom,
                    roundingLeftBottom, roundingLeftBottom
            ), Path.Direction.CCW)
        }

        override fun draw(canvas: Canvas) {
            // Every segment is first outlined in the inactive border colour.
            paths.forEach { path -> canvas.drawPath(path, paint) }
            // The selected segment is then filled and stroked again on top, so its active border
            // covers the inactive one drawn above.
            active?.let(paths::get)?.also { path ->
                canvas.drawPath(path, paintActiveBackground)
                canvas.drawPath(path, paintActiveBorder)
            }
        }

        override fun setAlpha(alpha: Int) = Unit
        override fun setColorFilter(colorFilter: ColorFilter?) = Unit
        override fun getOpacity() = PixelFormat.TRANSPARENT

        init {
            paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = colorBorderInactive
                style = Paint.Style.STROKE
                this.strokeWidth = strokeWidth
            }
            // Copies the inactive paint, keeping anti-aliasing, stroke style and width, and
            // changes only the colour.
            paintActiveBorder = Paint(paint).apply {
                color = colorBorderActive
            }
            paintActiveBackground = Paint(paint).apply {
                color = colorBackgroundActive
                // Fill-and-stroke lets the fill extend under the border line as well as inside it.
                style = Paint.Style.FILL_AND_STROKE
            }
            val widths = floatArrayOf(button0, button1, button2)
            val rect = RectF(0f, 0f, widths.sum(), height)
            // Shifts the box right and down by the stroke width, so the stroke on the top and left
            // edges isn't cut off at the drawable's bounds.
            rect.offset(paint.strokeWidth, paint.strokeWidth)
            // Divider x positions between segments; for widths 66, 84 and 66 they fall at 66 and
            // 66 + 84 = 150.
            val dividers = floatArrayOf(widths.first(), rect.width() - widths.last())
            paths = arrayOf(
                    createPath(rect.left, rect.top, dividers[0], rect.bottom, rounding, 0f, 0f, rounding),
                    createPath(dividers[0], rect.top, dividers[1], rect.bottom, 0f, 0f, 0f, 0f),
                    createPath(dividers[1], rect.top, rect.width(), rect.bottom, 0f, rounding, rounding, 0f))
        }
    }

    private fun setupButton(@IdRes id: Int, position: Int, @DrawableRes icon: Int) {
        val button = findViewById<ImageButton>(id)
        // A tap only changes the selection; the drawable redraws itself.
        button.setOnClickListener { active = position }
        button.setImageDrawable(DrawableUtils.vector(context, icon, null))
    }

    init {
        // Inflates the buttons first, since `setupButton` looks them up by id.
        inflate(context, R.layout.view_wall_resize, this)
        val resources = resources
        background = BackgroundDrawable(
                KotlinUtils.px(resources, 66),
                KotlinUtils.px(resources, 84),
                KotlinUtils.px(resources, 66),
                KotlinUtils.px(resources, 32),
                KotlinUtils.px(resources, 4).toFloat(),
                KotlinUtils.px(resources, 1).toFloat(),
                -0x454546,
                -0xfb4f9b,
                0x2204b065)
        // The positions passed here must match the order of `paths`: start, middle, end.
        setupButton(R.id.start, 0, R.drawable.icon_wall_resize_start)
        setupButton(R.id.middle, 1, R.drawable.icon_wall_resize_middle)
        setupButton(R.id.end, 2, R.drawable.icon_wall_resize_end)
        setBackground(background)
    }

    var active: Int?
        get() = background.active
        set(value) { background.active = value }
}

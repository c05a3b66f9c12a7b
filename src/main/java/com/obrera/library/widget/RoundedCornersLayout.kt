package com.obrera.library.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.obrera.library.R

/**
 * Clips each child to a rounded rectangle the size of this layout. `onLayout` rebuilds the clip
 * path from the new bounds and the corner radius from resources, and `drawChild` applies it around
 * each child's drawing. Children drawn before the first layout are clipped to an empty path.
 */
class RoundedCornersLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle){

    private val clipCornerRadius = resources.getDimensionPixelSize(R.dimen.authentication_dialog_corners_radius).toFloat()
    private val clipRect = RectF()
    private val clipPath = Path()

    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        val result: Boolean
        // Save and restore keep the clip from reaching anything drawn after this child.
        canvas.save()
        canvas.clipPath(clipPath)
        result = super.drawChild(canvas, child, drawingTime)
        canvas.restore()
        return result
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // children are drawn in this view's local coordinates
        clipRect.set(0f, 0f, (right - left).toFloat(), (bottom - top).toFloat())
        // Cleared first so the path holds only the rounded rectangle for the current bounds.
        clipPath.reset()
        clipPath.addRoundRect(clipRect, clipCornerRadius, clipCornerRadius, Path.Direction.CCW)
        // Draws this view in a software layer, so the path clip is applied on a software canvas.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }
}

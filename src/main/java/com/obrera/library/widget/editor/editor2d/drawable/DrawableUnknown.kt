/*
 * Draws a placeholder 100-by-100 square for an item in the 2D editor and answers hit tests and
 * bounds for it. layout turns the item's Y rotation and position into a matrix that rotates the
 * square about its centre and then moves it. draw, contains and getBounds all read that matrix,
 * and every access sits inside synchronized(matrix), so none of them sees a half-built transform.
 * While the item is selected, draw also records a selection box, and contains counts it as an
 * extra hit area.
 */
package com.obrera.library.widget.editor.editor2d.drawable

import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import com.obrera.library.math.Vector2
import com.obrera.library.model.item.Item
import com.obrera.library.model.item.ItemLayout
import com.obrera.library.services.Rectangle
import com.obrera.library.widget.editor.editor2d.drawable.gizmo.DrawableUIGizmo

class DrawableUnknown : DrawableEditor {

    private var rotation = 0f
    private var boundsBox: Rectangle? = null

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = 0x6600B368
    }

    private val paintStroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = 0xFF00B368.toInt()
    }

    private val matrix = Matrix()
    /**
     * The square is centred on the origin, so the rotation in layout turns it about its own
     * centre.
     */
    private val bounds = RectF(-50f, -50f, 50f, 50f)
    private val box = Rectangle()
    private val position = Vector2()
    private val size = Vector2()

    override fun contains(point: PointF): Boolean {
        synchronized(matrix) {
            return Helper.contains(boundsBox, point) || Helper.contains(bounds, matrix, point)
        }
    }

    override fun draw(drawableEditorCanvas: DrawableEditorCanvas, selected: Boolean, selectedItem: Item?) {
        if(!drawableEditorCanvas.viewOptions.objects) return

        val canvas = drawableEditorCanvas.canvas

        if(selected) {
            // boundsBox stays set until the next draw while unselected, so contains also accepts
            // points inside the selection box.
            boundsBox = DrawableUIGizmo.getItemBox(box, drawableEditorCanvas.pixelSize, position, size, rotation)
            Helper.drawSelected(canvas, box)
        }else{
            boundsBox = null
        }

        canvas.save()

        synchronized(matrix) { canvas.concat(matrix) }

        canvas.drawRect(bounds, paint)
        canvas.drawRect(bounds, paintStroke)

        canvas.restore()
    }

    override val level: Int get() = 0

    override fun getBounds(bounds: RectF): RectF =
        bounds.apply {
            set(this@DrawableUnknown.bounds)
            synchronized(matrix){
                matrix.mapRect(bounds)
            }
        }

    override fun layout(layout: ItemLayout) {
        synchronized(matrix){
            matrix.reset()
            this.rotation = layout.rotationY
            matrix.postRotate(rotation)
            // Arguments are evaluated left to right, so position.y is read only after
            // getPosition(position) has been called.
            matrix.postTranslate(layout.getPosition(position).x, position.y)
        }

        size.set(bounds.width(), bounds.height())
    }
}

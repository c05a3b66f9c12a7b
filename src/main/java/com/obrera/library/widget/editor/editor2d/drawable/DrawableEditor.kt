package com.obrera.library.widget.editor.editor2d.drawable

import android.graphics.PointF
import android.graphics.RectF
import com.obrera.library.model.item.Item
import com.obrera.library.model.item.ItemLayout

/**
 * One thing drawn in the 2D plan. Drawables are grouped by level; higher levels are drawn later
 * (on top) and hit first.
 */
interface DrawableEditor {

    /**
     * The draw level (Java: getLevel()).
     */
    val level: Int

    /**
     * point is in plan coordinates.
     */
    fun contains(point: PointF): Boolean

    fun draw(canvas: DrawableEditorCanvas, selected: Boolean, selection: Item?)

    fun getBounds(bounds: RectF): RectF

    /**
     * Follows the item's layout (its place in the plan).
     */
    fun layout(layout: ItemLayout)
}

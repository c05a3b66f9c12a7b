/*
 * Adds a ruler on the active floor of the 2D editor. The ruler spans from a point halfway left of
 * the screen center to the screen center.
 */
package com.obrera.library.widget.editor.menu

import android.app.Activity
import android.graphics.PointF
import android.view.MenuItem

import com.obrera.library.math.Vector2
import com.obrera.library.model.item.ItemRuler
import com.obrera.library.services.menu.MenuItemListener
import com.obrera.library.widget.editor.helper.HelperEditor

class ItemRulerAddListener(
        private val helper: HelperEditor
) : MenuItemListener {

    override fun onMenuItemClick(activity: Activity, item: MenuItem) {

        val itemFloor = helper.itemProject?.activeFloor ?: return
        val editor = helper.editor ?: return
        val view = helper.view ?: return
        // The listener returns without adding a ruler when the editor is in 3D mode.
        if (helper.isEditor3D) return

        // Integer division happens before the conversion to float. Example: a width of 1001 gives
        // a center x of 500.
        val center = PointF((view.width / 2).toFloat(), (view.height / 2).toFloat())
        val centerMisplaced = PointF(center.x, center.y)
        // x -= x/2 leaves half the center x. Example: a center x of 500 gives 250, so the ruler
        // starts at a quarter of the width.
        centerMisplaced.x -= centerMisplaced.x / 2

        // Both screen points go through editor.project before becoming the ruler's Vector2 ends.
        val centerMisplaced2d = editor.project(centerMisplaced)
        val center2d = editor.project(center)

        helper.rulers.add(ItemRuler(
                Vector2(centerMisplaced2d.x, centerMisplaced2d.y),
                Vector2(center2d.x, center2d.y),
                itemFloor
        ))
        // A repaint is requested so the new ruler appears on screen.
        helper.repaint()
    }

}

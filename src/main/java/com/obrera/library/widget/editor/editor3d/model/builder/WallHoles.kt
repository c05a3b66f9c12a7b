/*
 * Builds the wall openings for one wall from the windows attached to it. getWindows walks from the
 * wall's item to its room and then to the floor to get the floor's windows, and falls back to an
 * empty array when a link is missing or of another type. create asks HelperSnapping which of those
 * windows are attached to the wall and turns each one into a WallHole.
 */
package com.obrera.library.widget.editor.editor3d.model.builder

import com.badlogic.gdx.math.Polygon
import com.obrera.library.model.item.Item
import com.obrera.library.model.item.ItemFloor
import com.obrera.library.model.item.ItemLayout
import com.obrera.library.model.item.ItemRoom
import com.obrera.library.model.item.ItemWall
import com.obrera.library.model.item.ItemWindow
import com.obrera.library.walls.Wall
import com.obrera.library.walls.WallHole
import com.obrera.library.walls.WallsInfoWall
import com.obrera.library.widget.editor.helper.HelperSnapping

object WallHoles {
    private fun getWindows(wall: WallsInfoWall?): Array<ItemWindow> {
        if (wall != null) {
            val wall1 = wall.wall
            run {
                if (wall1 != null && wall1 is ItemWall) {
                    val itemRoom = wall1.parentItem
                    if (itemRoom is ItemRoom) {
                        val parentItem = itemRoom.parentItem
                        if (parentItem is ItemFloor) {
                            return parentItem.windows
                        }
                    }
                }
            }
        }
        return emptyArray()
    }

    fun create(wall: WallsInfoWall): List<WallHole> {
        val layout = ItemLayout()
        val windows = HelperSnapping().getAttachedWindows(wall, getWindows(wall))
        val holes: MutableList<WallHole> = ArrayList()
        for (window in windows) {
            val polygonOriginal = window.getPolygon(Polygon())
            val polygon = polygonOriginal.transformedVertices
            val windowLayout = window.getLayout(layout)
            // A negative window position is clamped to zero, so a hole never starts below the
            // wall's base; for example, positionZ -5 gives 0.
            val windowZ = Math.max(windowLayout.positionZ, 0f)
            // layout.scaleZ is read after the getLayout call above was made on this same shared
            // layout object for this window.
            val windowHeight = window.height3DModel * layout.scaleZ
            holes.add(WallHole(polygon, windowZ, windowHeight, 0f))
        }
        return holes
    }
}

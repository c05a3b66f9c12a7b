/*
 * Computes new positions for every child of a floor and hands them to MoveAction.
 * LocationsAndRotations does the work in its init, before the superclass receives its arrays. It
 * keeps uids, positions and rotations index-aligned, and rotations stay unchanged. Center shifts
 * all children together so their common center lands on the earth center, then clamps each child
 * inside the earth. OutsidersToCenter moves to the earth center only the children whose rotated
 * footprint leaves the earth, and None keeps every position.
 */
package com.obrera.library.widget.editor.editaction

import com.badlogic.gdx.math.Vector3
import com.obrera.library.math.Vector2
import com.obrera.library.model.item.ItemEarth
import com.obrera.library.model.item.ItemFloor
import com.obrera.library.model.item.ItemLayout
import com.obrera.library.model.item.ItemProject
import com.obrera.library.model.item.helper.ItemProjectPosition
import com.obrera.library.services.Rectangle
import kotlin.math.max

class MoveFloorItemsAction private constructor(data: LocationsAndRotations) : MoveAction(data.uids, data.positions, data.rotations) {

    constructor(item: ItemFloor, move: Move) : this(LocationsAndRotations(item, move))

    enum class Move {
        None,
        Center,
        OutsidersToCenter
    }

    private class LocationsAndRotations(floor: ItemFloor, move: Move) {
        val uids = mutableListOf<String>()
        val positions: Array<Vector3>
        val rotations: FloatArray

        init {
            val layout = ItemLayout()
            val layoutPosition = Vector2()
            val size = Vector2()
            // The default size is used unless the floor's parent is an ItemProject.
            val earthSize = Vector2(ItemEarth.DEFAULT_SIZE)
            val floorParentItem = floor.parentItem
            if (floorParentItem is ItemProject) {
                floorParentItem.earth.getSize(earthSize)
            }
            val earthSizeCenter = Vector2(earthSize.x / 2, earthSize.y / 2)
            // Negated so that adding it moves the group center onto the earth center: on an earth
            // 20 wide, a group center x of 14 gives -4, and a child at x 16 moves to 12.
            val platformOffsetFromCenter = getFloorOffsetFromCenter(earthSize, floor).scl(-1f)
            val locations = mutableListOf<Vector3>()
            val rotations = mutableListOf<Float>()
            val rectangle = Rectangle()
            floor.children?.forEach {
                uids.add(it.uid)
                it.getLayout(layout).getPosition(layoutPosition)
                when (move) {
                    Move.Center -> {
                        layoutPosition.add(platformOffsetFromCenter)
                        it.getSize(size, true)
                        // The margin is half the larger side, so a 4x2 item's position stays
                        // between 2 and the earth size minus 2.
                        clampPosition(earthSize, layoutPosition, size.x.coerceAtLeast(size.y) * 0.5f)
                    }
                    Move.OutsidersToCenter -> {
                        it.getSize(size, true)
                        // The footprint is rotated by the item's Y rotation before the bounds
                        // test.
                        rectangle.set(layoutPosition, size.x, size.y).rotate(layout.rotationY)
                        if (rectangle.isOutOfBounds(earthSize)) {
                            layoutPosition.set(earthSizeCenter)
                        }
                    }
                    else -> {}
                }
                rotations.add(layout.rotationY)
                locations.add(Vector3(layoutPosition.x, layoutPosition.y, layout.positionZ))
            }
            this.positions = locations.toTypedArray()
            this.rotations = rotations.toFloatArray()
        }

        private fun clampPosition(sceneSize: Vector2, itemPosition: Vector2, maxSizeHalf: Float) {
            // max keeps the upper bound at or above the lower one when the item is wider than the
            // scene, so coerceIn does not throw: a scene 3 wide with a half size of 2 gives the
            // range [2, 2].
            itemPosition.x = itemPosition.x.coerceIn(maxSizeHalf, max(maxSizeHalf, sceneSize.x - maxSizeHalf))
            itemPosition.y = itemPosition.y.coerceIn(maxSizeHalf, max(maxSizeHalf, sceneSize.y - maxSizeHalf))
        }

        private fun getFloorOffsetFromCenter(sceneSize: Vector2, floor: ItemFloor): Vector2 {
            val offset = Vector2()
            // The center covers all children; with no children, or a null center, the offset stays
            // zero.
            val center = floor.children?.let { ItemProjectPosition.getCenter(it, null, null) }
            if (center == null)
                return offset
            offset.set(center.x, center.y).sub(sceneSize.x * 0.5f, sceneSize.y * 0.5f)
            return offset
        }
    }
}

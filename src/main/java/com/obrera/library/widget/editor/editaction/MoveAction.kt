/*
 * Moves several items in one step. execute writes the position and Y rotation of each item it
 * finds and skips uids missing from the project. update calls moved for each item, so views shift
 * rather than rebuild.
 */
package com.obrera.library.widget.editor.editaction

import com.badlogic.gdx.math.Vector3
import com.obrera.library.model.item.ItemLayout

/**
 * Sets the position and the rotation around Y of each listed item; the three lists are
 * index-aligned.
 */
open class MoveAction(
        private val uids: List<String>,
        private val positions: Array<Vector3>,
        private val rotations: FloatArray) : EditAction(uids.firstOrNull()) {

    private val layout = ItemLayout()

    override fun execute(provider: EditActionProvider) {
        uids.forEachIndexed { index, uid ->
            val item = provider.getItem(uid) ?: return@forEachIndexed
            val position = positions[index]
            item.layout = item.getLayout(layout)
                    .setPosition(position.x, position.y, position.z)
                    .setRotationY(rotations[index])
        }
    }

    override fun update(provider: EditActionProvider) {
        // A missing item reaches moved as null, which returns at once.
        uids.forEach { provider.moved(provider.getItem(it)) }
    }
}

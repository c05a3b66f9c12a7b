package com.obrera.library.widget.editor.editaction

import com.obrera.library.model.item.ItemGround
import com.obrera.library.model.item.ItemWall

/**
 * Gives a ground a new set of walls (a split wall, or the walls before it) and selects selectUid.
 */
class ChangeWallsAction(
        uid: String?,
        private val walls: Array<ItemWall>,
        private val selectUid: String?) : EditAction(uid) {

    override fun execute(provider: EditActionProvider) {
        (provider.getItem(uid) as? ItemGround)?.setWalls(walls)
    }

    override fun update(provider: EditActionProvider) {
        super.update(provider)
        provider.helper.select(provider.getItem(selectUid))
    }
}

package com.obrera.library.widget.editor.editaction

import com.obrera.library.model.item.Item
import com.obrera.library.model.item.ItemWall
import java.util.function.Consumer

/**
 * Sets properties of an item from its properties popup (a wall's thickness, a room's height,
 * type or hidden floor and ceiling). A wall is drawn again with its whole room.
 */
class ItemPropertyAction(uid: String?, private val set: Consumer<Item>) : EditAction(uid) {

    override fun execute(provider: EditActionProvider) {
        provider.getItem(uid)?.let { set.accept(it) }
    }

    override fun update(provider: EditActionProvider) {
        val item = provider.getItem(uid)
        provider.changed(if (item is ItemWall) item.parentItem else item)
    }
}

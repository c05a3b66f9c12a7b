package com.obrera.library.widget.editor.editaction

import com.obrera.library.model.item.Item
import com.obrera.library.model.item.ItemFloor

/**
 * Puts the item on the floor, at index, or last when index is -1. Undo is a RemoveAction of the
 * same uid.
 */
class AddAction @JvmOverloads constructor(
        private val item: Item,
        private val floor: ItemFloor,
        private val index: Int = -1) : EditAction(item.uid) {

    override fun execute(provider: EditActionProvider) {
        if (provider.getItem(item.uid) == null) {
            floor.add(item, index)
        }
    }

    override fun update(provider: EditActionProvider) {
        provider.added(item)
        provider.helper.select(item)
    }
}

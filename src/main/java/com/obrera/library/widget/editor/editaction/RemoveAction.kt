package com.obrera.library.widget.editor.editaction

import com.obrera.library.model.item.Item

/**
 * Takes the item off its floor. Undo is an AddAction that puts it back at its old index.
 */
class RemoveAction(uid: String?) : EditAction(uid) {

    private var removed: Item? = null

    override fun execute(provider: EditActionProvider) {
        val item = provider.getItem(uid) ?: return
        val floor = provider.itemProject.getItemFloor(item) ?: return
        floor.remove(item)
        removed = item
    }

    override fun update(provider: EditActionProvider) {
        provider.removed(removed)
        removed = null
    }
}

/*
 * Sets the named item's flip and keeps the rest of its layout; an unknown uid does nothing.
 */
package com.obrera.library.widget.editor.editaction

import com.obrera.library.model.item.ItemLayout

class FlipAction(uid: String?, private val flip: ItemLayout.Flip) : EditAction(uid) {

    override fun execute(provider: EditActionProvider) {
        val item = provider.getItem(uid) ?: return
        item.layout = item.getLayout(ItemLayout()).setFlip(flip)
    }
}

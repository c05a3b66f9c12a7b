/*
 * Sets the stored title when the provider returns an ItemRoom for this uid; otherwise it does
 * nothing.
 */
package com.obrera.library.widget.editor.editaction

import com.obrera.library.model.item.ItemRoom

class RoomTitleAction(uid: String?,
     private val title: String?) : EditAction(uid) {

    override fun execute(provider: EditActionProvider) {
        provider.getItem(uid).run { this as? ItemRoom }
            ?.setTitle(title)
    }
}

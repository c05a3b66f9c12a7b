/*
 * Sets closed on the named item when it is an ItemNs; otherwise nothing changes.
 */
package com.obrera.library.widget.editor.editaction

import com.obrera.library.model.item.ItemNs

class OpenCloseAction(uid: String?, private val closed: Boolean) : EditAction(uid) {

    override fun execute(provider: EditActionProvider) {
        (provider.getItem(uid) as? ItemNs)?.closed = closed
    }
}

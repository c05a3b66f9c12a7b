package com.obrera.library.widget.editor.editaction

import com.obrera.library.model.item.ItemWall

/**
 * visible true shows the wall, false hides it.
 */
class WallVisibilityAction(uid: String?, private val visible: Boolean) : EditAction(uid) {

    override fun execute(provider: EditActionProvider) {
        (provider.getItem(uid) as? ItemWall)?.hidden = !visible
    }

    /**
     * A hidden wall changes its whole room (drawn outline, 3D walls).
     */
    override fun update(provider: EditActionProvider) {
        provider.changed(provider.getItem(uid)?.parentItem)
        provider.helper.invalidateOptionsMenu()
    }
}

package com.obrera.library.services.menu

import android.app.Activity
import android.view.MenuItem

/**
 * The listeners of an options menu, by item id.
 */
open class MenuItemListeners {

    private val listeners = mutableMapOf<Int, MenuItemListener>()

    internal fun set(id: Int, listener: MenuItemListener) {
        listeners[id] = listener
    }

    /**
     * False when no listener is set for the item or no activity is given.
     */
    open fun onOptionsItemSelected(activity: Activity?, menuItem: MenuItem?): Boolean {
        if (activity == null || menuItem == null) return false
        val listener = listeners[menuItem.itemId] ?: return false
        listener.onMenuItemClick(activity, menuItem)
        return true
    }
}

package com.obrera.library.services.menu

import android.view.Menu
import android.view.MenuInflater

import androidx.annotation.IdRes
import androidx.annotation.MenuRes

/**
 * Fills the menu from the menu resource, then sets up its items and their listeners.
 */
open class MenuBuilder(inflater: MenuInflater, private val menu: Menu, @MenuRes menuRes: Int) {

    private val listeners = MenuItemListeners()

    init {
        inflater.inflate(menuRes, menu)
    }

    /**
     * An item the menu lacks is set up as nothing.
     */
    fun item(@IdRes id: Int): MenuBuilderItem =
            MenuBuilderItem(this, menu.findItem(id))

    internal fun setListener(@IdRes id: Int, listener: MenuItemListener) {
        listeners.set(id, listener)
    }

    open fun build(): MenuItemListeners =
            listeners
}

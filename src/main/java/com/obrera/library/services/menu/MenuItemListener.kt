package com.obrera.library.services.menu

import android.app.Activity
import android.view.MenuItem

/**
 * Runs when its options menu item is chosen.
 */
fun interface MenuItemListener {
    fun onMenuItemClick(activity: Activity, item: MenuItem)
}

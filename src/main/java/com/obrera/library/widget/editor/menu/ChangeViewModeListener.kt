/*
 * Handles a menu click by calling helper.changeMode with the cardboard flag fixed at construction;
 * the activity and clicked item are ignored.
 */
package com.obrera.library.widget.editor.menu

import android.app.Activity
import android.view.MenuItem

import com.obrera.library.services.menu.MenuItemListener
import com.obrera.library.widget.editor.helper.HelperEditor

internal class ChangeViewModeListener(private val helper: HelperEditor, private val cardboard: Boolean) : MenuItemListener {

    override fun onMenuItemClick(activity: Activity, item: MenuItem) {
        helper.changeMode(cardboard)
    }
}

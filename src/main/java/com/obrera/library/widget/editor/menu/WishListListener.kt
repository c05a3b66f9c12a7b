/*
 * Opens the wish list dialog for the editor's current project item from the menu.
 */
package com.obrera.library.widget.editor.menu

import android.view.MenuItem
import com.obrera.library.activity.fragment.dialog.DialogLauncher
import com.obrera.library.activity.fragment.dialog.wishlist.WishList
import com.obrera.library.services.menu.MenuItemListener
import com.obrera.library.widget.editor.helper.HelperEditor

class WishListListener(private val helper: HelperEditor, private val dialogLauncher: DialogLauncher) : MenuItemListener {

    override fun onMenuItemClick(activity: android.app.Activity, item: MenuItem) {
        // When itemProject is null the click does nothing and no dialog appears.
        helper.itemProject?.let { itemProject -> WishList.show(dialogLauncher, itemProject) }
    }

}

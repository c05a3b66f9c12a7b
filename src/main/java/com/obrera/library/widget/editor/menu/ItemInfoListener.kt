/*
 * Shows the item information dialog for the editor's selected item. It uses the dialog launcher
 * and the built-in data manager supplied at construction.
 */
package com.obrera.library.widget.editor.menu

import android.app.Activity
import android.view.MenuItem

import com.obrera.library.activity.fragment.dialog.DialogLauncher
import com.obrera.library.activity.fragment.dialog.iteminfo.ItemInfo
import com.obrera.library.model.manager.builtin.BuiltInDataManager
import com.obrera.library.services.menu.MenuItemListener
import com.obrera.library.widget.editor.helper.HelperEditor

class ItemInfoListener(
        private val helper: HelperEditor,
        private val dialogLauncher: DialogLauncher,
        private val builtInDataManager: BuiltInDataManager
) : MenuItemListener {

    override fun onMenuItemClick(activity: Activity, item: MenuItem) {
        // With no selection, the elvis return skips the dialog entirely. No statistic or
        // permission check happens here.
        ItemInfo.show(dialogLauncher, builtInDataManager, helper.editor?.selectedItem ?: return)
    }
}

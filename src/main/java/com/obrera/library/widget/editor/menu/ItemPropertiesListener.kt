/*
 * Opens the properties view for the selected item.
 */
package com.obrera.library.widget.editor.menu

import android.app.Activity
import android.view.MenuItem

import com.obrera.library.services.menu.MenuItemListener
import com.obrera.library.widget.editor.helper.HelperEditor

class ItemPropertiesListener(
        private val helper: HelperEditor
) : MenuItemListener {

    override fun onMenuItemClick(activity: Activity, item: MenuItem) {
        val itemItem = helper.editor?.selectedItem ?: return
        // The edit statistic is recorded first. The permission check that follows passes true,
        // unlike the false used by the flip and toggle listeners.
        helper.helperStatistics.editorItemEdit(itemItem)
        if (!helper.canExecuteItemAction(itemItem, true)) return
        helper.showProperties(itemItem)
    }

}

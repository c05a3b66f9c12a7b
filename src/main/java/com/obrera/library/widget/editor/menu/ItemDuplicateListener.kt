/*
 * Clones the selected item into the current project.
 */
package com.obrera.library.widget.editor.menu

import android.app.Activity
import android.view.MenuItem

import com.obrera.library.services.menu.MenuItemListener
import com.obrera.library.widget.editor.helper.HelperEditor
import com.obrera.library.widget.editor.helper.HelperEditorActions

class ItemDuplicateListener(
        private val helper: HelperEditor
) : MenuItemListener {

    override fun onMenuItemClick(activity: Activity, item: MenuItem) {
        val itemItem = helper.editor?.selectedItem ?: return
        // The false argument is passed unchanged to canExecuteItemAction; when it refuses, the
        // clone is skipped.
        if (!helper.canExecuteItemAction(itemItem, false)) return
        // The project is looked up only after the selection and permission checks pass.
        HelperEditorActions.clone(helper, helper.itemProject ?: return, itemItem)
    }

}

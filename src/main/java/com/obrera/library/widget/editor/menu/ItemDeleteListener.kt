/*
 * Deletes the editor's selected item from the current project through HelperEditorActions.
 */
package com.obrera.library.widget.editor.menu

import android.app.Activity
import android.view.MenuItem

import com.obrera.library.services.menu.MenuItemListener
import com.obrera.library.widget.editor.helper.HelperEditor
import com.obrera.library.widget.editor.helper.HelperEditorActions

class ItemDeleteListener(private val helper: HelperEditor) : MenuItemListener {

    override fun onMenuItemClick(activity: Activity, item: MenuItem) {
        // Both elvis returns are evaluated before delete is called, so nothing happens without a
        // project and a selection.
        HelperEditorActions.delete(helper, helper.itemProject ?: return, helper.editor?.selectedItem ?: return)
    }
}

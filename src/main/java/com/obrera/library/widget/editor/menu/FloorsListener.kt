/*
 * Opens the floors popup for the current project, anchored to the toolbar view whose id matches
 * the tapped menu item. If the project, the toolbar or that view is missing, it returns without
 * doing anything.
 */
package com.obrera.library.widget.editor.menu

import android.app.Activity
import android.view.MenuItem
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.obrera.library.activity.helper.HelperUI
import com.obrera.library.services.menu.MenuItemListener
import com.obrera.library.widget.editor.helper.HelperEditor
import com.obrera.library.widget.editor.popup.EditorPopupBuilder

class FloorsListener(
        private val helper: HelperEditor,
        private val editorPopupBuilder: EditorPopupBuilder
) : MenuItemListener {

    override fun onMenuItemClick(activity: Activity, item: MenuItem) {

        val projectItem = helper.itemProject ?: return
        val toolbar = HelperUI.getToolbar(activity) ?: return
        val anchor = toolbar.findViewById<View>(item.itemId) ?: return

        // Only a FragmentActivity gets the popup, and the floors statistic is counted only then.
        // The read-only flag and statistics helper are passed along to the popup builder.
        if (activity is FragmentActivity) {
            helper.helperStatistics.editorFloors()
            this.editorPopupBuilder.buildFloors(activity, helper, anchor, projectItem, helper.isReadOnly, helper.helperStatistics)
        }
    }

}

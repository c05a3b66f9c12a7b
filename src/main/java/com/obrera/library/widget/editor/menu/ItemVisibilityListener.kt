/*
 * Toggles whether the selected item is shown.
 */
package com.obrera.library.widget.editor.menu

import android.app.Activity
import android.view.MenuItem

import com.obrera.library.model.manager.statistics.events.StatisticsEventEditor
import com.obrera.library.services.menu.MenuItemListener
import com.obrera.library.widget.editor.helper.HelperEditor
import com.obrera.library.widget.editor.helper.HelperEditorActions

class ItemVisibilityListener(private val helper: HelperEditor) : MenuItemListener {

    override fun onMenuItemClick(activity: Activity, item: MenuItem) {
        val itemItem = helper.editor?.selectedItem ?: return
        // The toggle_show statistic is recorded, and then toggleVisible is called directly, with
        // no canExecuteItemAction step in between.
        helper.helperStatistics.editorItemEditAction(itemItem, StatisticsEventEditor.ItemEditAction.toggle_show)
        HelperEditorActions.toggleVisible(helper, itemItem)
    }

}

/*
 * Splits the selected wall item via HelperEditorActions.splitWall.
 */
package com.obrera.library.widget.editor.menu

import android.app.Activity
import android.view.MenuItem

import com.obrera.library.model.manager.statistics.events.StatisticsEventEditor
import com.obrera.library.services.menu.MenuItemListener
import com.obrera.library.widget.editor.helper.HelperEditor
import com.obrera.library.widget.editor.helper.HelperEditorActions

class ItemWallSplitListener(private val helper: HelperEditor) : MenuItemListener {

    override fun onMenuItemClick(activity: Activity, item: MenuItem) {
        val itemItem = helper.editor?.selectedItem ?: return
        // The wall_split statistic is recorded first. splitWall is then called with no
        // canExecuteItemAction step, whatever kind of item is selected.
        helper.helperStatistics.editorItemEditAction(itemItem, StatisticsEventEditor.ItemEditAction.wall_split)
        HelperEditorActions.splitWall(helper, itemItem)
    }

}

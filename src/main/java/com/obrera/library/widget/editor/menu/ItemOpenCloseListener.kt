/*
 * Toggles the closed state of the selected item.
 */
package com.obrera.library.widget.editor.menu

import android.app.Activity
import android.view.MenuItem

import com.obrera.library.model.manager.statistics.events.StatisticsEventEditor
import com.obrera.library.services.menu.MenuItemListener
import com.obrera.library.widget.editor.helper.HelperEditor
import com.obrera.library.widget.editor.helper.HelperEditorActions

class ItemOpenCloseListener(private val helper: HelperEditor) : MenuItemListener {

    override fun onMenuItemClick(activity: Activity, item: MenuItem) {

        val itemItem = helper.editor?.selectedItem ?: return
        // The toggle_closed statistic is counted before canExecuteItemAction. A refused toggle
        // therefore still appears in the statistics.
        helper.helperStatistics.editorItemEditAction(itemItem, StatisticsEventEditor.ItemEditAction.toggle_closed)
        if (!helper.canExecuteItemAction(itemItem, false)) return
        // The closed state is toggled only when canExecuteItemAction(itemItem, false) allows it.
        HelperEditorActions.toggleClosed(helper, itemItem)
    }

}

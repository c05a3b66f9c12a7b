/*
 * One class handles both undo and redo. The undo flag chosen at construction picks the direction.
 */
package com.obrera.library.widget.editor.menu

import android.app.Activity
import android.view.MenuItem

import com.obrera.library.model.manager.statistics.events.StatisticsEventEditor
import com.obrera.library.services.menu.MenuItemListener
import com.obrera.library.widget.editor.helper.HelperEditor

class HistoryGoListener(private val helper: HelperEditor, private val undo: Boolean) : MenuItemListener {

    override fun onMenuItemClick(activity: Activity, item: MenuItem) {
        // The statistic is recorded before historyGo runs, so it is counted even when there is
        // nothing to undo or redo.
        helper.helperStatistics.editorAction(if (undo) StatisticsEventEditor.Action.undo else StatisticsEventEditor.Action.redo)
        helper.historyGo(undo)
    }
}

/*
 * Menu item that first logs a snapshot action with the editor statistics and then asks the editor
 * helper for a snapshot.
 */
package com.obrera.library.widget.editor.menu

import android.view.MenuItem
import com.obrera.library.model.manager.statistics.events.StatisticsEventEditor
import com.obrera.library.services.menu.MenuItemListener
import com.obrera.library.widget.editor.helper.HelperEditor

class SnapshotListener(private val helper: HelperEditor) : MenuItemListener {

    override fun onMenuItemClick(activity: android.app.Activity, item: MenuItem) {
        helper.helperStatistics.editorAction(StatisticsEventEditor.Action.snapshot)
        helper.requestSnapshot()
    }

}

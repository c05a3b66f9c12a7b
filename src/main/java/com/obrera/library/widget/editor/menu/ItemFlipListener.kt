/*
 * Flips the selected item, either horizontally or vertically depending on the constructor flag.
 */
package com.obrera.library.widget.editor.menu

import android.app.Activity
import android.view.MenuItem

import com.obrera.library.model.manager.statistics.events.StatisticsEventEditor
import com.obrera.library.services.menu.MenuItemListener
import com.obrera.library.widget.editor.helper.HelperEditor
import com.obrera.library.widget.editor.helper.HelperEditorActions

class ItemFlipListener(private val helper: HelperEditor, private val vertical: Boolean) : MenuItemListener {

    override fun onMenuItemClick(activity: Activity, item: MenuItem) {
        val itemItem = helper.editor?.selectedItem ?: return
        // The toggle_flip statistic is recorded before the permission check, so a refused flip is
        // still counted.
        helper.helperStatistics.editorItemEditAction(itemItem, StatisticsEventEditor.ItemEditAction.toggle_flip)
        if (!helper.canExecuteItemAction(itemItem, false)) return
        // The vertical flag decides which axis is flipped. Example: a listener built with
        // vertical=true always flips on that axis.
        HelperEditorActions.flip(helper, itemItem, vertical)
    }

}

/*
 * Exports the project to a file, or, when purchases are required and missing, saves it normally
 * and asks for a purchase.
 */
package com.obrera.library.widget.editor.menu

import android.app.Activity
import android.view.MenuItem

import com.obrera.library.activity.fragment.dialog.DialogLauncher
import com.obrera.library.activity.fragment.dialog.message.PurchaseRequiredMessage
import com.obrera.library.application.ApplicationConfiguration
import com.obrera.library.model.manager.UserManager
import com.obrera.library.model.manager.statistics.events.StatisticsEventEditor
import com.obrera.library.services.menu.MenuItemListener
import com.obrera.library.widget.editor.helper.HelperEditor

class ProjectSaveToFileListener(
        private val helper: HelperEditor,
        private val configuration: ApplicationConfiguration,
        private val userManager: UserManager,
        private val dialogLauncher: DialogLauncher
) : MenuItemListener {

    override fun onMenuItemClick(activity: Activity, item: MenuItem) {
        // The save_to_file statistic is counted on every click, including when the export is not
        // allowed.
        helper.helperStatistics.editorAction(StatisticsEventEditor.Action.save_to_file)
        // The export runs when purchases do not unlock items or the logged-in user has paid from
        // any source. Example: unlocking on and not paid takes the else branch.
        if (!configuration.purchaseUnlocksItems() || userManager.getIsPaidFromAnySource(userManager.loggedIn)) {
            helper.saveProjectToFile()
        } else {
            // The project is still saved with false before the purchase-required message is shown.
            helper.saveProject(false)
            PurchaseRequiredMessage.show(dialogLauncher, helper.editorState, true, false)
        }
    }

}

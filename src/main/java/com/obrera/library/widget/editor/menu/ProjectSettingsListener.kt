/*
 * Handles the project-settings menu item by packing the project id and current view options into a
 * bundle and launching the ProjectSettings dialog with it.
 */
package com.obrera.library.widget.editor.menu

import android.view.MenuItem
import com.obrera.library.activity.fragment.dialog.DialogLauncher
import com.obrera.library.activity.fragment.dialog.projectsettings.ProjectSettings
import com.obrera.library.services.Key
import com.obrera.library.services.menu.MenuItemListener
import com.obrera.library.services.utility.BundleBuilder
import com.obrera.library.widget.editor.helper.HelperEditor

class ProjectSettingsListener(private val helper: HelperEditor, private val dialogLauncher: DialogLauncher) : MenuItemListener {

    override fun onMenuItemClick(activity: android.app.Activity, item: MenuItem) {

        // The id becomes a string, or null when the project has no id.
        val arguments = BundleBuilder()
                .set(Key.id, helper.project.id?.toString())
                .set(Key.viewOptions, helper.viewOptions.toBundle())

        // The statistics helper gets the bundle before launch, so any entries it adds reach the
        // dialog.
        helper.helperStatistics.setMode(arguments)
        dialogLauncher.create(ProjectSettings::class.java)
                .setArguments(arguments)
                .launch()

    }

}

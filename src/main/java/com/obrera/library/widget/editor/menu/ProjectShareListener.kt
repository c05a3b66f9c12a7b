/*
 * Shares from the editor menu after logging a share action, building the Share in one of three
 * ways: from setup arguments for read-only projects, from the project itself for logged-in users,
 * or as an app store link otherwise.
 */
package com.obrera.library.widget.editor.menu

import android.app.Activity
import android.view.MenuItem
import com.obrera.library.R
import com.obrera.library.model.manager.ProjectManager
import com.obrera.library.model.manager.UserManager
import com.obrera.library.model.manager.statistics.events.StatisticsEventEditor
import com.obrera.library.services.Key
import com.obrera.library.services.Share
import com.obrera.library.services.menu.MenuItemListener
import com.obrera.library.widget.editor.helper.HelperEditor

class ProjectShareListener(private val helper: HelperEditor, private val userManager: UserManager, private val projectManager: ProjectManager) : MenuItemListener {

    override fun onMenuItemClick(activity: Activity, item: MenuItem) {

        helper.helperStatistics.editorAction(StatisticsEventEditor.Action.share)
        val share: Share

        // Read-only projects take the title and share URI from the setup arguments, with fallbacks
        // when either is absent.
        if (helper.isReadOnly) {
            share = Share(
                    activity,
                    helper.setupArguments.getString(Key.projectTitle, null) ?: "?",
                    helper.setupArguments.getString(Key.projectUriShare, null) ?: "https://design.example")
        } else if (userManager.isLoggedIn) {
            // Logged-in users share the current project, with the project manager passed along to
            // the Share.
            share = Share(activity, helper.project, projectManager)
        } else {
            // Without a login, the app's store page is shared; the typed null snapshot selects the
            // matching Share constructor.
            val app = activity.getString(R.string.app_name_full)
            share = Share(
                    activity.getString(R.string.subject_share_app, app),
                    activity.getString(R.string.uri_play_store_app, activity.packageName),
                    null as com.obrera.library.model.SnapshotLocal?,
                    activity.getString(R.string.title_share_app, app))
        }

        share.share(activity)

    }

}

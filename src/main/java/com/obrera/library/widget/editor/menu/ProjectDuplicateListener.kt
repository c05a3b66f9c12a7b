/*
 * Duplicates the whole project being edited; no item selection is needed.
 */
package com.obrera.library.widget.editor.menu

import android.app.Activity
import android.view.MenuItem

import com.obrera.library.model.manager.MessageManager
import com.obrera.library.model.manager.ProjectManager
import com.obrera.library.model.manager.UserManager
import com.obrera.library.services.menu.MenuItemListener
import com.obrera.library.widget.editor.helper.HelperEditor
import com.obrera.library.widget.editor.helper.HelperEditorActions

class ProjectDuplicateListener(private val helper: HelperEditor,
                               private val projectManager: ProjectManager,
                               private val userManager: UserManager,
                               private val messageManager: MessageManager
) : MenuItemListener {

    override fun onMenuItemClick(activity: Activity, item: MenuItem) {
        // The activity, project and message managers, preloader helper, logged-in user and current
        // project are all forwarded to duplicateProject.
        HelperEditorActions.duplicateProject(
                activity, projectManager, messageManager, helper.helperPreloader,
                userManager.loggedIn,
                helper.project
        )
    }

}

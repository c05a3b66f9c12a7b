/*
 * Loads a project into the editor and handles a conflict between project versions. load first
 * tries loadIfNoConflict, and a successful result goes to helper.onProjectItemLoaded. An error
 * carrying the unsolved-conflict code opens the ProjectConflict dialog with the same arguments. If
 * the user resolves the conflict, loadAfterResolvingConflict runs the plain load. If not, the
 * failure is reported with the conflict error and false as its second argument, while all other
 * load errors are reported with true.
 */
package com.obrera.library.widget.editor.helper

import android.os.Bundle
import com.obrera.library.R
import com.obrera.library.activity.fragment.dialog.Dialog
import com.obrera.library.activity.fragment.dialog.DialogLauncher
import com.obrera.library.activity.fragment.dialog.ProjectConflict
import com.obrera.library.services.exceptions.ErrorMessageException
import com.obrera.library.services.rx.RxSubscriberSafe

class HelperEditorProjectLoader(
        private val helper: HelperEditor,
        private val dialogLauncher: DialogLauncher,
        private val helperProjectPersistence: HelperProjectPersistence) {

    /**
     * This runs only after the dialog reported the conflict as resolved, and it skips the conflict
     * check.
     */
    private fun loadAfterResolvingConflict(arguments: Bundle, state: Bundle?, listener: HelperEditor.Listener) {
        helperProjectPersistence.load(arguments).subscribe(object : RxSubscriberSafe<ProjectLoadInfo>() {
            override fun onErrorSafe(error: Throwable?) {
                helper.onProjectItemLoadFailed(error, true)
            }

            override fun onNext(value: ProjectLoadInfo) {
                helper.onProjectItemLoaded(listener, state, value)
            }
        })
    }

    private fun resolveConflict(arguments: Bundle, state: Bundle?, listener: HelperEditor.Listener) {
        dialogLauncher.create(ProjectConflict::class.java)
                .setArguments(arguments)
                .setListener(object : Dialog.OnDialogResultListener<Boolean> {
                    override fun onDialogResult(resolved: Boolean?) {
                        // A null result is handled the same as false, as an unresolved conflict.
                        if (resolved == true) {
                            loadAfterResolvingConflict(arguments, state, listener)
                        } else {
                            helper.onProjectItemLoadFailed(ErrorMessageException(R.string.error_project_conflict_unsolved), false)
                        }
                    }
                })
                .launch()
    }

    fun load(arguments: Bundle, state: Bundle?, listener: HelperEditor.Listener) {
        helperProjectPersistence.loadIfNoConflict(arguments).subscribe(object : RxSubscriberSafe<ProjectLoadInfo>() {
            override fun onErrorSafe(error: Throwable?) {
                if (ErrorMessageException.isWithCode(error, R.string.error_project_conflict_unsolved)) {
                    resolveConflict(arguments, state, listener)
                } else {
                    helper.onProjectItemLoadFailed(error, true)
                }
            }

            override fun onNext(value: ProjectLoadInfo) {
                helper.onProjectItemLoaded(listener, state, value)
            }
        })
    }
}

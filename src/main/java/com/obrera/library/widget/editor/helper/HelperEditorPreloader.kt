package com.obrera.library.widget.editor.helper

/**
 * Tracks the editor's long actions (loading the project, duplicating it). The listener is told
 * each time the state changes, so the host can show or hide its preloader and grey the toolbar.
 */
class HelperEditorPreloader(private val listener: () -> Unit) {

    var loading: Boolean = false
        set(value) {
            field = value
            listener()
        }

    var executingLongAction: Boolean = false
        set(value) {
            field = value
            listener()
        }

    val isVisible: Boolean
        get() = loading || executingLongAction
}

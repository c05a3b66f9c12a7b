package com.obrera.library.widget.editor.editaction

/**
 * One undoable step of the editor. ProjectHistory keeps them as forward/back pairs. execute
 * changes the project; update then refreshes whichever views the provider holds (2D scene,
 * 3D scene).
 */
abstract class EditAction(val uid: String?) {

    abstract fun execute(provider: EditActionProvider)

    /**
     * By default the item named by uid is redrawn as changed.
     */
    open fun update(provider: EditActionProvider) {
        provider.changed(provider.getItem(uid))
    }
}

package com.obrera.library.widget.editor.editaction

import com.obrera.library.model.item.Item
import com.obrera.library.model.item.ItemProject
import com.obrera.library.model.manager.builtin.BuiltInDataManager
import com.obrera.library.widget.editor.editor2d.Scene2D
import com.obrera.library.widget.editor.editor3d.model.Model3DLoaderTask
import com.obrera.library.widget.editor.editor3d.model.asset.AssetManager3D
import com.obrera.library.widget.editor.editor3d.scene3d.Scene3D
import com.obrera.library.widget.editor.helper.HelperEditor

/**
 * What an EditAction works on: the project, and the views to refresh. The 2D editor passes its
 * scene; the 3D editor sets assetManager and scene3D instead.
 */
class EditActionProvider(
        val itemProject: ItemProject,
        val builtInDataManager: BuiltInDataManager,
        val scene2D: Scene2D?,
        val helper: HelperEditor) {

    @JvmField
    var assetManager: AssetManager3D? = null

    @JvmField
    var scene3D: Scene3D? = null

    /**
     * Looks the uid up in the project.
     */
    fun getItem(uid: String?): Item? {
        if (uid == null) return null
        return itemProject.getChild(uid)
    }

    private fun isOnActiveFloor(item: Item): Boolean {
        val floor = itemProject.getItemFloor(item)
        return floor != null && floor == itemProject.activeFloor
    }

    fun added(item: Item?) {
        if (item == null || !isOnActiveFloor(item)) return
        scene2D?.let {
            it.add(item)
            helper.repaint()
        }
        if (scene3D != null) {
            Model3DLoaderTask.queue(item, this, EDIT_GROUP)
        }
    }

    fun removed(item: Item?) {
        if (item == null) return
        if (helper.editor?.selectedItem == item) {
            helper.select(null)
        }
        scene2D?.let {
            it.remove(item)
            helper.repaint()
        }
        scene3D?.let { it.remove(arrayOf(item), it.sceneSetIteration) }
    }

    /**
     * The item's drawables are rebuilt; in 3D its model is built again.
     */
    fun changed(item: Item?) {
        if (item == null) return
        scene2D?.let {
            it.remove(item)
            item.treeList.forEach { part -> part.resetDrawable() }
            if (isOnActiveFloor(item)) {
                it.add(item)
            }
            helper.repaint()
        }
        scene3D?.let {
            it.remove(arrayOf(item), it.sceneSetIteration)
            if (isOnActiveFloor(item)) {
                Model3DLoaderTask.queue(item, this, EDIT_GROUP)
            }
        }
    }

    /**
     * Only the place of the item changed: in 3D the model is moved, not rebuilt.
     */
    fun moved(item: Item?) {
        if (item == null) return
        scene2D?.let {
            item.treeList.forEach { part -> part.resetDrawable() }
            helper.repaint()
        }
        scene3D?.modifyLayout(item, false)
    }

    companion object {
        private const val EDIT_GROUP = "edit"
    }
}

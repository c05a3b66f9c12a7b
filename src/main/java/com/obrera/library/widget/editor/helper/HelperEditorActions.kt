/*
 * Runs editor commands on project items: adding, cloning, deleting, flipping, splitting walls,
 * toggling open or closed and wall visibility, and duplicating the project. Most edits go through
 * helper.addHistoryAction as a pair of a forward action and its inverse, so each can be undone.
 * Rulers are the exception: they are kept in helper.rulers directly and create no history entry.
 * One private ItemLayout is reused as scratch space by clone and flip, so calls into this object
 * must not overlap.
 */
package com.obrera.library.widget.editor.helper

import android.app.Activity
import com.obrera.library.math.Vector2
import com.obrera.library.model.Project
import com.obrera.library.model.User
import com.obrera.library.model.item.Item
import com.obrera.library.model.item.ItemDoor
import com.obrera.library.model.item.ItemFloor
import com.obrera.library.model.item.ItemGround
import com.obrera.library.model.item.ItemLayout
import com.obrera.library.model.item.ItemNs
import com.obrera.library.model.item.ItemOpenClose
import com.obrera.library.model.item.ItemProject
import com.obrera.library.model.item.ItemRuler
import com.obrera.library.model.item.ItemWall
import com.obrera.library.model.item.builder.ItemCloner
import com.obrera.library.model.manager.MessageManager
import com.obrera.library.model.manager.ProjectManager
import com.obrera.library.model.manager.statistics.events.StatisticsEventEditor
import com.obrera.library.widget.editor.editaction.AddAction
import com.obrera.library.widget.editor.editaction.ChangeWallsAction
import com.obrera.library.widget.editor.editaction.FlipAction
import com.obrera.library.widget.editor.editaction.OpenCloseAction
import com.obrera.library.widget.editor.editaction.RemoveAction
import com.obrera.library.widget.editor.editaction.WallVisibilityAction

object HelperEditorActions {
    /**
     * This is scratch space that getLayout fills on each use, and its contents only hold until the
     * next call that uses it.
     */
    private val layout = ItemLayout()

    /**
     * Returns true only when both the item and the project's active floor exist. A ruler is added
     * to helper.rulers and selected at once. Any other item is recorded as an AddAction on the
     * floor, with a RemoveAction by uid as its undo. Statistics are logged in both cases.
     */
    fun addItem(helper: HelperEditor, itemProject: ItemProject?, item: Item?, source: StatisticsEventEditor.ItemAddSource): Boolean {
        val itemFloor = itemProject?.activeFloor

        if (item != null && itemFloor != null) {
            if (item is ItemRuler) {
                helper.rulers.add(item)
                helper.select(item)
                helper.repaint()
            } else {
                helper.addHistoryAction(AddAction(item, itemFloor), RemoveAction(item.uid), true)
            }
            helper.helperStatistics.editorItemAdd(item, source)
            return true
        }
        return false
    }

    fun clone(helper: HelperEditor, itemProject: ItemProject?, item: Item?) {
        if (itemProject != null && item != null) {
            // Rulers are cloned without a CloneItemCallback, while all other items get one bound
            // to the project.
            val cloneItem = ItemCloner.clone(item, null, if (item is ItemRuler) null else CloneItemCallback(itemProject))
            val cloneLayout = cloneItem.getLayout(layout)
            val positionInitialOffset = 12f
            // The clone is moved 12 units on both axes from the position read out of the shared
            // layout, so an item at (100, 50) gets its clone at (112, 62).
            cloneItem.layout = cloneLayout.setPosition(layout.getPosition(Vector2()).add(positionInitialOffset, positionInitialOffset))
            // The options menu is refreshed only when the add actually happened.
            if (addItem(helper, itemProject, cloneItem, StatisticsEventEditor.ItemAddSource.duplicate)) {
                helper.invalidateOptionsMenu()
            }
        }
    }

    /**
     * Rulers are dropped without any history entry. Other items need both a parent floor and an
     * index inside it, or nothing happens at all. The undo AddAction puts the item back at that
     * same index.
     */
    fun delete(helper: HelperEditor, itemProject: ItemProject?, item: Item?) {
        if (item == null) {
            return
        }

        if (item is ItemRuler) {
            helper.rulers.remove(item)
            helper.select(null)
            helper.repaint()
            return
        }

        if (itemProject != null) {
            val parent = itemProject.getItemFloor(item) ?: return
            val indexOf = parent.getItemPosition(item.uid) ?: return
            val editor = helper.editor
            // The selection is cleared before removal so the editor does not keep a selected item
            // that is gone.
            if (editor != null && editor.selectedItem == item) {
                helper.select(null)
            }
            helper.addHistoryAction(RemoveAction(item.uid), AddAction(item, parent, indexOf), true)
            helper.invalidateOptionsMenu()
            helper.helperStatistics.editorItemRemove(item)
        }
    }

    /**
     * The preloader is marked busy before the duplication starts, and the result is handled by
     * DuplicateProjectSubscriber.
     */
    fun duplicateProject(activity: Activity, projectManager: ProjectManager, messageManager: MessageManager, helperPreloader: HelperEditorPreloader, user: User?, model: Project?) {
        helperPreloader.executingLongAction = true
        projectManager.duplicate(user, activity, model).subscribe(DuplicateProjectSubscriber(messageManager, helperPreloader))
    }

    /**
     * Only ItemNs items can be flipped. The old flip is saved before one axis of the shared layout
     * is toggled while the other axis is kept, so the undo action can restore the previous state.
     */
    fun flip(helper: HelperEditor, item: Item?, vertical: Boolean) {
        if (item is ItemNs) {
            val itemLayout = item.getLayout(layout)
            val flipOld = itemLayout.flip
            if (vertical) {
                layout.setFlip(layout.isFlippedHorizontally, !layout.isFlippedVertically)
            } else {
                layout.setFlip(!layout.isFlippedHorizontally, layout.isFlippedVertically)
            }
            helper.addHistoryAction(FlipAction(item.uid, layout.flip), FlipAction(item.uid, flipOld), true)
        }
    }

    /**
     * Only walls whose parent is an ItemGround can be split. The first half of the result becomes
     * the ground's new wall array. When the second half is an array of two, the selection moves to
     * the first point of the second wall; otherwise the original wall stays selected. The undo
     * puts back the children read before the split and reselects the original wall.
     */
    fun splitWall(helper: HelperEditor, item: Item?) {
        if (item is ItemWall) {
            val wall: ItemWall = item
            val value = wall.parentItem
            if (value is ItemGround) {
                val ground = value
                val children = ground.children
                val pair = ground.splitWall(wall, helper.providerUid)
                val first = pair.first as Array<ItemWall>
                val second = pair.second
                var selectItem: Item = wall
                if (second is Array<*> && second.size == 2) {
                    val secondWall = second[1] as ItemWall
                    selectItem = secondWall.points[0]
                }
                helper.addHistoryAction(
                        ChangeWallsAction(ground.uid, first, selectItem.uid),
                        ChangeWallsAction(ground.uid, children, wall.uid), true)
            }
        }
    }

    /**
     * Only ItemNs items that are also ItemOpenClose or ItemDoor are handled. The forward action
     * sets the opposite of closed, and the undo restores the current value.
     */
    fun toggleClosed(helper: HelperEditor, item: Item?) {
        if (item is ItemNs && (item is ItemOpenClose || item is ItemDoor)) {
            helper.addHistoryAction(
                    OpenCloseAction(item.uid, !item.closed), OpenCloseAction(item.uid, item.closed), true)
        }
    }

    /**
     * Only walls are handled, and the options menu is refreshed once the visibility pair is
     * recorded.
     */
    fun toggleVisible(helper: HelperEditor, item: Item?) {
        if (item is ItemWall) {
            helper.addHistoryAction(
                    WallVisibilityAction(item.uid, item.hidden), WallVisibilityAction(item.uid, !item.hidden), true)
            helper.invalidateOptionsMenu()
        }
    }
}

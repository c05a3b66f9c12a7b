/*
 * Turns editor actions and item edits into analytics events through StatisticsEventEditor,
 * StatisticsEventProjects and StatisticsEventPurchase, tagging most editor events with the editor
 * mode read live from HelperEditor. The companion functions serve screens that have no helper:
 * they read the mode name from a Bundle that setMode filled earlier. editorItemFinished is the
 * main path. It counts changed materials first, picks a room, wall or generic comparison that
 * emits its own change event only when something differs, and then always emits a finish event
 * saying whether a change was found.
 */
package com.obrera.library.widget.editor.helper

import android.app.Activity
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.badlogic.gdx.math.Vector3
import com.obrera.library.model.CatalogCategory
import com.obrera.library.model.item.Item
import com.obrera.library.model.item.ItemDoor
import com.obrera.library.model.item.ItemGround
import com.obrera.library.model.item.ItemLayout
import com.obrera.library.model.item.ItemMaterial
import com.obrera.library.model.item.ItemNs
import com.obrera.library.model.item.ItemPoint
import com.obrera.library.model.item.ItemPr
import com.obrera.library.model.item.ItemRoom
import com.obrera.library.model.item.ItemRuler
import com.obrera.library.model.item.ItemWall
import com.obrera.library.model.item.ItemWindow
import com.obrera.library.model.manager.statistics.events.StatisticsEvent
import com.obrera.library.model.manager.statistics.events.StatisticsEventEditor
import com.obrera.library.model.manager.statistics.events.StatisticsEventProjects
import com.obrera.library.model.manager.statistics.events.StatisticsEventPurchase
import com.obrera.library.services.Key
import com.obrera.library.services.utility.BundleBuilder
import com.obrera.library.services.utility.BundleParser

@Suppress("unused")
class HelperEditorStatistics(private val helper: HelperEditor) {

    companion object {

        /**
         * Returns null when no name is stored under Key.mode; a stored name that is not a Mode
         * constant makes valueOf throw IllegalArgumentException.
         */
        private fun getMode(arguments: Bundle?): StatisticsEventEditor.Mode? {
            val string = BundleParser(arguments).getString(Key.mode, null)
            return if (string != null) StatisticsEventEditor.Mode.valueOf(string) else null
        }

        private fun getMode(fragment: Fragment) = getMode(fragment.arguments)

        /**
         * Unlike editorModeVR, which passes the current mode first and VR second, this passes VR
         * first and the mode taken from the launching intent's extras second, so the event reads
         * as a switch out of VR.
         */
        fun editorModeVRExit(activity: Activity) = StatisticsEventEditor.editorMode(
            StatisticsEventEditor.Mode.VR, getMode(activity.intent?.extras))

        fun editorSettingsChanged(fragment: Fragment, setting: StatisticsEventEditor.Setting) = StatisticsEventEditor
            .editorSettingsChanged(getMode(fragment), setting)

        fun editorSettingsClosed(fragment: Fragment) = StatisticsEventEditor.editorSettingsClosed(getMode(fragment))

        fun editorSettingsOpened(fragment: Fragment) = StatisticsEventEditor.editorSettings(getMode(fragment))
    }

    /**
     * Generic comparison. flags[0] is movement, flags[1] is a scale change and flags[2] is whether
     * any material changed. Note that editorItemChanged receives scale before movement. For
     * example, an item that was only moved gives [true, false, false], so one event is sent with
     * materials 0 and the method returns true.
     */
    private fun editorItemChangedItem(item: Item, itemOld: Item, materials: Int): Boolean {

        // Layouts are copied into fresh ItemLayout objects, and positions and scales into fresh
        // Vector3 objects, so the compared items are not touched.
        val layout = item.getLayout(ItemLayout())
        val layoutOld = itemOld.getLayout(ItemLayout())

        val flags = arrayOf(
            if (item is ItemPoint && itemOld is ItemPoint) {
                item.point != itemOld.point
            } else {
                layout.getPosition(Vector3()) != layoutOld.getPosition(Vector3())
            },
            layout.getScale(Vector3()) != layoutOld.getScale(Vector3()),
            materials > 0
        )

        return if (flags.any { it }) {
            StatisticsEventEditor.editorItemChanged(mode, getItemType(item), getItemModelId(item), materials, flags[1], flags[0])
            true
        } else false
    }

    /**
     * An event is sent only when both materials exist and differ by equality. A missing old
     * material, such as a newly filled slot, sends nothing and is not counted.
     */
    private fun editorItemChangedMaterial(item: Item, material: ItemMaterial?, materialOld: ItemMaterial?): Boolean {
        return if (material != materialOld && material != null && materialOld != null) {
            // Texture names are reported only when they differ, and both sides are null otherwise.
            // Color, rotation and scale are reported only as changed or unchanged.
            val textureChanged = material.texture?.name != materialOld.texture?.name
            StatisticsEventEditor.editorItemChangedMaterial(
                mode, getItemType(item), getItemModelId(item), material.color != materialOld.color,
                if (textureChanged) materialOld.texture?.name else null,
                if (textureChanged) material.texture?.name else null,
                material.texture?.rotate != materialOld.texture?.rotate,
                material.texture?.scale != materialOld.texture?.scale
            )
            true
        } else false
    }

    /**
     * Here flags[0] is materials, flags[1] is length and flags[2] is thickness. The event takes
     * thickness before length.
     */
    private fun editorItemChangedWall(item: ItemWall, itemOld: ItemWall, materials: Int): Boolean {

        val flags = arrayOf(
            materials > 0,
            item.length != itemOld.length,
            item.thickness != itemOld.thickness
        )

        return if (flags.any { it }) {
            StatisticsEventEditor.editorItemChangedWall(mode, materials, flags[2], flags[1])
            true
        } else false
    }

    private fun editorItemChangedRoom(item: ItemRoom, itemOld: ItemRoom, materials: Int): Boolean {

        // The indices matter below: 0 is height, 1 is wall thickness, 2 is type, 3 is title, 4 is
        // hidden ceiling, 5 is hidden floor and 6 is materials, which only takes part in the any()
        // check.
        val flags = arrayOf(
            item.height != itemOld.height,
            item.wallsThicknessRaw != itemOld.wallsThicknessRaw,
            item.type != itemOld.type,
            item.title != itemOld.title,
            item.ceilingHidden != itemOld.ceilingHidden,
            item.floorHidden != itemOld.floorHidden,
            materials > 0
        )

        return if (flags.any { it }) {
            StatisticsEventEditor.editorItemChangedRoom(
                mode, materials, flags[0], flags[1],
                if (flags[2]) item.type else null,
                if (flags[2]) itemOld.type else null,
                flags[3], flags[4], flags[5]
            )
            true
        } else false
    }

    /**
     * Materials are paired by index, and each changed pair also sends its own material event. For
     * example, three new materials against two old ones, where only index 1 differs, gives 1,
     * because index 2 has no old partner. Null new materials give 0.
     */
    private fun editorItemChangedMaterials(item: Item, materials: Array<ItemMaterial>?, materialsOld: Array<ItemMaterial>?): Int {
        var changed = 0
        materials?.forEachIndexed { i, material ->
            if (editorItemChangedMaterial(item, material, materialsOld?.getOrNull(i))) {
                changed++
            }
        }
        return changed
    }

    private fun getItemModelId(item: Item): String? {
        return if (item is ItemNs) item.modelId else null
    }

    private fun getItemType(item: Item): StatisticsEventEditor.ItemType {
        // The first matching branch wins, and any unmatched type is reported as other.
        return when (item) {
            is ItemRoom -> StatisticsEventEditor.ItemType.room
            is ItemGround -> StatisticsEventEditor.ItemType.ground
            is ItemRuler -> StatisticsEventEditor.ItemType.ruler
            is ItemWall -> StatisticsEventEditor.ItemType.wall
            is ItemPr -> StatisticsEventEditor.ItemType.pr
            is ItemDoor -> StatisticsEventEditor.ItemType.door
            is ItemWindow -> StatisticsEventEditor.ItemType.window
            is ItemPoint -> StatisticsEventEditor.ItemType.point
            else -> StatisticsEventEditor.ItemType.other
        }
    }

    /**
     * The mode is recomputed on every access, so each event carries the mode at the time of the
     * call. 2D is checked before 3D and then VR, and the result is null when none applies.
     */
    private val mode: StatisticsEventEditor.Mode? get() {
        return when {
            helper.isEditor2D -> StatisticsEventEditor.Mode._2D
            helper.isEditor3D -> StatisticsEventEditor.Mode._3D
            helper.isEditor3DVR -> StatisticsEventEditor.Mode.VR
            else -> null
        }
    }

    fun editorAction(action: StatisticsEventEditor.Action) = StatisticsEventEditor.editorAction(mode, action)

    fun editorCatalog() = StatisticsEventEditor.editorCatalog(mode)

    fun editorCatalogCategory(category: CatalogCategory) = StatisticsEventEditor.editorCatalogCategory(mode, category.id,
        if (category.parentId == 0L) StatisticsEventEditor.CatalogCategoryType.category else StatisticsEventEditor.CatalogCategoryType.subcategory)

    fun editorCatalogSearch(query: String, total: Int) {
        // Queries of two or fewer characters after trimming are not reported; for example, " ab "
        // is skipped. A longer query is sent untrimmed.
        if (query.trim().length > 2) StatisticsEventEditor.editorCatalogSearch(mode, query, total)
    }

    fun editorClosed() = StatisticsEventEditor.editorClosed(mode, helper.isReadOnly())

    fun editorFloors() = StatisticsEventEditor.editorFloors(mode)

    fun editorFloorsChanged(action: StatisticsEventEditor.FloorAction) = StatisticsEventEditor.editorFloorsChanged(mode, action)

    fun editorItemAdd(item: Item?, source: StatisticsEventEditor.ItemAddSource) {
        if (item != null) {
            StatisticsEventEditor.editorItemAdd(mode, getItemType(item), getItemModelId(item), source)
        }
    }

    fun editorItemEdit(item: Item?) {
        if (item != null) {
            StatisticsEventEditor.editorItemEdit(mode, getItemType(item), getItemModelId(item))
        }
    }

    fun editorItemEditAction(item: Item?, action: StatisticsEventEditor.ItemEditAction) {
        if (item != null) {
            StatisticsEventEditor.editorItemEditAction(mode, getItemType(item), getItemModelId(item), action)
        }
    }

    fun editorItemFinished(item: Item, itemOld: Item) {
        // Materials are counted before the type-specific comparison so the count can go into it.
        // Any count above zero makes that comparison report a change.
        val materials = editorItemChangedMaterials(item, item.materials, itemOld.materials)
        val changed = when {
            (item is ItemRoom && itemOld is ItemRoom) -> editorItemChangedRoom(item, itemOld, materials)
            (item is ItemWall && itemOld is ItemWall) -> editorItemChangedWall(item, itemOld, materials)
            else -> editorItemChangedItem(item, itemOld, materials)
        }
        // Sent even when nothing changed, with changed set to false in that case.
        StatisticsEventEditor.editorItemEditFinished(mode, getItemType(item), getItemModelId(item), changed)
    }

    fun editorItemRemove(item: Item?) {
        if (item != null) {
            StatisticsEventEditor.editorItemRemove(mode, getItemType(item), getItemModelId(item))
        }
    }

    fun editorMode(mode3D: Boolean) = StatisticsEventEditor.editorMode(mode,
        if (mode3D) StatisticsEventEditor.Mode._3D else StatisticsEventEditor.Mode._2D)

    fun editorModeVR() = StatisticsEventEditor.editorMode(mode, StatisticsEventEditor.Mode.VR)

    fun editorOpened() = StatisticsEventEditor.editor(mode, helper.isReadOnly())

    fun projectDownload(success: Boolean?) = StatisticsEventProjects.projectsProjectAction(StatisticsEventProjects.ProjectAction.download,
        when (success) { true -> StatisticsEvent.Factory.FormState.success; false -> StatisticsEvent.Factory.FormState.error; else -> null })

    fun purchaseRequiredLockedItem() = StatisticsEventPurchase.purchase(StatisticsEventPurchase.Source.locked_edit, null)

    fun setMode(builder: BundleBuilder) {
        // This is the counterpart of the companion getMode. It stores null when no mode applies,
        // and a reader then sees no mode.
        builder.set(Key.mode, mode?.name)
    }
}

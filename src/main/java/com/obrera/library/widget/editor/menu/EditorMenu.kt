/*
 * EditorMenu inflates the editor action bar menu and sets each item's visibility, enabled state,
 * icon, action view and click listener from the current editor state. setup calls the private
 * setup steps in a fixed order, and later steps read state left by earlier ones.
 * setupForScreenSizes checks the enabled flags set by setupGeneralItems, and setupIcons skips
 * items already hidden. setupIconViewMode lays out the view-mode item from the separator flag that
 * setupForScreenSizes returns. itemMenuVisible keeps the result of the last setup for callers, and
 * dispose stops any later setup from building a menu.
 */
package com.obrera.library.widget.editor.menu

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.SparseArray
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.obrera.library.R
import com.obrera.library.activity.fragment.dialog.DialogLauncher
import com.obrera.library.application.ApplicationConfiguration
import com.obrera.library.model.Project
import com.obrera.library.model.item.Item
import com.obrera.library.model.item.ItemDoor
import com.obrera.library.model.item.ItemGround
import com.obrera.library.model.item.ItemNs
import com.obrera.library.model.item.ItemOpenClose
import com.obrera.library.model.item.ItemPoint
import com.obrera.library.model.item.ItemProject
import com.obrera.library.model.item.ItemRoom
import com.obrera.library.model.item.ItemRuler
import com.obrera.library.model.item.ItemUnknown
import com.obrera.library.model.item.ItemWall
import com.obrera.library.model.item.ItemWindow
import com.obrera.library.model.manager.MessageManager
import com.obrera.library.model.manager.ProjectManager
import com.obrera.library.model.manager.UserManager
import com.obrera.library.model.manager.builtin.BuiltInDataManager
import com.obrera.library.services.menu.MenuBuilder
import com.obrera.library.services.menu.MenuBuilderItem
import com.obrera.library.services.utility.SystemUtils
import com.obrera.library.widget.drawable.DrawableUtils
import com.obrera.library.widget.editor.EditorDimensionSwitchView
import com.obrera.library.widget.editor.helper.HelperEditor
import com.obrera.library.widget.editor.popup.EditorPopupBuilder
import com.obrera.library.widget.editor.projectresources.ProjectHistory

import javax.inject.Inject

class EditorMenu @Inject constructor(
        private val configuration: ApplicationConfiguration,
        private val builtInDataManager: BuiltInDataManager,
        private val userManager: UserManager,
        private val projectManager: ProjectManager,
        private val messageManager: MessageManager,
        private val dialogLauncher: DialogLauncher,
        private val editorPopupBuilder: EditorPopupBuilder) {

    /**
     * Keyed by drawable resource id and holding untinted vector drawables loaded by getMenuIcon,
     * so each vector is inflated once; dispose empties it.
     */
    private val cache = SparseArray<Drawable>()
    /**
     * Once true, setup returns null and further dispose calls do nothing.
     */
    private var disposed = false

    /**
     * Set from setupForItem's result on every successful setup, so it is true exactly when an item
     * was selected at that time.
     */
    private var itemMenuVisible = false

    // pairs of menu item id and icon resource
    private fun getIcons(item: ItemProject?): IntArray {

        // Null item gives the "none" icon; activeFloorNumber 0 or below gives icon_floor_1, 1
        // gives icon_floor_2, and 2 or more gives icon_floor_3.
        val icFloor =
                if (item == null) R.drawable.icon_floor_none
                else if (item.activeFloorNumber > 0) {
                    if (item.activeFloorNumber == 1) R.drawable.icon_floor_2 else R.drawable.icon_floor_3
                } else R.drawable.icon_floor_1

        // Both setupIcons and setupReadOnly walk this array in steps of 2, reading ids at even
        // indices, so every id must stay directly followed by its icon.
        return intArrayOf(
                R.id.action_undo, R.drawable.icon_undo,
                R.id.action_redo, R.drawable.icon_redo,
                R.id.action_snapshot, R.drawable.icon_photo,
                R.id.action_floors, icFloor,
                R.id.action_settings, R.drawable.icon_settings,
                R.id.action_share, R.drawable.icon_share,
                R.id.action_add_ruler, R.drawable.icon_ruler,
                R.id.action_item_info, R.drawable.icon_info,
                R.id.action_item_paint, R.drawable.icon_tools,
                R.id.action_item_open_close, R.drawable.icon_open_close,
                R.id.action_item_clone, R.drawable.icon_clone,
                R.id.action_item_flip_vertical, R.drawable.icon_flip_vertical,
                R.id.action_item_flip_horizontal, R.drawable.icon_flip_horizontal,
                R.id.action_item_split_wall, R.drawable.icon_line_split,
                R.id.action_item_show, R.drawable.icon_show,
                R.id.action_item_hide, R.drawable.icon_hide,
                R.id.action_item_delete, R.drawable.icon_trash,
                R.id.action_view_mode_cardboard, R.drawable.icon_cardboard,
                R.id.action_save_to_file, R.drawable.icon_download,
                R.id.action_clone_project, R.drawable.icon_clone
        )
    }

    /**
     * Tints the cached vector for the icon resource with the given color, loading and caching it
     * on the first request.
     */
    private fun getMenuIcon(context: Context, icon: Int, color: Int): Drawable {

        var drawable: Drawable? = cache.get(icon)

        if (drawable == null) {
            // Throws if DrawableUtils.vector returns null for the resource.
            drawable = DrawableUtils.vector(context, icon, null)!!
            cache.put(icon, drawable)
        }

        return DrawableUtils.tint(drawable!!, color)
    }

    private fun isItemCloseEnabled(item: Item?) =
            item is ItemDoor || item is ItemOpenClose

    /**
     * Walls are excluded unless they are rulers, and points are always excluded; a null item
     * passes, but every caller ANDs this with the selection flag.
     */
    private fun isItemDeleteEnabled(item: Item?) =
            (item !is ItemWall || item is ItemRuler) && item !is ItemPoint

    /**
     * Requires an ItemNs; windows are excluded unless they are also doors.
     */
    private fun isItemFlipEnabled(item: Item?) =
            item is ItemNs && (item !is ItemWindow || item is ItemDoor)

    /**
     * Show/hide applies only to non-ruler walls belonging to a room, while splitting (below)
     * applies only to those belonging to the ground.
     */
    private fun isItemHideEnabled(item: Item?) =
            item is ItemWall && item !is ItemRuler && item.parentItem is ItemRoom

    private fun isItemSplitWallEnabled(item: Item?) =
            item is ItemWall && item !is ItemRuler && item.parentItem is ItemGround

    /**
     * Configures the actions for the selected item and returns visible, which setup stores as
     * itemMenuVisible. Info visibility comes from hasInfo, and split-wall visibility from its
     * predicate alone, without the visible flag.
     */
    private fun setupForItem(helper: HelperEditor, builder: MenuBuilder, item: Item?, visible: Boolean,
                             hasInfo: Boolean, editable: Boolean, closeable: Boolean, cloneable: Boolean): Boolean {

        val flipEnabled = visible && isItemFlipEnabled(item)
        val hideEnabled = visible && isItemHideEnabled(item)
        val separatorVisible = visible
        // Unknown items never get properties, open/close or clone, even when selected.
        val isUnknown = item is ItemUnknown
        val openCloseVisible = visible && !isUnknown && closeable
        val deleteVisible = visible && isItemDeleteEnabled(item)
        val propertiesVisible = visible && !isUnknown
        val cloneVisible = visible && !isUnknown && cloneable

        builder.item(R.id.action_item_info)
                .setVisible(hasInfo)
                .build(ItemInfoListener(helper, dialogLauncher, builtInDataManager))

        builder.item(R.id.action_item_paint)
                .setVisible(propertiesVisible)
                .setEnabled(editable)
                .build(ItemPropertiesListener(helper))

        builder.item(R.id.action_item_open_close)
                .setVisible(openCloseVisible)
                .build(ItemOpenCloseListener(helper))

        builder.item(R.id.action_item_clone)
                .setVisible(cloneVisible)
                .build(ItemDuplicateListener(helper))

        builder.item(R.id.action_item_delete)
                .setVisible(deleteVisible)
                .build(ItemDeleteListener(helper))

        builder.item(R.id.action_item_flip_vertical)
                .setVisible(flipEnabled)
                .build(ItemFlipListener(helper, true))

        builder.item(R.id.action_item_flip_horizontal)
                .setVisible(flipEnabled)
                .build(ItemFlipListener(helper, false))

        builder.item(R.id.action_item_split_wall)
                .setVisible(isItemSplitWallEnabled(item))
                .build(ItemWallSplitListener(helper))

        // The cast is reached only when hideEnabled is true, which already proves the item is an
        // ItemWall, so it cannot throw here; show and hide are mutually exclusive by the hidden
        // flag.
        builder.item(R.id.action_item_show)
                .setVisible(hideEnabled && ((item as ItemWall).hidden))
                .build(ItemVisibilityListener(helper))

        builder.item(R.id.action_item_hide)
                .setVisible(hideEnabled && !(item as ItemWall).hidden)
                .build(ItemVisibilityListener(helper))

        // Separator_1 follows the item group, though setupForScreenSizes may hide it again on
        // narrow screens.
        builder.item(R.id.separator_1).setVisible(separatorVisible)

        return separatorVisible
    }


    /**
     * Adapts the toolbar to the larger screen dimension in dp and returns whether the view mode
     * may use an inline switch. For example, 900 leaves everything and returns true. 700 moves the
     * always-present actions to overflow and returns true. 600 with an item selected also hides
     * separator_1 and returns false.
     */
    private fun setupForScreenSizes(context: Context, builder: MenuBuilder, disabled: Boolean, colorDisabled: Int,
                                    itemMenuVisible: Boolean, screenSize: Int): Boolean {

        val separator: Boolean
        val itemsAlways = intArrayOf(
                R.id.action_undo, R.id.action_redo,
                R.id.action_settings, R.id.action_save_to_file, R.id.action_share,
                R.id.action_add_ruler)

        // Hidden by default; it reappears only on small screens while disabled, as a greyed
        // overflow-style icon.
        builder.item(R.id.action_menu).setVisible(false)

        if (screenSize < 800) {

            val hasOverflow = screenSize < 640 && itemMenuVisible

            if (hasOverflow) {
                separator = false
                builder.item(R.id.separator_1).setVisible(false)
            } else {
                separator = true
            }

            builder.item(R.id.separator_0).setVisible(false)

            if (disabled) {

                // The ImageView takes the theme's actionOverflowButtonStyle attribute, looked up
                // by name, so it shows the overflow icon; that icon is then tinted with the
                // disabled color.
                val imageView = ImageView(context, null, SystemUtils.getResourceId(context, "actionOverflowButtonStyle", "attr"))
                imageView.setImageDrawable(DrawableUtils.tint(imageView.drawable, colorDisabled))

                builder.item(R.id.action_menu)
                        .setActionView(imageView)
                        .setVisible(true)
            }

            for (i in itemsAlways.indices) {
                val itemMenu = builder.item(itemsAlways[i])
                // Reads isEnabled, so setupGeneralItems must run first; while disabled these
                // actions are hidden rather than moved, since the real overflow is replaced by the
                // inert action_menu view.
                if (!itemMenu.isEnabled || disabled) {
                    itemMenu.setVisible(false)
                } else {
                    itemMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                }
            }
        } else {
            separator = true
        }

        return separator
    }

    /**
     * Undo and redo need an active state and a history able to move in that direction, so a null
     * history disables both. Share depends only on the project having a uid, and the ruler action
     * is hidden in 3D.
     */
    private fun setupGeneralItems(builder: MenuBuilder, helper: HelperEditor, disabled: Boolean,
                                  model: Project?, history: ProjectHistory?, editor3D: Boolean) {
        builder.item(R.id.action_undo)
                .setEnabled(!disabled && history != null && history.hasBack)
                .build(HistoryGoListener(helper, true))

        builder.item(R.id.action_redo)
                .setEnabled(!disabled && history != null && history.hasForward)
                .build(HistoryGoListener(helper, false))

        builder.item(R.id.action_share)
                .setEnabled(model?.uid != null)
                .build(ProjectShareListener(helper, userManager, projectManager))

        builder.item(R.id.action_add_ruler)
                .setEnabled(!disabled)
                .setVisible(!editor3D)
                .build(ItemRulerAddListener(helper))
    }

    /**
     * Picks one of three layouts for the 2D/3D toggle. With separator true it becomes an inline
     * switch. With a pending mode switch or a disabled state it is hidden. Otherwise it becomes an
     * overflow text entry titled with the other mode. Cardboard is sent to overflow only in that
     * last case.
     */
    private fun setupIconViewMode(context: Context, helper: HelperEditor, builder: MenuBuilder, disabled: Boolean,
                                  cardboardEnabled: Boolean, editor3D: Boolean, separator: Boolean, modeRequested: Boolean) {
        var actionViewMode = false

        builder.item(R.id.action_view_mode).also { item ->
            if (separator) {

                val view = EditorDimensionSwitchView(context, !disabled)

                // Checked when already in 3D or when a mode change is pending, so the switch shows
                // the target mode while the change runs.
                view.setChecked(editor3D || modeRequested)

                // A disabled switch gets no listener, so toggling it does nothing.
                if (!disabled) {
                    view.setOnCheckedChangeListener { _, _ -> helper.changeMode(false) }
                }

                item.setActionView(view)

                actionViewMode = true
            } else if (modeRequested || disabled) {
                item.setVisible(false)
                actionViewMode = true
            } else {
                item.setTitle(context, if (editor3D) R.string.view_2d else R.string.view_3d)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
            }
        }.build(ChangeViewModeListener(helper, false))


        builder.item(R.id.action_view_mode_cardboard).also { item ->
            if (cardboardEnabled) {
                item.setEnabled(!disabled)
                if (!actionViewMode) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                }
            } else {
                item.setVisible(false).setEnabled(disabled)
            }
        }.build(ChangeViewModeListener(helper, true))
    }

    /**
     * Runs after visibility has been set, so hidden items get no icon. While disabled, every
     * visible listed item is also forced disabled and drawn in the disabled color.
     */
    private fun setupIcons(context: Context, builder: MenuBuilder, disabled: Boolean,
                           icons: IntArray, enabledColor: Int, disabledColor: Int) {

        for (i in 0 until icons.size step 2) {
            var item: MenuBuilderItem? = builder.item(icons[i])

            // Covers a null item too, since null != true.
            if (item?.isVisible != true) {
                item = null
            }

            item?.also {

                if (disabled) {
                    it.setEnabled(false)
                }

                it.setIcon(context, icons[i + 1], if (disabled || !it.isEnabled) disabledColor else enabledColor)
            }
        }
    }

    /**
     * In read-only mode, every listed id outside READ_ONLY is hidden; ids absent from icons, such
     * as view_mode or wishlist, are untouched. Outside read-only mode, only clone-project is
     * hidden.
     */
    private fun setupReadOnly(builder: MenuBuilder, icons: IntArray, editorReadOnly: Boolean) {
        if (editorReadOnly) {
            for (i in 0 until icons.size step 2) {
                val id = icons[i]
                if (!READ_ONLY.contains(id)) {
                    builder.item(id).setVisible(false)
                }
            }
        } else {
            builder.item(R.id.action_clone_project).setVisible(false)
        }
    }

    /**
     * Replaces each separator item's view with a divider image, using the disabled variant while
     * disabled.
     */
    private fun setupSeparators(context: Context, builder: MenuBuilder, disabled: Boolean) {

        val iconId = if (disabled) R.drawable.divider_editor_menu_disabled else R.drawable.divider_editor_menu

        for (id in SEPARATORS) {
            val item = builder.item(id)
            val imageView = ImageView(context)
            imageView.setImageResource(iconId)
            item.setActionView(imageView)
        }
    }

    fun dispose() {
        if (!disposed) {
            cache.clear()
            disposed = true
        }
    }

    fun isItemMenuVisible() =
            itemMenuVisible

    /**
     * Returns null when disposed or without a context; otherwise returns the configured builder,
     * with settings, save-to-file, clone, floors, snapshot and wishlist set last, after read-only
     * filtering.
     */
    fun setup(context: Context?, helper: HelperEditor, inflater: MenuInflater, menu: Menu, item: ItemProject?, model: Project?, history: ProjectHistory?,
              loading: Boolean, stopping: Boolean, cardboardEnabled: Boolean): MenuBuilder? {
        if (disposed || context == null) return null

        // Overrides build so the produced listeners are wrapped in the gate class below.
        val builder = object : MenuBuilder(inflater, menu, R.menu.actionbar_editor) {
            override fun build(): MenuItemListeners {
                return MenuItemListeners(super.build(), helper)
            }
        }

        // Loading and stopping both make the whole menu inactive for this pass.
        val disabled = loading || stopping
        val icons = getIcons(item)
        val iconDisabledColor = ContextCompat.getColor(context, R.color.toolbar_disabled)
        // The wishlist entry is both shown and enabled only when active and enabled in
        // configuration.
        val wishlistDialogVisible = !disabled && configuration.enableWishlistDialog()

        this.setupGeneralItems(builder, helper, disabled, model, history, helper.isEditor3D)

        val selectedItem = helper.editor?.selectedItem
        val itemVisible = selectedItem != null
        // Disables the properties action while its popup is already open.
        val editable = !helper.isItemPropertiesPopupVisible
        // Open/close is offered only in the 3D editor.
        val closeable = helper.isEditor3D && isItemCloseEnabled(selectedItem)

        itemMenuVisible = this.setupForItem(helper, builder, selectedItem, itemVisible,
                builtInDataManager.hasInfo(selectedItem), editable,
                closeable, helper.getCanClone(selectedItem))

        // The returned flag is passed to setupIconViewMode as its separator argument and decides
        // whether the inline switch is used.
        val modeSeparator = this.setupForScreenSizes(context, builder, disabled, iconDisabledColor,
                itemMenuVisible, SystemUtils.getScreenSizeDpMax(context))

        this.setupIcons(context, builder, disabled, icons, ContextCompat.getColor(context, R.color.toolbar), iconDisabledColor)
        this.setupSeparators(context, builder, disabled || loading)
        this.setupIconViewMode(context, helper, builder, disabled, cardboardEnabled,
                helper.isEditor3D, modeSeparator, helper.isModeSwitchRequested)
        this.setupReadOnly(builder, icons, helper.isReadOnly)

        return builder
                .item(R.id.action_settings).build(ProjectSettingsListener(helper, dialogLauncher))
                .item(R.id.action_save_to_file)
                .setVisible(false)
                .build(ProjectSaveToFileListener(helper, configuration, userManager, dialogLauncher))

                .item(R.id.action_clone_project).build(ProjectDuplicateListener(helper, projectManager, userManager, messageManager))
                .item(R.id.action_floors).build(FloorsListener(helper, editorPopupBuilder))
                .item(R.id.action_snapshot).build(SnapshotListener(helper))
                .item(R.id.action_wishlist_items).setEnabled(wishlistDialogVisible).setVisible(wishlistDialogVisible).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER).build(WishListListener(helper, dialogLauncher))
    }

    // only forwards menu clicks while the editor allows it
    private class MenuItemListeners(private val source: com.obrera.library.services.menu.MenuItemListeners, private val helper: HelperEditor) : com.obrera.library.services.menu.MenuItemListeners() {

        /**
         * Short-circuits, so when the helper refuses, the wrapped listeners are never consulted
         * and false is returned.
         */
        override fun onOptionsItemSelected(activity: Activity?, menuItem: MenuItem?): Boolean {
            return helper.canExecuteMenuListener() && source.onOptionsItemSelected(activity, menuItem)
        }
    }

    companion object {

        private val SEPARATORS = intArrayOf(R.id.separator_0, R.id.separator_1)
        /**
         * Listed ids that setupReadOnly leaves visible in read-only mode.
         */
        private val READ_ONLY = intArrayOf(
                R.id.action_snapshot, R.id.action_floors, R.id.action_share, R.id.action_view_mode_cardboard, R.id.action_clone_project)
    }
}

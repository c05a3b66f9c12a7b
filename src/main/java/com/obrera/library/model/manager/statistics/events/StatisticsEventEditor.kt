/*
 * Records analytics events for an editor's screens, items, floors and settings, with one public
 * method per event filling that event's parameter map. Every method goes through the private track
 * overload, which adds the editor mode and hands the name and map builder to the base track(name,
 * builder) from StatisticsEvent.Factory. Enum values are sent by their constant names, so renaming
 * a constant changes the recorded value. No state is kept between calls.
 */
package com.obrera.library.model.manager.statistics.events

object StatisticsEventEditor : StatisticsEvent.Factory() {

    /**
     * The mode is put before the caller's entries, so a caller key "mode" would overwrite it. A
     * null mode is still stored, as a null value under "mode". When parameters is null, only the
     * mode is recorded.
     */
    private fun track(name: String, mode: Mode?, parameters: (MutableMap<String, Any?>.() -> Unit)? = null) {
        track(name) {
            put("mode", mode?.name)
            parameters?.invoke(this)
        }
    }

    fun editor(mode: Mode?, readOnly: Boolean) {
        track("editor", mode) { put("read_only", readOnly) }
    }

    fun editorAction(mode: Mode?, action: Action) {
        track("editor_action", mode) { put("action", action.name) }
    }

    fun editorCatalog(mode: Mode?) {
        track("editor_catalog", mode)
    }

    fun editorCatalogCategory(mode: Mode?, category: Long, type: CatalogCategoryType) {
        track("editor_catalog_category", mode) {
            // The Long id is sent as text, so category 42 is stored as "42".
            put("category", category.toString())
            put("category_type", type.name)
        }
    }

    fun editorCatalogSearch(mode: Mode?, search: String, total: Int) {
        track("editor_catalog_search", mode) {
            put("search", search)
            put("total", total)
        }
    }

    fun editorClosed(mode: Mode?, readOnly: Boolean) {
        // Unlike editor, this event also carries a fixed action value, "closed".
        track("editor_closed", mode) {
            put("read_only", readOnly)
            put("action", "closed")
        }
    }

    fun editorFloors(mode: Mode?) {
        track("editor_floors", mode)
    }

    fun editorFloorsChanged(mode: Mode?, action: FloorAction) {
        track("editor_floors_changed", mode) { put("action", action.name) }
    }

    /**
     * item is nullable and is stored as a null value rather than left out.
     */
    fun editorItemAdd(mode: Mode?, type: ItemType, item: String?, source: ItemAddSource) {
        track("editor_item_add", mode) {
            put("type", type.name)
            put("item", item)
            put("source", source.name)
        }
    }

    /**
     * materials is a count, while size and position only flag whether those aspects changed.
     */
    fun editorItemChanged(mode: Mode?, type: ItemType, item: String?, materials: Int, size: Boolean, position: Boolean) {
        track("editor_item_changed", mode) {
            put("type", type.name)
            put("item", item)
            put("materials", materials)
            put("size", size)
            put("position", position)
        }
    }

    fun editorItemChangedMaterial(mode: Mode?, type: ItemType, item: String?, color: Boolean, textureOld: String?, textureNew: String?, textureRotation: Boolean, textureScale: Boolean) {
        track("editor_item_changed_material", mode) {
            put("type", type.name)
            put("item", item)
            put("color", color)
            // Old and new textures are packed into one string, old first; a null side becomes the
            // text "null", so old "oak" and new null give "oak:null".
            put("texture", "$textureOld:$textureNew")
            put("texture_rotation", textureRotation)
            put("texture_scale", textureScale)
        }
    }

    fun editorItemChangedRoom(mode: Mode?, materials: Int, wallsHeight: Boolean, wallsThickness: Boolean, roomTypeNew: Int?, roomTypeOld: Int?, roomTitle: Boolean, roomCeiling: Boolean, roomFlooring: Boolean) {
        track("editor_item_changed_room", mode) {
            put("materials", materials)
            put("walls_height", wallsHeight)
            put("walls_thickness", wallsThickness)
            // Unlike texture, the order here is new then old: new type 3 and old type 1 give
            // "3:1", and nulls appear as "null".
            put("room_type", "$roomTypeNew:$roomTypeOld")
            put("room_title", roomTitle)
            put("room_ceiling", roomCeiling)
            put("room_flooring", roomFlooring)
        }
    }

    fun editorItemChangedWall(mode: Mode?, materials: Int, thickness: Boolean, length: Boolean) {
        track("editor_item_changed_wall", mode) {
            put("materials", materials)
            put("thickness", thickness)
            put("length", length)
        }
    }

    fun editorItemEdit(mode: Mode?, type: ItemType, item: String?) {
        track("editor_item_edit", mode) {
            put("type", type.name)
            put("item", item)
        }
    }

    fun editorItemEditAction(mode: Mode?, type: ItemType, item: String?, action: ItemEditAction) {
        track("editor_item_edit_action", mode) {
            put("type", type.name)
            put("item", item)
            put("action", action.name)
        }
    }

    fun editorItemEditFinished(mode: Mode?, type: ItemType, item: String?, changed: Boolean) {
        track("editor_item_edit_finished", mode) {
            put("type", type.name)
            put("item", item)
            put("changed", changed)
        }
    }

    fun editorItemRemove(mode: Mode?, type: ItemType, item: String?) {
        track("editor_item_remove", mode) {
            put("type", type.name)
            put("item", item)
        }
    }

    fun editorMode(mode: Mode?, modeNew: Mode?) {
        // The mode before the switch goes under "mode" and the target mode under "mode_new"; a
        // null target is stored as a null value.
        track("editor_mode", mode) { put("mode_new", modeNew?.name) }
    }

    fun editorSettings(mode: Mode?) {
        track("editor_settings", mode)
    }

    fun editorSettingsChanged(mode: Mode?, setting: Setting) {
        // The recorded name uses the singular "setting", unlike the method name.
        track("editor_setting_changed", mode) { put("setting", setting.name) }
    }

    fun editorSettingsClosed(mode: Mode?) {
        track("editor_settings_closed", mode)
    }

    /**
     * Kotlin identifiers cannot start with a digit, so the underscores are part of the recorded
     * names "_2D" and "_3D".
     */
    enum class Mode {
        _2D, _3D, VR
    }

    /**
     * Lowercase snake_case constants are sent as written, for example "save_to_file".
     */
    enum class Action {
        undo, redo, share, save_to_file, snapshot
    }

    enum class Setting {
        project_title, project_background, metric_unit
        , grid, toggle_target_lines, toggle_objects, toggle_measurements
        , joystick, snapping, lock_walls, move_walls_one_direction, camera_on_ground
        , other
    }

    enum class FloorAction {
        create, rename, duplicate, remove, active, ordering
    }

    /**
     * When a caller has no better match, "other" is sent as the type.
     */
    enum class ItemType {
        ground, room, pr, window, door, wall, ruler, point, other
    }

    enum class ItemAddSource {
        catalog_click, catalog_drag, catalog_search_click, catalog_search_drag, duplicate, item_info
    }

    enum class ItemEditAction {
        toggle_show, wall_split, toggle_flip, toggle_closed
    }

    enum class CatalogCategoryType {
        category, subcategory
    }
}

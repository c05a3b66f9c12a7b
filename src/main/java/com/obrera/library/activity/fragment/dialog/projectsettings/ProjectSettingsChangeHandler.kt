/*
 * Connects editor view-option toggles to the ViewOptions settings and to editor statistics.
 * isChecked reads an option's current flag for display. onChanged returns a builder created from
 * the old options, with only the toggled flag set. getSetting names the statistics setting to
 * report for that toggle. The three methods share no state, so they can be called in any order.
 */
package com.obrera.library.activity.fragment.dialog.projectsettings

import com.obrera.library.model.manager.statistics.events.StatisticsEventEditor
import com.obrera.library.widget.editor.Editor
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions

object ProjectSettingsChangeHandler {
    /**
     * Both snapping options report as snapping, so statistics cannot tell them apart. Transparent
     * walls and any option not listed fall through to other.
     */
    fun getSetting(option: Editor.ViewOption): StatisticsEventEditor.Setting {
        return when (option) {
            Editor.VIEW_OPTION_OBJECTS -> StatisticsEventEditor.Setting.toggle_objects
            Editor.VIEW_OPTION_MEASUREMENTS -> StatisticsEventEditor.Setting.toggle_measurements
            Editor.VIEW_OPTION_TARGET_LINES -> StatisticsEventEditor.Setting.toggle_target_lines
            Editor.VIEW_OPTION_SNAP_TO_POINTS -> StatisticsEventEditor.Setting.snapping
            Editor.VIEW_OPTION_SNAP_TO_RULERS -> StatisticsEventEditor.Setting.snapping
            Editor.VIEW_OPTION_MOVE_WALLS_ON_ONE_DIMENSION -> StatisticsEventEditor.Setting.move_walls_one_direction
            Editor.VIEW_OPTION_POSITION_IN_3D_FIRST_FLOOR -> StatisticsEventEditor.Setting.camera_on_ground
            Editor.VIEW_OPTION_VIRTUAL_JOYSTICK -> StatisticsEventEditor.Setting.joystick
            Editor.VIEW_OPTION_LOCK_WALLS -> StatisticsEventEditor.Setting.lock_walls
            else -> StatisticsEventEditor.Setting.other
        }
    }

    /**
     * Any option not listed reads as unchecked. Transparent walls has its own flag here even
     * though getSetting reports it as other.
     */
    fun isChecked(viewOptions: ViewOptions, option: Editor.ViewOption) =
        when (option) {
            Editor.VIEW_OPTION_OBJECTS -> viewOptions.objects
            Editor.VIEW_OPTION_MEASUREMENTS -> viewOptions.measurements
            Editor.VIEW_OPTION_TARGET_LINES -> viewOptions.targetLines
            Editor.VIEW_OPTION_SNAP_TO_POINTS -> viewOptions.snapToPoints
            Editor.VIEW_OPTION_SNAP_TO_RULERS -> viewOptions.snapToRulers
            Editor.VIEW_OPTION_MOVE_WALLS_ON_ONE_DIMENSION -> viewOptions.moveWallsOnOneDimension
            Editor.VIEW_OPTION_POSITION_IN_3D_FIRST_FLOOR -> viewOptions.positionIn3dFirstFloor
            Editor.VIEW_OPTION_TRANSPARENT_WALLS -> viewOptions.transparentWalls
            Editor.VIEW_OPTION_VIRTUAL_JOYSTICK -> viewOptions.virtualJoystick
            Editor.VIEW_OPTION_LOCK_WALLS -> viewOptions.lockWalls
            else -> false
        }

    /**
     * The result is a builder that the caller must still build. Example: option
     * VIEW_OPTION_LOCK_WALLS with checked true calls only setLockWalls(true). An option not listed
     * here matches no branch, because the when has no else, so the builder is returned with
     * nothing set beyond what it was created with from old.
     */
    fun onChanged(old: ViewOptions, option: Editor.ViewOption, checked: Boolean): ViewOptions.Builder {
        return ViewOptions.Builder(old).apply {
            when (option) {
                Editor.VIEW_OPTION_OBJECTS -> this.setObjects(checked)
                Editor.VIEW_OPTION_MEASUREMENTS -> this.setMeasurements(checked)
                Editor.VIEW_OPTION_TARGET_LINES -> this.setTargetLines(checked)
                Editor.VIEW_OPTION_SNAP_TO_POINTS -> this.setSnapToPoints(checked)
                Editor.VIEW_OPTION_SNAP_TO_RULERS -> this.setSnapToRulers(checked)
                Editor.VIEW_OPTION_MOVE_WALLS_ON_ONE_DIMENSION -> this.setMoveWallsOnOneDimension(checked)
                Editor.VIEW_OPTION_POSITION_IN_3D_FIRST_FLOOR -> this.setPositionIn3DFirstFloor(checked)
                Editor.VIEW_OPTION_TRANSPARENT_WALLS -> this.setTransparentWalls(checked)
                Editor.VIEW_OPTION_VIRTUAL_JOYSTICK -> this.setVirtualJoystick(checked)
                Editor.VIEW_OPTION_LOCK_WALLS -> this.setLockWalls(checked)
            }
        }
    }
}

/*
 * Holds the editor's display and snapping switches, grid step and 3D navigation mode as final
 * fields, and moves them to and from an Android Bundle. A Builder starts from defaults, from an
 * existing ViewOptions or from a Bundle, then takes setter calls, and build copies its fields into
 * a new ViewOptions. toBundle and Builder(Bundle) use the same keys, so a round trip gives back
 * the same values. A key missing from the bundle keeps the Builder default.
 */
package com.obrera.library.widget.editor.projectresources.viewoptions;

import android.os.Bundle;

import com.obrera.library.widget.editor.editor3d.controller.navigation.Editor3DNavigation;

/**
 * The editor's view settings (project settings dialog, grid, 3D navigation mode). Immutable: a
 * change is made through a Builder seeded from the old options.
 */
public class ViewOptions {

    /**
     * Keys shared by toBundle and Builder(Bundle). Renaming one means a bundle written with the
     * old key is no longer read for that field, which then falls back to its default.
     */
    private static final String
            KEY_OBJECTS = "objects",
            KEY_MEASUREMENTS = "measurements",
            KEY_TARGET_LINES = "target_lines",
            KEY_SNAP_TO_POINTS = "snap_to_points",
            KEY_SNAP_TO_RULERS = "snap_to_rulers",
            KEY_MOVE_WALLS_ON_ONE_DIMENSION = "move_walls_on_one_dimension",
            KEY_POSITION_IN_3D_FIRST_FLOOR = "position_in_3d_first_floor",
            KEY_TRANSPARENT_WALLS = "transparent_walls",
            KEY_VIRTUAL_JOYSTICK = "virtual_joystick",
            KEY_LOCK_WALLS = "lock_walls",
            KEY_GRID_RENDER = "grid_render",
            KEY_GRID_SNAP = "grid_snap",
            KEY_GRID_SIZE = "grid_size",
            KEY_NAVIGATION_3D = "navigation_3d";

    public final boolean objects;
    public final boolean measurements;
    public final boolean targetLines;
    public final boolean snapToPoints;
    public final boolean snapToRulers;
    public final boolean moveWallsOnOneDimension;
    public final boolean positionIn3dFirstFloor;
    public final boolean transparentWalls;
    public final boolean virtualJoystick;
    public final boolean lockWalls;
    public final boolean gridRender;
    public final boolean gridSnap;
    /**
     * Grid step in centimetres.
     */
    public final long gridSize;
    /**
     * Can be null if setNavigation3D was given null or an old ViewOptions carried null. toBundle
     * then writes a null string, and Builder(Bundle) reads that as absent and keeps Spherical.
     */
    public final Editor3DNavigation.Navigation navigation3D;

    /**
     * Copies every builder field once. Later setter calls on the same builder do not change this
     * object, so one builder can build several options.
     */
    private ViewOptions(final Builder builder) {
        objects = builder.objects;
        measurements = builder.measurements;
        targetLines = builder.targetLines;
        snapToPoints = builder.snapToPoints;
        snapToRulers = builder.snapToRulers;
        moveWallsOnOneDimension = builder.moveWallsOnOneDimension;
        positionIn3dFirstFloor = builder.positionIn3dFirstFloor;
        transparentWalls = builder.transparentWalls;
        virtualJoystick = builder.virtualJoystick;
        lockWalls = builder.lockWalls;
        gridRender = builder.gridRender;
        gridSnap = builder.gridSnap;
        gridSize = builder.gridSize;
        navigation3D = builder.navigation3D;
    }

    /**
     * Returns a new Bundle on each call. The booleans and gridSize go in as primitives; the
     * navigation mode goes in as its enum constant name, which Builder(Bundle) reads back with
     * valueOf.
     */
    public Bundle toBundle() {
        final Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_OBJECTS, objects);
        bundle.putBoolean(KEY_MEASUREMENTS, measurements);
        bundle.putBoolean(KEY_TARGET_LINES, targetLines);
        bundle.putBoolean(KEY_SNAP_TO_POINTS, snapToPoints);
        bundle.putBoolean(KEY_SNAP_TO_RULERS, snapToRulers);
        bundle.putBoolean(KEY_MOVE_WALLS_ON_ONE_DIMENSION, moveWallsOnOneDimension);
        bundle.putBoolean(KEY_POSITION_IN_3D_FIRST_FLOOR, positionIn3dFirstFloor);
        bundle.putBoolean(KEY_TRANSPARENT_WALLS, transparentWalls);
        bundle.putBoolean(KEY_VIRTUAL_JOYSTICK, virtualJoystick);
        bundle.putBoolean(KEY_LOCK_WALLS, lockWalls);
        bundle.putBoolean(KEY_GRID_RENDER, gridRender);
        bundle.putBoolean(KEY_GRID_SNAP, gridSnap);
        bundle.putLong(KEY_GRID_SIZE, gridSize);
        // A null mode is written as a null string rather than skipped; getString then returns null
        // and the reader keeps its default.
        bundle.putString(KEY_NAVIGATION_3D, navigation3D == null ? null : navigation3D.name());
        return bundle;
    }

    /**
     * Reads what toBundle wrote; a null bundle gives the defaults.
     */
    public static ViewOptions fromBundle(final Bundle bundle) {
        // Also works for a bundle that lacks some keys, since each missing one keeps the Builder
        // default; an empty bundle gives gridSize 10 and Spherical navigation.
        return new Builder(bundle).build();
    }

    /**
     * The defaults live in these field initialisers. Each constructor starts from them and
     * overwrites only what its source supplies.
     */
    public static class Builder {
        private boolean objects = true;
        private boolean measurements = true;
        private boolean targetLines = true;
        private boolean snapToPoints = true;
        private boolean snapToRulers = true;
        private boolean moveWallsOnOneDimension = false;
        private boolean positionIn3dFirstFloor = false;
        private boolean transparentWalls = false;
        private boolean virtualJoystick = false;
        private boolean lockWalls = false;
        private boolean gridRender = true;
        private boolean gridSnap = true;
        /**
         * Default step of 10, which is 10 cm in the unit of the gridSize field.
         */
        private long gridSize = 10;
        private Editor3DNavigation.Navigation navigation3D = Editor3DNavigation.Navigation.Spherical;

        public Builder() {}

        /**
         * A null old gives the defaults, the same as the no-argument constructor.
         */
        public Builder(final ViewOptions old) {
            if (old != null) {
                objects = old.objects;
                measurements = old.measurements;
                targetLines = old.targetLines;
                snapToPoints = old.snapToPoints;
                snapToRulers = old.snapToRulers;
                moveWallsOnOneDimension = old.moveWallsOnOneDimension;
                positionIn3dFirstFloor = old.positionIn3dFirstFloor;
                transparentWalls = old.transparentWalls;
                virtualJoystick = old.virtualJoystick;
                lockWalls = old.lockWalls;
                gridRender = old.gridRender;
                gridSnap = old.gridSnap;
                gridSize = old.gridSize;
                navigation3D = old.navigation3D;
            }
        }

        /**
         * Each getter gets the current field value as its default, so an absent key leaves the
         * initialiser's value. A key holding another type also makes Android's typed getter return
         * that default.
         */
        public Builder(final Bundle bundle) {
            if (bundle != null) {
                objects = bundle.getBoolean(KEY_OBJECTS, objects);
                measurements = bundle.getBoolean(KEY_MEASUREMENTS, measurements);
                targetLines = bundle.getBoolean(KEY_TARGET_LINES, targetLines);
                snapToPoints = bundle.getBoolean(KEY_SNAP_TO_POINTS, snapToPoints);
                snapToRulers = bundle.getBoolean(KEY_SNAP_TO_RULERS, snapToRulers);
                moveWallsOnOneDimension = bundle.getBoolean(KEY_MOVE_WALLS_ON_ONE_DIMENSION, moveWallsOnOneDimension);
                positionIn3dFirstFloor = bundle.getBoolean(KEY_POSITION_IN_3D_FIRST_FLOOR, positionIn3dFirstFloor);
                transparentWalls = bundle.getBoolean(KEY_TRANSPARENT_WALLS, transparentWalls);
                virtualJoystick = bundle.getBoolean(KEY_VIRTUAL_JOYSTICK, virtualJoystick);
                lockWalls = bundle.getBoolean(KEY_LOCK_WALLS, lockWalls);
                gridRender = bundle.getBoolean(KEY_GRID_RENDER, gridRender);
                gridSnap = bundle.getBoolean(KEY_GRID_SNAP, gridSnap);
                gridSize = bundle.getLong(KEY_GRID_SIZE, gridSize);
                // getString is called without a default here, so a missing key is caught by the
                // null check below.
                final String navigation = bundle.getString(KEY_NAVIGATION_3D);
                if (navigation != null) {
                    // valueOf throws IllegalArgumentException for a name that is not a Navigation
                    // constant, for example a bundle still holding the name of a constant that was
                    // renamed.
                    navigation3D = Editor3DNavigation.Navigation.valueOf(navigation);
                }
            }
        }

        /**
         * Each setter returns this so calls chain, as in new Builder(old).setGridSize(20).build().
         */
        public Builder setObjects(boolean value) { objects = value; return this; }
        public Builder setMeasurements(boolean value) { measurements = value; return this; }
        public Builder setTargetLines(boolean value) { targetLines = value; return this; }
        public Builder setSnapToPoints(boolean value) { snapToPoints = value; return this; }
        public Builder setSnapToRulers(boolean value) { snapToRulers = value; return this; }
        public Builder setMoveWallsOnOneDimension(boolean value) { moveWallsOnOneDimension = value; return this; }
        public Builder setPositionIn3DFirstFloor(boolean value) { positionIn3dFirstFloor = value; return this; }
        public Builder setTransparentWalls(boolean value) { transparentWalls = value; return this; }
        public Builder setVirtualJoystick(boolean value) { virtualJoystick = value; return this; }
        public Builder setLockWalls(boolean value) { lockWalls = value; return this; }
        public Builder setGridRender(boolean value) { gridRender = value; return this; }
        public Builder setGridSnap(boolean value) { gridSnap = value; return this; }
        /**
         * No range check: a zero or negative step is stored as given.
         */
        public Builder setGridSize(long value) { gridSize = value; return this; }
        public Builder setNavigation3D(Editor3DNavigation.Navigation value) { navigation3D = value; return this; }

        /**
         * Can be called more than once; each call gives an independent snapshot of the current
         * fields.
         */
        public ViewOptions build() {
            return new ViewOptions(this);
        }
    }
}

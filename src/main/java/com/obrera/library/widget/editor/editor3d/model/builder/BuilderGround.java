/*
 * Turns a ground item's wall outline into triangulated floor and ceiling polygons and hands each
 * one to a PolygonBuilder callback, which produces the actual mesh. The constructor takes a
 * snapshot of the item in an Info. build() triangulates the bottom wall path, and for rooms also
 * an outline made from the wall bottom endpoints. It then routes both through build(...),
 * buildFloor and buildCeiling. The Info flags decide which polygons are emitted, at what height,
 * which way they face and whether they are two-sided.
 */
package com.obrera.library.widget.editor.editor3d.model.builder;

import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.walls.WallsInfo;
import com.obrera.library.walls.WallsInfoWall;
import com.obrera.library.widget.editor.helper.HelperGround;

import java.util.ArrayList;
import java.util.List;

public class BuilderGround {
    /**
     * Receives one triangulated polygon as a flat vertex array, with its height, whether it is a
     * downward-facing ceiling surface, and whether its back side must also be visible.
     */
    public interface PolygonBuilder {
        void buildPolygon(float[] vertexes, ItemMaterial material, float y, boolean ceil, boolean backSide);
    }

    public static class Info {
        protected final ItemMaterial material;
        protected final ItemMaterial materialCeiling;

        private final float height;
        private final float floorCeilingOffset;

        private final boolean firstFloor;
        private final boolean isOnActiveFloor;

        private final boolean forRoom;
        private final boolean buildFloor;
        private final boolean buildCeiling;

        private final WallsInfo wallsInfo;

        public Info(ItemGround ground, boolean firstFloor, boolean isOnActiveFloor, boolean buildFloor, boolean buildCeiling, boolean addFloorCeilingOffsets) {
            this.firstFloor = firstFloor;
            this.isOnActiveFloor = isOnActiveFloor;

            this.buildFloor = buildFloor;
            this.buildCeiling = buildCeiling;

            // Requested offsets lift the floor and lower the ceiling by 0.1, so a room of height 3
            // gets its floor at 0.1 and its ceiling at 2.9.
            this.floorCeilingOffset = addFloorCeilingOffsets ? 0.1f : 0.0f;

            wallsInfo = ground.getWallsInfo();

            if (ground instanceof ItemRoom) {
                forRoom = true;

                final ItemRoom room = (ItemRoom) ground;
                // A hidden ceiling leaves the ceiling material null, which makes buildCeiling skip
                // it; a hidden floor still gets a material, so the floor polygons are still
                // emitted.
                materialCeiling = room.getCeilingHidden() ? null : room.getMaterials()[1];
                material = room.getFloorHidden() ? new ItemMaterial("floor", 0) : ground.getMaterialFloor();

                height = room.height;
            } else {
                forRoom = false;
                material = ground.getMaterialFloor();
                materialCeiling = null;

                height = 0;
            }
        }
    }

    protected final Info data;

    private final PolygonBuilder builder;

    public BuilderGround(ItemGround ground, boolean firstFloor, boolean isOnActiveFloor, boolean buildFloor, boolean buildCeiling, boolean addFloorCeilingOffsets, PolygonBuilder builder) {
        this.data = new Info(ground, firstFloor, isOnActiveFloor, buildFloor, buildCeiling, addFloorCeilingOffsets);
        this.builder = builder;
    }

    private void buildCeiling(final float[] vertexesBottom, final float[] vertexesFull, final ItemMaterial material) {
        // Only rooms with a ceiling material and a positive height get a ceiling; non-room ground
        // has height 0 and a null ceiling material, so it never passes.
        if (!data.forRoom || material == null || data.height <= 0) {
            return;
        }
        final float y = data.height - data.floorCeilingOffset;
        // Off the active floor, an upward-facing top over the full outline is added before the
        // downward-facing underside from the bottom path.
        if (!data.isOnActiveFloor) {
            buildPolygon(vertexesFull, material, y, false, false);
        }
        buildPolygon(vertexesBottom, material, y, true, false);
    }

    private void buildFloor(final float[] vertexesBottom, final float[] vertexesFull, final ItemMaterial material) {
        // Rooms above the first floor also get a downward-facing surface over the full outline at
        // floor height, facing the storey below.
        if (data.forRoom && !data.firstFloor) {
            buildPolygon(vertexesFull, material, data.floorCeilingOffset, true, false);
        }
        // The main floor always faces up, and it is flagged two-sided only for non-room ground
        // above the first floor.
        buildPolygon(vertexesBottom, material, data.floorCeilingOffset, false, !data.forRoom && !data.firstFloor);
    }

    private void buildPolygon(float[] vertexes, ItemMaterial material, float y, boolean ceiling, boolean backSide) {
        // Null or empty vertex arrays and null materials are dropped here, so the callback never
        // sees them, including the null full outline of non-room ground.
        if (vertexes == null || vertexes.length <= 0 || material == null) {
            return;
        }
        builder.buildPolygon(vertexes, material, y, ceiling, backSide);
    }

    public void build() {
        if (data.wallsInfo == null) {
            return;
        }
        final float[] vertexesBottom = HelperGround.triangulate(data.wallsInfo.getPath(WallsInfoWall.Side.Bottom));
        if (vertexesBottom == null || vertexesBottom.length <= 0) {
            return;
        }

        float[] vertexesTop = null;
        if (data.forRoom) {
            final Vector2 vector = new Vector2();
            final List<Vector2> vertexesFull = new ArrayList<>();
            // Collects the start and end of each non-null wall's bottom segment, two points per
            // wall in wall order, as the outline for the full-room polygons.
            for (final WallsInfoWall wall : data.wallsInfo.get()) {
                if (wall != null) {
                    vertexesFull.add(new Vector2(vector.set(wall.getBottom().getStart()).x, vector.y));
                    vertexesFull.add(new Vector2(vector.set(wall.getBottom().getEnd()).x, vector.y));
                }
            }
            vertexesTop = HelperGround.triangulate(vertexesFull.toArray(new Vector2[0]));
        }

        build(vertexesBottom, vertexesTop, data.material, data.materialCeiling);
    }

    /**
     * Returns a new array on each call: index 0 holds the floor material and index 1 the ceiling
     * material, which is null for non-rooms and hidden ceilings.
     */
    public ItemMaterial[] getMaterials() {
        final ItemMaterial[] materials = new ItemMaterial[2];
        materials[0] = data.material;
        materials[1] = data.materialCeiling;
        return materials;
    }

    protected void build(final float[] vertexesBottom, final float[] vertexesFull, final ItemMaterial material, final ItemMaterial materialCeiling) {
        if (data.buildFloor) {
            buildFloor(vertexesBottom, vertexesFull, material);
        }
        if (data.buildCeiling) {
            buildCeiling(vertexesBottom, vertexesFull, materialCeiling);
        }
    }
}

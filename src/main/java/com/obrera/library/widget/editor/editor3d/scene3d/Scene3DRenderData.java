/*
 * Built once from a list of model instances, it prepares the draw lists, the scene bounds and the
 * walking obstacles. The constructor keeps the distinct items and puts instances without a plane
 * into renderGeneric. It groups the other instances by plane height in ascending order, sorts each
 * group by sublayer and copies each group twice, once with the attributes of each pass. The scene
 * bounds are the union of the instance bounds, recomputed under a lock on bounds when an item
 * moves. Wall obstacles for a walking camera are built on first request under a lock on this
 * object, and dropped when a wall or ground moves.
 */
package com.obrera.library.widget.editor.editor3d.scene3d;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.DepthTestAttribute;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.obrera.library.math.LineSegment;
import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.walls.WallHole;
import com.obrera.library.walls.WallsInfo;
import com.obrera.library.walls.WallsInfoWall;
import com.obrera.library.widget.editor.editor3d.model.Model3DInstance;
import com.obrera.library.widget.editor.editor3d.model.builder.WallHoles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One immutable snapshot of what the scene draws. Flat models (floors, ceilings, the earth and
 * grids) are grouped by their plane and drawn in two passes: first colour without depth writes,
 * in sublayer order, so coplanar faces never fight; then depth only.
 */
public class Scene3DRenderData {
    public final ItemProject itemProject;
    public final Model3DInstance[] list;
    public final List<Item> listItems;
    public final Model3DInstance[] renderGeneric;
    public final Model3DInstance[][] renderCoplanar;
    public final Model3DInstance[][] renderCoplanarNoDepthWrite;
    public final BoundingBox bounds = new BoundingBox();
    private final int[][] renderLayers;
    private NavigationObstacle[] navigationObstacles = null;

    public Scene3DRenderData(ItemProject itemProject, Model3DInstance[] list) {
        this.itemProject = itemProject;
        this.list = list;

        final List<Item> items = new ArrayList<>();
        final List<Model3DInstance> generic = new ArrayList<>();
        final Map<Float, List<Model3DInstance>> planes = new TreeMap<>();
        for (Model3DInstance instance : list) {
            // Each item is kept once, in the order it is first met.
            if (instance.item != null && !items.contains(instance.item)) {
                items.add(instance.item);
            }
            if (instance.model.plane == null) {
                generic.add(instance);
            } else {
                // Plane(Vector3.Y, y) stores y as d, so instances on planes of the same height
                // share a group, and the TreeMap orders the groups from lowest to highest.
                final Float y = instance.model.plane.getPlane().d;
                List<Model3DInstance> plane = planes.get(y);
                if (plane == null) planes.put(y, plane = new ArrayList<>());
                plane.add(instance);
            }
        }
        this.listItems = Collections.unmodifiableList(items);
        this.renderGeneric = generic.toArray(new Model3DInstance[0]);

        this.renderCoplanar = new Model3DInstance[planes.size()][];
        this.renderCoplanarNoDepthWrite = new Model3DInstance[planes.size()][];
        final int[] layer = new int[planes.size()];
        int index = 0;
        for (List<Model3DInstance> plane : planes.values()) {
            // A stable sort, so instances of one sublayer keep the list order.
            plane.sort((a, b) -> Integer.compare(a.model.plane.sublayer, b.model.plane.sublayer));
            // Colour pass: the depth test is LEQUAL with depth writes off, so each later face of a
            // plane is drawn over the earlier ones in sublayer order.
            renderCoplanarNoDepthWrite[index] = copy(plane, new DepthTestAttribute(GL20.GL_LEQUAL, false), null);
            // Depth pass: blend factors ZERO for the source and ONE for the destination leave the
            // colour buffer unchanged, so this copy only writes depth.
            renderCoplanar[index] = copy(plane, new DepthTestAttribute(GL20.GL_LEQUAL, true), new BlendingAttribute(true, GL20.GL_ZERO, GL20.GL_ONE, 1f));
            layer[index] = index;
            index++;
        }
        // One layer holds every plane index in height order; with planes at y 0 and 3 it is {{0,
        // 1}}.
        this.renderLayers = new int[][]{layer};
        calculateBounds();
    }

    /**
     * The copies share the source's transform, so layout changes reach every pass.
     */
    private static Model3DInstance[] copy(List<Model3DInstance> plane, DepthTestAttribute depth, BlendingAttribute blending) {
        final Model3DInstance[] copies = new Model3DInstance[plane.size()];
        for (int i = 0; i < copies.length; i++) {
            final Model3DInstance source = plane.get(i);
            final ModelInstance instance = new ModelInstance(source.instance, source.instance.transform);
            for (Material material : instance.materials) {
                material.set(depth);
                if (blending != null) material.set(blending);
            }
            copies[i] = new Model3DInstance(source, instance);
        }
        return copies;
    }

    private void calculateBounds() {
        // inf empties the box so that ext can grow it. Instances with invalid bounds are skipped,
        // and a list with no valid bounds leaves the box invalid.
        bounds.inf();
        for (Model3DInstance instance : list) {
            if (instance.bounds.isValid()) bounds.ext(instance.bounds);
        }
    }

    /**
     * Planes grouped into layers; every plane index appears once.
     */
    public int[][] getRenderLayers() {
        return renderLayers;
    }

    /**
     * The scene bounds follow the moved item.
     */
    public void recalculateBounds(Item item) {
        synchronized (bounds) {
            calculateBounds();
        }
        synchronized (this) {
            // Only walls and grounds change the obstacle geometry; clearing the cache makes the
            // next getNavigationObstacles rebuild it.
            if (item instanceof ItemWall || item instanceof ItemGround) navigationObstacles = null;
        }
    }

    /**
     * One obstacle per visible wall, in plan units (x, z on the floor; y up, stacked by floor).
     */
    public NavigationObstacle[] getNavigationObstacles() {
        synchronized (this) {
            if (navigationObstacles == null) {
                final List<NavigationObstacle> obstacles = new ArrayList<>();
                // A wall may back several instances; done makes each wall add at most one
                // obstacle.
                final List<Item> done = new ArrayList<>();
                for (Model3DInstance instance : list) {
                    if (instance.item instanceof ItemWall && !done.contains(instance.item)) {
                        done.add(instance.item);
                        // Hidden walls and walls without geometry add no obstacle. The instance's
                        // zOffset becomes the obstacle's bottom.
                        final NavigationObstacle obstacle = ((ItemWall) instance.item).isHidden() ? null : wallBox((ItemWall) instance.item, instance.zOffset);
                        if (obstacle != null) obstacles.add(obstacle);
                    }
                }
                navigationObstacles = obstacles.toArray(new NavigationObstacle[0]);
            }
            return navigationObstacles;
        }
    }

    /**
     * The wall's box in plan units with its holes, or null when it has no geometry.
     */
    static NavigationObstacle wallBox(ItemWall item, float zOffset) {
        // Without a ground parent, walls info, an entry for this wall or a positive height, the
        // wall has no box.
        if (!(item.getParentItem() instanceof ItemGround)) return null;
        final WallsInfo info = ((ItemGround) item.getParentItem()).getWallsInfo();
        final WallsInfoWall wall = info == null ? null : info.get(item);
        if (wall == null || info.getHeight() <= 0) return null;
        return NavigationObstacle.create(wall, zOffset, info.getHeight(), WallHoles.INSTANCE.create(wall));
    }

    /**
     * A wall that a walking camera may not cross, except through a hole (a door) that is tall
     * enough at the camera's height.
     */
    public static class NavigationObstacle {
        public final float x1, z1, x2, z2, halfThickness, bottom, top;
        /**
         * Holes as [start, end, bottom, top]: start and end along the wall from (x1, z1), the
         * heights above the floor.
         */
        private final float[][] holes;

        public NavigationObstacle(float x1, float z1, float x2, float z2, float halfThickness, float bottom, float top, float[][] holes) {
            this.x1 = x1;
            this.z1 = z1;
            this.x2 = x2;
            this.z2 = z2;
            this.halfThickness = halfThickness;
            this.bottom = bottom;
            this.top = top;
            this.holes = holes;
        }

        static NavigationObstacle create(WallsInfoWall wall, float zOffset, float height, List<WallHole> holes) {
            // The wall's origin is added to the middle line's ends to give x1, z1 and x2, z2.
            final Vector2 origin = wall.getWall().getOrigin(new Vector2());
            final LineSegment middle = wall.getMiddle();
            final LineSegment top = wall.getTop();
            final Vector2 direction = middle.getDirection();
            // Distance of the top side from the middle line.
            final float halfThickness = Math.abs(direction.x * (top.getStart().y - middle.getStart().y) - direction.y * (top.getStart().x - middle.getStart().x));
            final float x1 = middle.getStart().x + origin.x, z1 = middle.getStart().y + origin.y;
            final float[][] holesAlong = new float[holes.size()][];
            for (int i = 0; i < holesAlong.length; i++) {
                final WallHole hole = holes.get(i);
                float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
                // polygon holds x, y pairs; a trailing odd value is skipped.
                for (int p = 0; p + 1 < hole.polygon.length; p += 2) {
                    // Each point is projected onto the wall's direction from (x1, z1); the
                    // smallest and largest results give the hole's span along the wall.
                    final float t = (hole.polygon[p] - x1) * direction.x + (hole.polygon[p + 1] - z1) * direction.y;
                    min = Math.min(min, t);
                    max = Math.max(max, t);
                }
                // The margin widens the span at both ends. The heights run from hole.z to hole.z
                // plus the hole's height.
                holesAlong[i] = new float[]{min - hole.margin, max + hole.margin, hole.z, hole.z + hole.height};
            }
            // The obstacle spans from zOffset up to zOffset plus the walls' height.
            return new NavigationObstacle(x1, z1, middle.getEnd().x + origin.x, middle.getEnd().y + origin.y, halfThickness, zOffset, zOffset + height, holesAlong);
        }

        /**
         * Whether a camera of the given radius at (x, y, z) touches the wall outside its holes.
         */
        public boolean blocks(float x, float y, float z, float radius) {
            // Outside the wall's height range, nothing is blocked.
            if (y < bottom || y > top) return false;
            final float dx = x2 - x1, dz = z2 - z1;
            final float length = (float) Math.sqrt(dx * dx + dz * dz);
            float along = 0;
            if (length > 0) {
                // This is the distance along the wall of the point's projection, clamped to the
                // segment, so px and pz below give the nearest point of the middle line. A
                // zero-length wall is treated as the single point (x1, z1).
                along = ((x - x1) * dx + (z - z1) * dz) / length;
                along = Math.max(0, Math.min(length, along));
            }
            final float px = length > 0 ? x1 + dx / length * along : x1;
            final float pz = length > 0 ? z1 + dz / length * along : z1;
            final float distance = (float) Math.sqrt((x - px) * (x - px) + (z - pz) * (z - pz));
            // A camera farther away than half the thickness plus the radius does not touch the
            // wall.
            if (distance > halfThickness + radius) return false;
            final float height = y - bottom;
            for (float[] hole : holes) {
                // The camera passes through a hole only when its whole radius fits inside the span
                // and its height lies in the hole's range. For a hole [1, 2, 0, 2.1] and radius
                // 0.2, along 1.5 at height 1.6 passes, while along 1.1 is blocked because 1.1 is
                // less than 1.2.
                if (along >= hole[0] + radius && along <= hole[1] - radius && height >= hole[2] && height <= hole[3]) return false;
            }
            return true;
        }
    }
}

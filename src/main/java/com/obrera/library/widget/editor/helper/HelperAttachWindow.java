/*
 * Snaps windows onto the walls of rooms on a floor, either while a window is being dragged or in
 * bulk for windows already placed. initializeWallInfo gathers every room wall, shifted by its
 * room's position, into one list. getNearest picks the closest wall within the snapping distance,
 * and snap places and turns the window along that wall's middle line. The drag path is start, then
 * any number of move calls, then stop. Every path shares the same item, list and scratch fields,
 * so one instance serves one operation at a time.
 */
package com.obrera.library.widget.editor.helper;

import android.util.Pair;

import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector3;
import com.obrera.library.math.Intersector;
import com.obrera.library.math.LineSegment;
import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.model.item.ItemWindow;
import com.obrera.library.model.item.helper.ItemLayout3DHelper;
import com.obrera.library.walls.WallsInfoWall;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

import java.util.ArrayList;
import java.util.List;

public class HelperAttachWindow {

    /**
     * Largest distance, in wall segment units, at which a point still snaps to a wall; a distance
     * of exactly 50 does not snap.
     */
    private static final int SNAPPING_DISTANCE_WALL = 50;

    /**
     * Scratch objects reused by nearly every call and passed between methods, so a call can
     * overwrite a value its caller still holds in one of them.
     */
    private final HelperSnapping helperSnapping = new HelperSnapping();
    private final ItemLayout layout = new ItemLayout();
    private final Vector2 vector = new Vector2();
    private final Vector2 vectorResult = new Vector2();
    private final Vector2 vectorPoint = new Vector2();
    private final Vector2 vectorPointMove = new Vector2();
    private final Vector2 vectorItem = new Vector2();
    private final Vector2 vectorTemp = new Vector2();
    private final Vector3 vector3Temp = new Vector3();

    /**
     * Walls of the current rooms in shared coordinates; empty until initializeWallInfo runs, and
     * empty again after stop.
     */
    private WallsInfoWallSnap[] list = new WallsInfoWallSnap[0];
    /**
     * Window being positioned; while it is null, move does nothing and returns false.
     */
    private ItemWindow item = null;
    /**
     * Signed offset from the window's centre to where it was grabbed, along its width axis; zero
     * when no grab position was given, so the centre follows the pointer.
     */
    private float pointStartProjection = 0;

    /**
     * Wall outline with every segment moved by its room's position, so walls from different rooms
     * can be compared against one pointer; also keeps a polygon built from the wall's polygon
     * points for inside tests.
     */
    private static class WallsInfoWallSnap extends WallsInfoWall {
        private final Polygon polygon = new Polygon(getPolygonPoints(false));

        /**
         * Translates each segment by origin into new segments; a null array stays null rather than
         * becoming empty.
         */
        private static LineSegment[] createWithOrigin(final LineSegment[] lineSegments, final Vector2 origin) {
            if (lineSegments == null)
                return null;
            final LineSegment[] result = new LineSegment[lineSegments.length];
            for (int i = 0; i < lineSegments.length; i++)
                result[i] = createWithOrigin(lineSegments[i], origin);
            return result;
        }

        /**
         * Copies both endpoints before adding the origin, so the source wall's segments are left
         * unchanged.
         */
        private static LineSegment createWithOrigin(final LineSegment lineSegment, final Vector2 origin) {
            return new LineSegment(
                    new Vector2(lineSegment.getStart()).add(origin.x, origin.y),
                    new Vector2(lineSegment.getEnd()).add(origin.x, origin.y)
            );
        }

        private WallsInfoWallSnap(final WallsInfoWall source, final Vector2 origin) {
            super(
                    source.getWall(),
                    createWithOrigin(source.getTop(), origin),
                    createWithOrigin(source.getMiddle(), origin),
                    createWithOrigin(source.getBottom(), origin),
                    createWithOrigin(source.getStart(), origin),
                    createWithOrigin(source.getEnd(), origin)
            );
        }
    }

    /**
     * Returns the wall with the smallest distance below SNAPPING_DISTANCE_WALL, or null. A point
     * inside the wall polygon counts as distance 0. Otherwise the distance is the minimum over the
     * middle, bottom and top segments, stopping once it reaches 0. For example, distances of 60,
     * 45 and 55 give 45, which snaps. On equal distances the earlier wall wins, because only a
     * strictly smaller value replaces it.
     */
    private WallsInfoWallSnap getNearest(final Vector2 point) {
        WallsInfoWallSnap nearestWall = null;
        Float nearestDistance = null;
        for (final WallsInfoWallSnap wall : list) {
            final Intersector intersector = Intersector.INSTANCE;
            float distance = wall.polygon.contains(point.x, point.y)
                    ? 0
                    : intersector.distanceSegmentPoint(wall.getMiddle().getStart(), wall.getMiddle().getEnd(), point);
            if (distance > 0) {
                distance = Math.min(distance, intersector.distanceSegmentPoint(wall.getBottom().getStart(), wall.getBottom().getEnd(), point));
                if (distance > 0)
                    distance = Math.min(distance, intersector.distanceSegmentPoint(wall.getTop().getStart(), wall.getTop().getEnd(), point));
            }
            if (distance < SNAPPING_DISTANCE_WALL && (nearestDistance == null || distance < nearestDistance)) {
                nearestDistance = distance;
                nearestWall = wall;
            }
        }
        return nearestWall;
    }

    /**
     * Stores the window and its half-width axis, (0.5, 0) scaled by the window's x size and turned
     * by 90, so a width of 120 gives a length of 60. With a position, pointStartProjection is the
     * projection of (position minus the window's layout position) onto that axis turned by the
     * window's Y rotation, i.e. where along the window it was grabbed.
     */
    private void initializeItem(final ItemWindow item, final Vector2 position) {
        this.item = item;
        vectorItem.set(0.5f, 0).scl(item.getSize(vector3Temp).x).rotate(90);
        pointStartProjection = position == null
                ? 0
                : LineSegment.Companion.project(
                vector.set(position)
                        .sub(item.getLayout(layout)
                                .getPosition(vectorTemp)),
                vectorTemp.set(vectorItem).rotate(layout.getRotationY()));
    }

    /**
     * Rebuilds list from room children only; other item types are skipped. vectorTemp holds each
     * room's position while its wall copies are built.
     */
    private void initializeWallInfo(final Item[] items) {
        List<WallsInfoWallSnap> listWall = new ArrayList<>();
        for (final Item item : items) {
            if (!(item instanceof ItemRoom))
                continue;
            final ItemRoom itemRoom = (ItemRoom) item;
            final WallsInfoWall[] listInfoWalls = itemRoom.getWallsInfo().get();
            itemRoom.getLayout(layout).getPosition(vectorTemp);
            for (final WallsInfoWall wallInfo : listInfoWalls)
                listWall.add(new WallsInfoWallSnap(wallInfo, vectorTemp));
        }
        list = listWall.toArray(new WallsInfoWallSnap[0]);
    }

    /**
     * Projects the point onto the line through the wall's middle segment and removes the grab
     * offset along the window axis turned to the wall angle. It then snaps the result to the grid
     * along the segment if options are given, and writes the position and Y rotation back to the
     * window's layout.
     */
    private void snap(final WallsInfoWallSnap wall, final Vector2 point, final ViewOptions viewOptions) {
        // The window's rotation is the wall direction's angle minus 90, so a middle direction with
        // angle 0 gives a rotation of -90.
        final float angle = vector.set(wall.getMiddle().getDirection()).angle() - 90f;
        // Copy the point first: move passes vectorTemp here, and vectorTemp is overwritten below
        // for the grab offset.
        vectorPoint.set(point);
        // Foot point: unit wall direction times the projection of (point minus segment start),
        // plus the segment start.
        vectorResult.set(vector)
                .nor()
                .scl(
                        LineSegment.Companion.project(vectorPoint.sub(wall.getMiddle().getStart()), vector)
                )
                .add(wall.getMiddle().getStart());
        // Skipped at zero, the value bulk attach always uses, so there the centre lands on the
        // projected point.
        if (pointStartProjection != 0)
            vectorResult.sub(
                    vectorTemp.set(vectorItem)
                            .rotate(angle)
                            .nor()
                            .scl(pointStartProjection)
            );
        if (viewOptions != null)
            helperSnapping.snapToGridAxisPointOnLineSegment(viewOptions, vectorResult, wall.getMiddle());
        item.setLayout(item.getLayout(layout).setRotationY(angle).setPosition(vectorResult));
    }

    /**
     * attach is called before the || so every floor is still processed after one has changed.
     */
    public boolean attach(final ItemProject project) {
        boolean changed = false;
        for (final Pair<Integer, ItemFloor> item : project.getFloors(false))
            changed = attach(item.second) || changed;
        return changed;
    }

    /**
     * Sets or clears the window's attachedTo uid on every call, so moving away from all walls
     * detaches the window. Returns whether a wall was found.
     */
    public boolean move(final Vector2 point, final ViewOptions viewOptions) {
        if (item == null)
            return false;
        final WallsInfoWallSnap wall = getNearest(vectorPointMove.set(point.x, point.y));
        item.setAttachedTo(wall == null ? null : ((ItemWall)wall.getWall()).getUid());
        if (wall != null) {
            snap(wall, vectorTemp.set(point.x, point.y), viewOptions);
            return true;
        }
        return false;
    }

    /**
     * The window must be set before move runs, because move returns early while no window is held.
     */
    public void start(final ItemFloor floor, final ItemWindow window, final Vector2 position, final ViewOptions viewOptions) {
        initializeItem(window, position);
        initializeWallInfo(floor.getChildren());
        move(position, viewOptions);
    }

    public void stop() {
        this.item = null;
        this.list = new WallsInfoWallSnap[0];
    }


    public boolean attach(final ItemFloor itemFloor) {
        return itemFloor != null && attach(itemFloor, itemFloor.getWindows(), null);
    }

    public boolean attach(final ItemFloor itemFloor, final ItemWindow item, final ViewOptions viewOptions) {
        return attach(itemFloor, new ItemWindow[]{item}, viewOptions);
    }

    /**
     * Uses this room's walls only but every window of the parent floor, so windows not near this
     * room have their attachedTo cleared.
     */
    public boolean attach(final ItemRoom itemRoom) {
        return itemRoom != null && attach(new Item[]{itemRoom}, ((ItemFloor) itemRoom.getParentItem()).getWindows(), null);
    }

    private boolean attach(final ItemFloor itemFloor, final ItemWindow[] windows, final ViewOptions viewOptions) {
        return itemFloor != null && attach(itemFloor.getChildren(), windows, viewOptions);
    }

    /**
     * Snaps each window's stored position, taken from ItemLayout3DHelper, with no grab offset.
     * Returns true only if some window ends up attached to a wall uid that is new or differs from
     * before; a window that becomes detached does not count.
     */
    private boolean attach(final Item[] rooms, final ItemWindow[] windows, final ViewOptions viewOptions) {
        initializeWallInfo(rooms);
        boolean changed = false;
        for (final ItemWindow window : windows) {
            initializeItem(window, null);
            final String attachedTo = window.getAttachedTo();
            move(ItemLayout3DHelper.item(window, layout).getPosition(vectorTemp), viewOptions);
            final String attachedToChanged = window.getAttachedTo();
            changed = changed || attachedToChanged != null && (attachedTo == null || !attachedTo.equals(attachedToChanged));
        }
        return changed;
    }
}

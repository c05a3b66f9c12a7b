/*
 * A drag runs as start, then execute for each finger position, then stop; getInitialized is true
 * after start with an item and until stop. start records the start positions and picks one of two
 * modes. Reshaping, for a point or a non-ruler wall, moves wall points; placing, for any other
 * item, sets its layout position. start returns the items whose drawing changes. execute works
 * from the recorded start state plus the finger's total offset, so errors don't add up over
 * frames.
 */
package com.obrera.library.widget.editor.editor2d.painter;

import android.graphics.PointF;

import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemPoint;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ItemRuler;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.model.item.ItemWindow;
import com.obrera.library.widget.editor.editor2d.Scene2D;
import com.obrera.library.widget.editor.helper.HelperAttachWindow;
import com.obrera.library.widget.editor.helper.HelperSnapping;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drags the selected item with the finger. The place snaps to the grid; a window snaps onto the
 * nearest room wall and turns to face it; a room takes the items standing in it along; a point
 * or a wall of a ground reshapes its walls. A corner is held as one point of each wall that meets
 * there, so those points move together. The view options lock the walls of rooms, snap a point
 * to the points of other grounds and of rulers, and move a wall only across itself.
 */
class HelperModifyMove {

    /**
     * The reach of a point snap, in the same units as the positions.
     */
    private static final float SNAP_DISTANCE = 20;

    private final HelperSnapping helperSnapping = new HelperSnapping();
    private final HelperAttachWindow helperAttachWindow = new HelperAttachWindow();
    private final ItemLayout layout = new ItemLayout();
    private final Vector2 position = new Vector2();
    private final Vector2 delta = new Vector2();

    private Item item = null;
    private ViewOptions viewOptions = null;
    private final PointF pointStart = new PointF();
    private final Vector2 positionStart = new Vector2();
    /**
     * Parallel to togetherStart: the entry at each index is the start position of the item at the
     * same index.
     */
    private final List<Item> together = new ArrayList<>();
    private final List<Vector2> togetherStart = new ArrayList<>();
    private boolean window = false;
    private boolean locked = false;
    private Item reshaped = null;
    /**
     * A unit vector across the dragged wall when moves are kept to one dimension; null otherwise.
     */
    private Vector2 across = null;
    private final List<Vector2> targets = new ArrayList<>();

    boolean getInitialized() {
        return item != null;
    }

    Item[] start(final Scene2D scene, final Item item, final PointF pointInitial, final ViewOptions viewOptions) {
        this.item = item;
        this.viewOptions = viewOptions == null ? new ViewOptions.Builder().build() : viewOptions;
        this.pointStart.set(pointInitial);
        this.together.clear();
        this.togetherStart.clear();
        this.window = false;
        // Rooms are locked here for the placing mode; the reshaping branch recomputes this from
        // the points' ground.
        this.locked = this.viewOptions.lockWalls && item instanceof ItemRoom;
        this.reshaped = null;
        this.across = null;
        this.targets.clear();

        if (item == null) {
            return new Item[0];
        }

        final List<Item> items = new ArrayList<>();

        if (item instanceof ItemPoint || item instanceof ItemWall && !(item instanceof ItemRuler)) {
            final ItemPoint[] points = item instanceof ItemPoint ? new ItemPoint[]{(ItemPoint) item} : ((ItemWall) item).getPoints();
            final ItemGround ground = points[0].getParentGround();
            // Without a ground, the points' parent item is what gets reshaped.
            reshaped = ground != null ? ground : points[0].getParentItem();
            locked = this.viewOptions.lockWalls && ground instanceof ItemRoom;
            points[0].getPoint(positionStart, true);
            for (ItemPoint point : points) {
                // Every point of each corner is added once. Dragging a wall whose two ends each
                // meet one other wall moves four points.
                for (ItemPoint part : point.getCorner()) {
                    if (!together.contains(part)) {
                        together.add(part);
                        togetherStart.add(part.getPoint(new Vector2(), true));
                    }
                }
            }
            if (item instanceof ItemWall && this.viewOptions.moveWallsOnOneDimension) {
                // The direction from the first point to the second, normalised and turned a
                // quarter turn, so it is perpendicular to the wall.
                across = points[1].getPoint(new Vector2(), true).sub(positionStart).nor().rotate90(1);
            }
            final List<Item> others = new ArrayList<>();
            if (item instanceof ItemPoint && this.viewOptions.snapToPoints) {
                others.addAll(Arrays.asList(scene.getItemProject().getActiveFloor().getChildren()));
            }
            if (item instanceof ItemPoint && this.viewOptions.snapToRulers) {
                others.addAll(Arrays.asList(scene.getRulers()));
            }
            // The reshaped item's own points never become targets. The targets are new vectors
            // taken now, so they don't follow later changes.
            others.remove(reshaped);
            for (Item other : others) {
                for (Item part : other.getTreeList()) {
                    if (part instanceof ItemPoint) targets.add(((ItemPoint) part).getPoint(new Vector2(), true));
                }
            }
            items.add(reshaped);
            // Only the reshaped item is returned, as the item whose drawing changes.
            return items.toArray(new Item[0]);
        }

        item.getLayout(layout).getPosition(positionStart);
        items.add(item);

        if (item instanceof ItemRoom) {
            for (ItemNs ns : ((ItemRoom) item).getItemsMovedTogether()) {
                together.add(ns);
                togetherStart.add(ns.getLayout(layout).getPosition(new Vector2()));
                items.add(ns);
            }
        } else if (item instanceof ItemWindow && item.getParentItem() instanceof ItemFloor) {
            window = true;
            // A window on a floor is handed to the attach helper, which may place it on a wall
            // while it moves.
            helperAttachWindow.start((ItemFloor) item.getParentItem(), (ItemWindow) item, new Vector2(positionStart), this.viewOptions);
        }

        return items.toArray(new Item[0]);
    }

    void execute(final PointF point) {
        final Item item = this.item;
        // A locked drag ignores finger moves but stays started until stop.
        if (item == null || locked) return;

        position.set(positionStart).add(point.x - pointStart.x, point.y - pointStart.y);

        if (reshaped != null) {
            if (!snapToTarget(position)) {
                // A point target, when one is in reach, replaces the grid snap.
                helperSnapping.snapToGridPoint(viewOptions, position);
            }
            delta.set(position).sub(positionStart);
            if (across != null) {
                final float distance = delta.dot(across);
                // Example: for a wall along the x axis, across is (0, 1) or (0, -1); a delta of
                // (30, 40) projects to (0, 40).
                delta.set(across).scl(distance);
            }
            for (int i = 0; i < together.size(); i++) {
                ((ItemPoint) together.get(i)).setPoint(togetherStart.get(i).x + delta.x, togetherStart.get(i).y + delta.y, true);
            }
            for (Item part : reshaped.getTreeList()) {
                // Every part of the reshaped item has its drawable reset, because its wall points
                // have moved.
                part.resetDrawable();
            }
            return;
        }

        if (window && helperAttachWindow.move(position, viewOptions)) {
            // When the attach helper handles the position, grid snapping and the layout step are
            // skipped.
            return;
        }

        helperSnapping.snapToGridPoint(viewOptions, position);
        item.setLayout(item.getLayout(layout).setPosition(position.x, position.y));

        // The delta is taken after snapping, so the items moved together follow the room's snapped
        // place.
        delta.set(position).sub(positionStart);
        for (int i = 0; i < together.size(); i++) {
            final Item moved = together.get(i);
            moved.setLayout(moved.getLayout(layout).setPosition(togetherStart.get(i).x + delta.x, togetherStart.get(i).y + delta.y));
        }
    }

    /**
     * Puts the position on the nearest snap target within reach of a point's handle.
     */
    private boolean snapToTarget(final Vector2 position) {
        Vector2 nearest = null;
        for (Vector2 target : targets) {
            // Example: targets 12 and 18 away give the one at 12; an exact tie keeps the earlier
            // target.
            if (target.dst(position) <= SNAP_DISTANCE && (nearest == null || target.dst(position) < nearest.dst(position))) {
                nearest = target;
            }
        }
        if (nearest != null) position.set(nearest);
        return nearest != null;
    }

    void stop() {
        if (window) {
            helperAttachWindow.stop();
        }
        // locked, across and targets are left as they are; start resets them.
        item = null;
        reshaped = null;
        window = false;
        together.clear();
        togetherStart.clear();
    }
}

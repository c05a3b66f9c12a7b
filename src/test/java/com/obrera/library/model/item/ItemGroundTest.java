package com.obrera.library.model.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.builder.ItemCloner;
import com.obrera.library.widget.editor.helper.CloneItemCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Splitting a wall and cloning items, as the editor's HelperEditorActions does, keep the project
 * consistent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ItemGroundTest {

    private ItemProject project;
    private ItemFloor floor;
    private ItemRoom room;

    /**
     * A floor with a room of four walls, 400 by 300, and a window on its first wall; the uids are
     * handed out by the project, as the editor does.
     */
    @Before
    public void setUp() {
        project = new ItemProject(new JSONObject());
        floor = new ItemFloor("p1");
        project.setFloor(floor, 0);
        floor.setParentItem(project);

        final ProviderUid uids = new CloneItemCallback(project);
        final float[] corners = {0, 0, 400, 0, 400, 300, 0, 300};
        final ItemWall[] walls = new ItemWall[4];
        for (int i = 0; i < 4; i++) {
            final int j = (i + 1) % 4;
            walls[i] = new ItemWall(null, new ItemPoint(null, corners[i * 2], corners[i * 2 + 1]),
                    new ItemPoint(null, corners[j * 2], corners[j * 2 + 1]), 10);
        }
        room = new ItemRoom(uids.createUid(), walls, floor, uids);
        room.setTitle("Kitchen");
        floor.add(room);

        final ItemWindow window = new ItemWindow(uids.createUid(), "window_1", null);
        window.setAttachedTo(room.getChildren()[0].getUid());
        floor.add(window);
        assertConsistent();
    }

    /**
     * Unique uids, each child's parent is the item that holds it, and each ground's walls form a
     * closed outline (each wall starts where the one before ends).
     */
    private void assertConsistent() {
        final Set<String> uids = new HashSet<>();
        for (Item item : project.getTreeList()) {
            if (item != project) {
                assertNotNull(item.getUid());
                assertTrue("uid twice: " + item.getUid(), uids.add(item.getUid()));
            }
            final Item[] children = item.getChildren();
            if (children != null) {
                for (Item child : children) {
                    if (child != null) {
                        assertSame(child.getUid(), item, child.getParentItem());
                    }
                }
            }
            if (item instanceof ItemGround) {
                final ItemWall[] walls = ((ItemGround) item).getChildren();
                for (int i = 0; i < walls.length; i++) {
                    assertEquals(walls[i].getPoints()[1].getPoint(), walls[(i + 1) % walls.length].getPoints()[0].getPoint());
                }
            }
        }
    }

    private static List<String> uids(Item item) {
        final List<String> uids = new ArrayList<>();
        for (Item part : item.getTreeList()) {
            uids.add(part.getUid());
        }
        return uids;
    }

    @Test
    public void splittingAWallKeepsTheOutlineAndUndoRestoresIt() {
        final ItemWall[] before = room.getChildren();
        final ItemWall wall = before[0];

        // HelperEditorActions.splitWall works the walls out, then ChangeWallsAction sets them.
        final Pair<ItemWall[], ItemWall[]> pair = room.splitWall(wall, new CloneItemCallback(project));
        assertEquals(4, room.getChildren().length);
        room.setWalls(pair.first);

        final ItemWall[] walls = room.getChildren();
        assertEquals(5, walls.length);
        assertSame(pair.second[0], walls[0]);
        assertSame(pair.second[1], walls[1]);
        assertSame(before[1], walls[2]);
        assertEquals(wall.getUid(), walls[0].getUid());
        assertEquals(new Vector2(0, 0), walls[0].getPoints()[0].getPoint());
        assertEquals(new Vector2(200, 0), walls[0].getPoints()[1].getPoint());
        assertEquals(new Vector2(400, 0), walls[1].getPoints()[1].getPoint());
        assertConsistent();
        // The window stays on the half that keeps the wall's uid.
        assertEquals(1, room.getItemsMovedTogether().length);
        for (ItemWall part : walls) {
            assertNotNull(room.getWallsInfo().get(part));
        }

        // Undo gives the old walls back, their points still theirs.
        room.setWalls(before);
        assertEquals(4, room.getChildren().length);
        assertSame(wall, wall.getPoints()[0].getParentItem());
        assertConsistent();

        // A wall of another ground, or one of no length, is not split.
        final ItemWall stray = new ItemWall("x1", new ItemPoint("x2", 0, 0), new ItemPoint("x3", 5, 5), 10);
        assertNull(room.splitWall(stray, new CloneItemCallback(project)).second);
        before[2].getPoints()[1].setPoint(400, 300, false);
        assertNull(room.splitWall(before[2], new CloneItemCallback(project)).second);
    }

    @Test
    public void clonesAreDeepCopiesAndDuplicateUidsAreFixed() {
        // HelperEditorActions.clone: a copy with uids from the project, added to the floor.
        room.setWallsThickness(24);
        final ItemRoom copy = ItemCloner.clone(room, null, new CloneItemCallback(project));
        floor.add(copy);
        assertConsistent();
        assertEquals("Kitchen", copy.getTitle());
        assertEquals(24, copy.getWallsThicknessRaw(), 0);
        assertEquals(4, copy.getChildren().length);
        for (Item part : copy.getTreeList()) {
            assertFalse(room.getTreeList().contains(part));
        }
        copy.getChildren()[0].getPoints()[0].setPoint(-50, -50, false);
        copy.getChildren()[3].getPoints()[1].setPoint(-50, -50, false);
        assertEquals(new Vector2(0, 0), room.getChildren()[0].getPoints()[0].getPoint());

        // A floor copy (the floors popup) belongs to the project with all its items.
        final ItemFloor floorCopy = ItemCloner.clone(floor, project, new CloneItemCallback(project));
        project.setFloor(floorCopy, 1);
        assertEquals(3, floorCopy.getChildren().length);
        assertNotSame(room, floorCopy.getChildren()[0]);
        assertEquals(((ItemRoom) floorCopy.getChildren()[0]).getChildren()[0].getUid(), ((ItemWindow) floorCopy.getChildren()[1]).getAttachedTo());
        assertConsistent();

        // A copy without a provider keeps the uids; in the project, fixDuplicateUids gives it new
        // ones and leaves the original's.
        final List<String> original = uids(room);
        final ItemRoom same = ItemCloner.clone(room, null, null);
        assertEquals(original, uids(same));
        floor.add(same);
        project.fixDuplicateUids();
        assertEquals(original, uids(room));
        assertConsistent();
    }
}

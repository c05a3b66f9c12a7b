/*
 * Tests picking and wall geometry in SelectionHelper and Scene3DRenderData.NavigationObstacle on
 * hand-built inputs without rendering. Instances get explicit axis-aligned bounds, so each pick
 * depends only on those boxes and on the item type. Two tests cast rays at items and at a slanted
 * wall, and one asks whether a camera at given coordinates is blocked by a wall with a door or a
 * window.
 */
package com.obrera.library.widget.editor.editor3d.scene3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.Ray;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemEarth;
import com.obrera.library.model.item.ItemGrid;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemPr;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.math.Vector2;
import com.obrera.library.widget.editor.editor3d.model.Model3D;
import com.obrera.library.widget.editor.editor3d.model.Model3DInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Picking in the 3D view: a ray against item bounds, and walls by their own box.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SelectionHelperTest {

    /**
     * Wraps an item in an instance with an empty model, then overwrites its bounds with the given
     * box. This box is the only geometry the picking below sees.
     */
    private static Model3DInstance instance(Item item, float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        final Model3DInstance instance = new Model3DInstance(null, null, item, new Model3D(new Model(), null), 0, null, true);
        instance.bounds.set(new Vector3(minX, minY, minZ), new Vector3(maxX, maxY, maxZ));
        return instance;
    }

    @Test
    public void theNearestItemOnTheRayIsPickedAndGridsAreSkipped() {
        final ItemPr near = new ItemPr("near");
        final ItemPr far = new ItemPr("far");
        final ItemGrid grid = new ItemGrid(new ItemEarth("earth", new Vector2(3000, 3000), new ItemMaterial("earth", 0)));
        // The grid box encloses the ray origin and both other boxes. The far box is listed before
        // the near one, so order alone cannot explain the pick.
        final Model3DInstance[] list = {
                instance(grid, -10, -1, -10, 10, 10, 10),
                instance(far, 0, 0, 8, 1, 1, 9),
                instance(near, 0, 0, 4, 1, 1, 5),
        };
        // From (0.5, 0.5, 0) along +z the ray enters the near box at z 4 and the far one at z 8.
        final Ray ray = new Ray(new Vector3(0.5f, 0.5f, 0), new Vector3(0, 0, 1));

        assertSame(near, SelectionHelper.pick(ray, list, null));
        // At x 5 the ray misses both unit-wide boxes (x 0..1) and hits only the grid, and the grid
        // is not returned even as the sole hit.
        assertEquals(null, SelectionHelper.pick(new Ray(new Vector3(5, 0.5f, 0), new Vector3(0, 0, 1)), list, null));
    }

    @Test
    public void aTapFromAbovePassesTheCeilingToTheSofaUnderIt() {
        final ItemRoom room = new ItemRoom("room", new ItemWall[0], null, null);
        final ItemPr sofa = new ItemPr("sofa");
        // The ceiling is a flat box at height 2.7 over the room, and a downward ray crosses it
        // before the sofa's top at 1. The sofa still wins.
        final Model3DInstance ceiling = new Model3DInstance(null, null, room, new Model3D(new Model(), new RenderPlane(2.7f, 3)), 0, null, true);
        ceiling.bounds.set(new Vector3(0, 2.7f, 0), new Vector3(4, 2.7f, 4));
        final Model3DInstance[] list = {ceiling, instance(sofa, 1, 0, 1, 2, 1, 2)};

        assertSame(sofa, SelectionHelper.pick(new Ray(new Vector3(1.5f, 10, 1.5f), new Vector3(0, -1, 0)), list, null));
    }

    @Test
    public void aSlantedWallIsHitOnlyAlongItself() {
        // A wall from (0, 0) to (400, 400) in plan units, 20 thick and 250 high.
        final Scene3DRenderData.NavigationObstacle wall = new Scene3DRenderData.NavigationObstacle(0, 0, 400, 400, 10, 0, 250, new float[0][]);
        // In these calls plan units scale down by 100: plan (200, 200), the wall's midpoint, sits
        // at scene (2, 2), and its 250 height at 2.5.
        final Vector3 point = new Vector3();

        // Down onto the middle of the wall: hit at its top, 2.5 below a camera at 5.
        assertEquals(2.5f, SelectionHelper.distanceToWall(new Ray(new Vector3(2, 5, 2), new Vector3(0, -1, 0)), wall, point), 0.001f);
        // Down onto a point of its bounding box far from the wall: a miss.
        assertTrue(SelectionHelper.distanceToWall(new Ray(new Vector3(3.5f, 5, 0.5f), new Vector3(0, -1, 0)), wall, point) < 0);
    }

    @Test
    public void aCameraPassesADoorButNotTheWallBesideIt() {
        // A wall along x from 0 to 400 with a door from 100 to 200, 210 high; eye at 160.
        final Scene3DRenderData.NavigationObstacle wall = new Scene3DRenderData.NavigationObstacle(0, 0, 400, 0, 10, 0, 250, new float[][]{{100, 200, 0, 210}});

        // At x 150 the eye at 160 is inside the door span 100..200 and under its 210 top, so it
        // passes. At x 300 it meets solid wall. With the third value at 40 it stands clear of the
        // wall line by more than the 10 half-thickness plus the 20 passed last.
        assertFalse(wall.blocks(150, 160, 0, 20));
        assertTrue(wall.blocks(300, 160, 0, 20));
        assertFalse(wall.blocks(300, 160, 40, 20));
        // A window (sill at 90) does not let the eye through.
        final Scene3DRenderData.NavigationObstacle windowWall = new Scene3DRenderData.NavigationObstacle(0, 0, 400, 0, 10, 0, 250, new float[][]{{100, 200, 90, 150}});
        // The opening runs only from 90 to 150, so an eye at 160 is above it and meets wall.
        assertTrue(windowWall.blocks(150, 160, 0, 20));
    }
}

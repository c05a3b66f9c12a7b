/*
 * Robolectric tests of the static methods Editor3D uses to choose what the 3D view draws, run on
 * an in-memory project with three floors and no activity. @Config swaps in the platform
 * Application class for the one the manifest names. The tests check the items loaded, in order
 * earth, grid, then floors up to the active one; that an empty floor slot is left out; and how
 * high the camera stands.
 */
package com.obrera.library.widget.editor.editor3d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemEarth;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemGrid;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The 3D view draws the plot, its grid and the floors up to the active one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class Editor3DFloorsTest {

    /**
     * The floors are fields so assertions can compare the very instances that project() placed.
     */
    private final ItemFloor ground = new ItemFloor("f0"), first = new ItemFloor("f1"), second = new ItemFloor("f2");

    /**
     * Fills floor slots 0 to 2, makes slot active the active floor, and adds a 3000 by 3000 earth.
     */
    private ItemProject project(int active) {
        final ItemProject project = new ItemProject(new JSONObject());
        project.setFloor(ground, 0);
        project.setFloor(first, 1);
        project.setFloor(second, 2);
        project.setActiveFloor(active);
        project.setEarth(new ItemEarth("earth", new Vector2(3000, 3000), new ItemMaterial("earth", 0)));
        return project;
    }

    @Test
    public void floorsAboveTheActiveOneAreNotLoaded() {
        // With floor 1 active: earth, a grid that is not the earth, then ground and first; second
        // lies above and is left out.
        final Item[] items = Editor3D.getItemsToLoad(project(1));

        assertEquals(4, items.length);
        assertTrue(items[0] instanceof ItemEarth);
        assertTrue(items[1] instanceof ItemGrid && !(items[1] instanceof ItemEarth));
        assertArrayEquals(new Item[]{ground, first}, new Item[]{items[2], items[3]});
    }

    @Test
    public void anEmptyFloorSlotIsSkipped() {
        final ItemProject project = project(2);
        // Emptying slot 1 leaves ground and the active second floor.
        project.setFloor(null, 1);

        assertEquals(java.util.Arrays.asList(ground, second), Editor3D.getFloorsDrawn(project));
    }

    @Test
    public void theCameraStandsOnTheActiveFloorUnlessTheGroundFloorIsAsked() {
        final ItemProject project = project(2);

        // With floor 2 active the camera is two default room heights up; asking for the ground
        // floor puts it at 0.
        assertEquals(2 * ItemRoom.DEFAULT_HEIGHT, Editor3D.getCameraFloorOffset(project, new ViewOptions.Builder().build()), 0.001f);
        assertEquals(0, Editor3D.getCameraFloorOffset(project, new ViewOptions.Builder().setPositionIn3DFirstFloor(true).build()), 0.001f);
    }
}

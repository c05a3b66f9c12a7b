/*
 * Wires both directions of the project JSON converters by hand, using a formatter and a catalog
 * whose lookups always return null, plus a configuration that reports catalog id 9. One test
 * builds a two-floor project with rooms, openings, models, a box, a lawn and an earth, writes it
 * to JSON, parses it back and writes it again; both JSON strings must be equal. The other parses
 * minimal JSON holding an unknown item class and a repeated uid. It checks the unknown item and
 * its keys are kept, a default earth is added and every uid comes back unique.
 */
package com.obrera.library.model.converter.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.math.Vector2;
import com.obrera.library.model.RoomTitle;
import com.obrera.library.model.Texture;
import com.obrera.library.model.converter.json.from.ProviderModel2D;
import com.obrera.library.model.converter.json.from.ToItemAutodetect;
import com.obrera.library.model.converter.json.from.ToItemGround;
import com.obrera.library.model.converter.json.from.ToItemGround_MembersInjector;
import com.obrera.library.model.converter.json.from.ToItemNs;
import com.obrera.library.model.converter.json.from.ToItemPr;
import com.obrera.library.model.converter.json.from.ToItemProject;
import com.obrera.library.model.converter.json.from.ToItemRoom;
import com.obrera.library.model.converter.json.from.ToItemUnknown;
import com.obrera.library.model.converter.json.from.ToMaterial;
import com.obrera.library.model.converter.json.from.ToMaterials;
import com.obrera.library.model.converter.json.to.FromItemAutodetect;
import com.obrera.library.model.converter.json.to.FromItemGround;
import com.obrera.library.model.converter.json.to.FromItemGround_MembersInjector;
import com.obrera.library.model.converter.json.to.FromItemNs;
import com.obrera.library.model.converter.json.to.FromItemPr;
import com.obrera.library.model.converter.json.to.FromItemProject;
import com.obrera.library.model.converter.json.to.FromItemRoom;
import com.obrera.library.model.converter.json.to.FromItemUnknown;
import com.obrera.library.model.converter.json.to.FromMaterial;
import com.obrera.library.model.converter.json.to.FromMaterials;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemDoor;
import com.obrera.library.model.item.ItemEarth;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemPoint;
import com.obrera.library.model.item.ItemPr;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ItemUnknown;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.model.item.ItemWindow;
import com.obrera.library.model.item.catalog.CatalogItem;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.services.utility.Formatter;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProjectJsonTest {

    private FromItemProject fromProject;
    private ToItemProject toProject;

    @Before
    public void setUp() {
        // Both suppliers yield null, so the formatter gets no context or settings objects.
        final Formatter formatter = new Formatter(() -> null, () -> null);
        // A catalog without items or room types.
        final BuiltInDataManager catalog = new BuiltInDataManager() {
            @Override
            public CatalogItem getCatalogItem(String id) {
                return null;
            }

            @Override
            public RoomTitle getRoomTitle(int type) {
                return null;
            }
        };
        // Only the catalog id is read from this configuration; the constructor arguments are null.
        final ApplicationConfiguration configuration = new ApplicationConfiguration(null, null, null) {
            @Override
            public int getCatalogId() {
                return 9;
            }
        };

        final FromMaterials fromMaterials = new FromMaterials(new FromMaterial(formatter));
        final FromItemGround fromGround = new FromItemGround();
        // The ground converter's material converter is set by field injection, not through its
        // constructor.
        FromItemGround_MembersInjector.injectFromMaterials(fromGround, fromMaterials);
        final FromItemRoom fromRoom = new FromItemRoom(fromMaterials);
        // The same injector accepts the room converter, so FromItemRoom is a FromItemGround and
        // needs that field set too.
        FromItemGround_MembersInjector.injectFromMaterials(fromRoom, fromMaterials);
        // Autodetect picks among the box, model, ground, room and unknown-item converters.
        fromProject = new FromItemProject(formatter, new FromItemAutodetect(new FromItemPr(fromMaterials),
                new FromItemNs(fromMaterials, catalog), fromGround, fromRoom, new FromItemUnknown()));

        final ToMaterial toMaterial = new ToMaterial(formatter);
        final ToMaterials toMaterials = new ToMaterials(toMaterial, formatter);
        final ToItemGround toGround = new ToItemGround();
        ToItemGround_MembersInjector.injectToMaterial(toGround, toMaterial);
        ToItemGround_MembersInjector.injectToMaterials(toGround, toMaterials);
        final ToItemRoom toRoom = new ToItemRoom(toMaterial, toMaterials, catalog);
        ToItemGround_MembersInjector.injectToMaterial(toRoom, toMaterial);
        // ToItemRoom likewise takes the ground converter's injected fields besides its constructor
        // arguments.
        ToItemGround_MembersInjector.injectToMaterials(toRoom, toMaterials);
        // The last argument supplies a ProviderModel2D over the stub catalog when ToItemProject
        // asks for one.
        toProject = new ToItemProject(formatter, new ToItemAutodetect(new ToItemPr(toMaterials), toGround, toRoom,
                new ToItemNs(toMaterials, catalog, configuration), new ToItemUnknown()), () -> new ProviderModel2D(catalog));
    }

    /**
     * Builds a closed outline from x, y pairs: wall i runs from corner i to corner i+1, and the
     * last wall wraps to corner 0. For 4 corners, wall 3 runs from (0,300) to (0,0). Each wall has
     * thickness 10+i and its own two points, named uid+"a"+i and uid+"b"+i.
     */
    private static ItemWall[] walls(String uid, float... corners) {
        final int count = corners.length / 2;
        final ItemWall[] walls = new ItemWall[count];
        for (int i = 0; i < count; i++) {
            final int j = (i + 1) % count;
            walls[i] = new ItemWall(uid + "w" + i,
                    new ItemPoint(uid + "a" + i, corners[i * 2], corners[i * 2 + 1]),
                    new ItemPoint(uid + "b" + i, corners[j * 2], corners[j * 2 + 1]), 10 + i);
        }
        return walls;
    }

    private static ItemProject createProject() {
        final ItemProject project = new ItemProject(new JSONObject());

        final ItemFloor ground = new ItemFloor("p1");
        ground.title = "Ground floor";
        // The floor is both stored at index 0 and given the project as its parent.
        project.setFloor(ground, 0);
        ground.setParentItem(project);

        // A 400 by 300 rectangle whose walls are "kw0" to "kw3".
        final ItemRoom kitchen = new ItemRoom("p2", walls("k", 0, 0, 400, 0, 400, 300, 0, 300), ground, null);
        kitchen.setLayout(new ItemLayout().setPosition(100, 50, 0));
        kitchen.height = 280;
        kitchen.setTitle("Kitchen");
        // walls() gave each wall its own thickness; the test later expects wall 3 to come back as
        // 13.
        kitchen.setWallsThickness(12);
        kitchen.setCeilingHidden(true);
        // Hides the fourth wall; the flag is checked after the round trip.
        kitchen.getChildren()[3].hidden = true;
        // Floor, ceiling, indoor and outdoor materials; the indoor one carries a texture with a
        // colour, scale and angle, and the outdoor colour has partial alpha.
        kitchen.setMaterials(new ItemMaterial("floor", 0xff336699), new ItemMaterial("ceil", 0xffffffff),
                new ItemMaterial("indoor", new Texture("wood_1", 0xff884422, 2f, 45f)), new ItemMaterial("outdoor", 0x80ff0000));
        ground.add(kitchen);

        final ItemDoor door = new ItemDoor("p3", "door_1", null);
        door.setLayout(new ItemLayout().setPosition(200, 0, 0).setRotation(0, 90, 0));
        // Attached to "kw0", the kitchen's first wall from (0,0) to (400,0).
        door.setAttachedTo("kw0");
        door.setClosed(true);
        door.setMaterials(new ItemMaterial[]{new ItemMaterial("frame", 0xff222222, 0xffcccccc, new Texture("oak"), 1)});
        ground.add(door);

        final ItemWindow window = new ItemWindow("p4", "window_1", null);
        window.setLayout(new ItemLayout().setPosition(400, 150, 90));
        // Attached to "kw1", the wall from (400,0) to (400,300).
        window.setAttachedTo("kw1");
        ground.add(window);

        final ItemNs sofa = new ItemNs("p5", "sofa_1", null);
        // Sets scale, flip and rotation so that all the layout fields take part in the JSON
        // comparison.
        sofa.setLayout(new ItemLayout().setPosition(150, 120, 0).setScale(1.5f, 1, 0.8f).setFlip(true, false).setRotation(5, 30, 0));
        // The null second slot must survive the round trip.
        sofa.setMaterials(new ItemMaterial[]{new ItemMaterial("fabric", 0xff00ff00), null});
        ground.add(sofa);

        final ItemPr box = new ItemPr("p6");
        box.textureMapping = 50;
        box.setLayout(new ItemLayout().setPosition(20, 20, 0).setScale(2, 1, 3));
        box.setMaterials(new ItemMaterial[]{new ItemMaterial("top", "marble"), new ItemMaterial("all", 0xff101010)});
        ground.add(box);

        // Three corners give a triangle of three walls, "lw0" to "lw2".
        final ItemGround lawn = new ItemGround("p7", walls("l", 600, 0, 900, 0, 750, 200), ground, null);
        lawn.setMaterialFloor(new ItemMaterial("floor", "grass"));
        ground.add(lawn);

        final ItemFloor upper = new ItemFloor("p8");
        project.setFloor(upper, 1);
        upper.setParentItem(project);
        // The upper floor holds only a triangular room.
        upper.add(new ItemRoom("p9", walls("u", 0, 0, 300, 0, 300, 300), upper, null));

        project.setEarth(new ItemEarth("p10", new Vector2(2000, 1500), new ItemMaterial("earth", 0xff00aa00, -1, new Texture("grass"), 0)));
        // Floor 1 is the upper floor; the restored project must keep it active.
        project.setActiveFloor(1);

        return project;
    }

    @Test
    public void aProjectGoesToJsonAndBackUnchanged() throws Exception {
        final ItemProject project = createProject();

        final JSONObject json = fromProject.convert(project);
        // Parses a reparsed copy of the JSON string, so the restored project shares no objects
        // with the written JSON.
        final ItemProject restored = toProject.convert(new JSONObject(json.toString()));

        // The main check: writing the restored project gives exactly the first JSON string, so
        // every field written survives.
        assertEquals(json.toString(), fromProject.convert(restored).toString());

        assertEquals(1, restored.getActiveFloorNumber());
        // Only floors 0 and 1 exist.
        assertNull(restored.getFloor(2));
        assertEquals("Ground floor", restored.getFloor(0).title);

        final Item[] items = restored.getFloor(0).getChildren();
        // Six items in the order they were added: kitchen, door, window, sofa, box, lawn.
        assertEquals(6, items.length);
        final ItemRoom kitchen = (ItemRoom) items[0];
        assertTrue(items[1] instanceof ItemDoor);
        // The negative checks make sure the window and the lawn did not come back as the more
        // specific door and room types.
        assertTrue(items[2] instanceof ItemWindow && !(items[2] instanceof ItemDoor));
        assertTrue(items[5] instanceof ItemGround && !(items[5] instanceof ItemRoom));
        for (Item item : items) {
            assertSame(restored.getFloor(0), item.getParentItem());
        }

        assertEquals("p2", kitchen.getUid());
        assertEquals("Kitchen", kitchen.getTitle());
        assertEquals(280, kitchen.height, 0);
        assertTrue(kitchen.getCeilingHidden());
        assertEquals(100, kitchen.getLayout(new ItemLayout()).getPositionX(), 0);
        final ItemWall[] walls = kitchen.getChildren();
        assertEquals(4, walls.length);
        assertSame(kitchen, walls[0].getParentItem());
        // Each point is parented to its own wall.
        assertSame(walls[1], walls[1].getPoints()[1].getParentItem());
        // Wall 1 runs from (400,0) to (400,300).
        assertEquals(400, walls[1].getPoints()[0].getPoint().x, 0);
        assertEquals(300, walls[1].getPoints()[1].getPoint().y, 0);
        assertEquals(13, walls[3].thickness, 0);
        assertTrue(walls[3].hidden);
        assertArrayEquals(project.getFloor(0).getChildren()[0].getMaterials(), kitchen.getMaterials());
        assertEquals(new Texture("wood_1", 0xff884422, 2f, 45f), kitchen.getMaterialWall(true).texture);

        final ItemDoor door = (ItemDoor) items[1];
        assertEquals("door_1", door.getModelId());
        assertEquals("kw0", door.getAttachedTo());
        assertTrue(door.getClosed());
        assertEquals(90, door.getLayout(new ItemLayout()).getRotationY(), 0);

        // The outdoor colour keeps its partial alpha.
        assertEquals(0x80ff0000, (int) kitchen.getMaterialWall(false).color);
        assertNull(((ItemNs) items[3]).getMaterials()[1]);
        assertEquals(50, ((ItemPr) items[4]).textureMapping);

        assertEquals(2000, restored.getEarth().getSize(new Vector2()).x, 0);
        assertEquals("grass", restored.getEarth().getMaterial().texture.name);
    }

    @Test
    public void unknownItemsAndKeysAreKeptAndUidsAreMadeUnique() throws Exception {
        // The unknown item reuses the Pr's puid "p2" and carries keys the app does not model; the
        // last Pr has no puid at all.
        final JSONObject unknown = new JSONObject().put("className", "Stairs").put("puid", "p2").put("steps", 12).put("a", 45).put("x", 10);
        final JSONObject json = new JSONObject()
                .put("className", "Project")
                .put("version", 3)
                .put("floors", new JSONArray().put(new JSONObject()
                        .put("className", "Floor")
                        .put("puid", "p1")
                        .put("items", new JSONArray()
                                .put(unknown)
                                .put(new JSONObject().put("className", "Pr").put("puid", "p2"))
                                .put(new JSONObject().put("className", "Pr")))));

        final ItemProject project = toProject.convert(json);

        // An earth of the default size is added.
        assertNotNull(project.getEarth());
        assertEquals(ItemEarth.DEFAULT_SIZE.x, project.getEarth().getSize(new Vector2()).x, 0);

        final Item[] items = project.getFloor(0).getChildren();
        assertTrue(items[0] instanceof ItemUnknown);
        // The key "a" is read as the Y rotation, 45.
        assertEquals(45, items[0].getLayout(new ItemLayout()).getRotationY(), 0);

        // Every item below the project needs a uid, and no two may match, so both the repeated
        // "p2" and the missing uid must have been resolved.
        final Set<String> uids = new HashSet<>();
        for (Item item : project.getTreeList()) {
            if (item != project) {
                assertNotNull(item.getUid());
                assertTrue(item.getUid(), uids.add(item.getUid()));
            }
        }

        final JSONObject written = fromProject.convert(project);
        assertEquals(3, written.getInt("version"));
        final JSONObject unknownWritten = written.getJSONArray("floors").getJSONObject(0).getJSONArray("items").getJSONObject(0);
        assertEquals("Stairs", unknownWritten.getString("className"));
        // The unknown item keeps "p2", so the uid that was changed is the Pr's.
        assertEquals("p2", unknownWritten.getString("puid"));
        assertEquals(12, unknownWritten.getInt("steps"));
        assertEquals(45, unknownWritten.getDouble("a"), 0);
        // Writing keeps the key "a" as it was given and adds no "aY" key.
        assertTrue(!unknownWritten.has("aY"));
    }
}

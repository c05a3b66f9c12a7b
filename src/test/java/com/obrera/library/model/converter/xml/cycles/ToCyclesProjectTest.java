/*
 * Builds a one-floor project in memory, converts it to a Cycles scene XML file through
 * ToCyclesProject, and checks the written text by searching and counting substrings. The room is a
 * closed 400 by 300 outline of four walls with one of them hidden, and it has flat-color and
 * textured materials. A second item is placed inside with a single green material. The converter
 * writes to a temporary file, which is then read back whole as UTF-8 before any assertion runs.
 */
package com.obrera.library.model.converter.xml.cycles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obrera.library.model.Texture;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemPoint;
import com.obrera.library.model.item.ItemPr;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.services.renderrealistic.RenderIntegratorSettings;
import com.obrera.library.widget.editor.editor3d.model.asset.loader.AssetManager3DModelLoader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ToCyclesProjectTest {

    /**
     * Counts occurrences of part in text, overlapping ones included, because each search restarts
     * one character after the previous hit: for "aaa" and "aa" it returns 2. An empty part matches
     * at every index, so it gives text.length() + 1.
     */
    private static int count(String text, String part) {
        int count = 0;
        for (int index = text.indexOf(part); index >= 0; index = text.indexOf(part, index + 1)) {
            count++;
        }
        return count;
    }

    @Test
    public void writesTheWallsAndMaterialsOfAProject() throws Exception {
        final ItemProject project = new ItemProject(new JSONObject());
        final ItemFloor floor = new ItemFloor("p1");
        project.setFloor(floor, 0);

        // Corners as x,y pairs in order around the rectangle; wall i runs from corner i to corner
        // j = (i + 1) % 4, so wall 3 goes from (0, 300) back to (0, 0) and closes the outline.
        final float[] corners = {0, 0, 400, 0, 400, 300, 0, 300};
        final ItemWall[] walls = new ItemWall[4];
        for (int i = 0; i < 4; i++) {
            final int j = (i + 1) % 4;
            walls[i] = new ItemWall("w" + i, new ItemPoint("a" + i, corners[i * 2], corners[i * 2 + 1]),
                    new ItemPoint("b" + i, corners[j * 2], corners[j * 2 + 1]), 10);
        }
        // With this wall hidden, three walls stay visible, and the shader count below is built on
        // that number.
        walls[3].hidden = true;

        final ItemRoom room = new ItemRoom("p2", walls, floor, null);
        // The colors are ARGB ints. 0xff336699 has channels 0x33, 0x66 and 0x99, which are 51/255
        // = 0.2, 102/255 = 0.4 and 153/255 = 0.6, so it is matched as "0.2 0.4 0.6" below. The red
        // outdoor color is matched as "1.0 0.0 0.0".
        room.setMaterials(new ItemMaterial("floor", 0xff336699), new ItemMaterial("ceil", 0xffffffff),
                new ItemMaterial("indoor", new Texture("wood_1")), new ItemMaterial("outdoor", 0xffff0000));
        floor.add(room);

        final ItemPr box = new ItemPr("p3");
        box.setLayout(new ItemLayout().setPosition(100, 100, 0));
        box.setMaterials(new ItemMaterial[]{new ItemMaterial("all", 0xff00ff00)});
        floor.add(box);

        final File file = File.createTempFile("scene", ".xml");
        // The values 0, 32 and 128 given to the integrator settings here are the ones the
        // integrator element checked below must carry.
        new ToCyclesProject(new AssetManager3DModelLoader(null, null), null).convert(new ToCyclesProject.Data(project, file, 640, 360,
                new float[]{2, 1.6f, 6}, new float[]{2, 1, 1.5f}, 60, new RenderIntegratorSettings(4, 0, 32, 128, true), false));
        final String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);

        assertTrue(xml, xml.startsWith("<cycles>") && xml.endsWith("</cycles>"));
        assertTrue(xml, xml.contains("<integrator seed=\"0\" max_bounce=\"32\" transparent_max_bounce=\"128\""));

        // One close shader for all walls, two side shaders per visible wall.
        assertEquals(xml, 1, count(xml, "<shader name=\"" + ToCyclesWall.SHADER_WALL_CLOSE + "\""));
        // The expected 7 is the single close shader plus two side shaders for each of the three
        // visible walls, so the hidden wall adds none.
        assertEquals(xml, 1 + 3 * 2, count(xml, "<shader name=\"__wall_"));
        assertTrue(xml, xml.contains("filename=\"materials/wood_1_diffuse.png\""));
        assertTrue(xml, xml.contains("value=\"1.0 0.0 0.0\""));

        // The box's material and the floor of the room.
        assertTrue(xml, xml.contains("<shader name=\"__pr__p3_0\">"));
        assertTrue(xml, xml.contains("value=\"0.0 1.0 0.0\""));
        assertTrue(xml, xml.contains("value=\"0.2 0.4 0.6\""));
        // Only a lower bound of 1 + 3 * 3 + 1 = 11 mesh elements is required, so additional meshes
        // do not fail the test; its middle term grows with the three visible walls.
        assertTrue(xml, count(xml, "<mesh ") >= 1 + 3 * 3 + 1);
    }
}

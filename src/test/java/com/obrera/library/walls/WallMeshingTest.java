/*
 * Checks the mesh of one face of a wall. WallsBuilder3DSide is built for a single wall from (0,0)
 * to (400,0) whose face is 250 high, using the libtess2 tessellator and the Klipper rectangle
 * merger, and the summed triangle area shows what was cut out. TestWall is a minimal visible,
 * non-zero Wall at the origin, side builds the WallsInfo and the builder, and window makes a hole
 * footprint. The last two tests call the merger and the tessellator directly.
 */
package com.obrera.library.walls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.obrera.library.math.RectanglesMergerKlipper;
import com.obrera.library.math.Vector2;
import com.obrera.library.services.utility.TesselatorLibTess2;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The side of a wall is tessellated with its window holes cut out, overlapping holes merged.
 */
public class WallMeshingTest {

    private static class TestWall implements Wall {
        @Override
        public boolean isHidden() {
            return false;
        }

        @Override
        public boolean isZero() {
            return false;
        }

        @Override
        public Vector2 getOrigin(Vector2 out) {
            return out.set(0, 0);
        }
    }

    /**
     * Each triangle is six floats, x0 y0 x1 y1 x2 y2, and its area is half the absolute cross
     * product of two edges; for (0,0),(4,0),(0,3) that is |4·3 − 0·0| / 2 = 6.
     */
    private static float area(float[] triangles) {
        float area = 0;
        for (int i = 0; i < triangles.length; i += 6) {
            area += Math.abs((triangles[i + 2] - triangles[i]) * (triangles[i + 5] - triangles[i + 1]) - (triangles[i + 4] - triangles[i]) * (triangles[i + 3] - triangles[i + 1])) / 2;
        }
        return area;
    }

    private static WallsBuilder3DSide side(WallHole... holes) {
        final Wall wall = new TestWall();
        final WallsInfo info = WallsInfo.create(Collections.singletonList(wall), Collections.singletonList(new Vector2(0, 0)),
                Collections.singletonList(new Vector2(400, 0)), Collections.singletonList(10f), 250, new Vector2());
        return new WallsBuilder3DSide(info, info.get(wall), Arrays.asList(holes), TesselatorLibTess2.INSTANCE, RectanglesMergerKlipper.INSTANCE);
    }

    /**
     * A window footprint across the wall, from along to along + width.
     */
    private static WallHole window(float along, float width, float z, float height) {
        // The footprint reaches 20 to each side of the wall line; z is where the opening starts
        // and height how tall it is, so z 90 with height 110 cuts from 90 to 200.
        return new WallHole(new float[]{along, -20, along + width, -20, along + width, 20, along, 20}, z, height, 0);
    }

    @Test
    public void aWindowIsCutOutOfBothSides() {
        final WallsBuilder3DSide side = side(window(100, 100, 90, 110));

        // The 400 by 250 face less the 100 by 110 opening: 100000 − 11000 = 89000, within 1.
        assertEquals(400 * 250 - 100 * 110, area(side.top.faces), 1f);
        assertEquals(400 * 250 - 100 * 110, area(side.bottom.faces), 1f);
        assertEquals(1, side.top.holes.size());
        // No triangle lies inside the opening.
        final float[] faces = side.top.faces;
        for (int i = 0; i < faces.length; i += 6) {
            // The centroid of each triangle; one lying strictly inside the opening, x 100 to 200
            // and y 90 to 200, would mean the hole had been filled.
            final float x = (faces[i] + faces[i + 2] + faces[i + 4]) / 3, y = (faces[i + 1] + faces[i + 3] + faces[i + 5]) / 3;
            assertFalse(x > 100 && x < 200 && y > 90 && y < 200);
        }
    }

    @Test
    public void overlappingWindowsBecomeOneOpening() {
        // The first window covers x 100 to 200 and z 0 to 210, the second x 150 to 300 and z 90 to
        // 200; they overlap at x 150 to 200, so their union is 100·210 + 100·110 = 32000.
        final WallsBuilder3DSide side = side(window(100, 100, 0, 210), window(150, 150, 90, 110));

        assertEquals(1, side.top.holes.size());
        assertEquals(400 * 250 - (100 * 210 + 100 * 110), area(side.top.faces), 1f);
    }

    @Test
    public void aWindowPastTheWallEndIsCutToTheWall() {
        final WallsBuilder3DSide side = side(window(350, 100, 90, 110));

        // The window spans x 350 to 450, but only 350 to 400 lies on the wall, so 50 by 110 = 5500
        // is removed.
        assertEquals(400 * 250 - 50 * 110, area(side.top.faces), 1f);
    }

    @Test
    public void holesAreMergedOnlyWhereTheyMeet() {
        // The first two rectangles share an edge and merge into one outline; the third lies apart,
        // giving two outlines.
        final List<float[]> outlines = RectanglesMergerKlipper.INSTANCE.merge(Arrays.asList(
                new float[]{0, 0, 10, 10}, new float[]{10, 0, 20, 10}, new float[]{50, 0, 60, 10}));

        assertEquals(2, outlines.size());
    }

    @Test
    public void nestedContoursFillOnlyBetweenThem() {
        // The first array is the 10 by 10 inner contour and the second holds the 30 by 30 outer
        // one; only the ring between them is filled, 900 − 100 = 800.
        final float[] triangles = TesselatorLibTess2.INSTANCE.tessellate(new float[]{10, 10, 20, 10, 20, 20, 10, 20},
                new float[][]{{0, 0, 30, 0, 30, 30, 0, 30}}, false);

        assertEquals(30 * 30 - 10 * 10, area(triangles), 0.01f);
    }
}

/*
 * Builds drawable geometry for the two faces of one wall. The floor's windows that touch the wall
 * polygon become rectangular openings in wall-plane coordinates, where x runs along the wall and y
 * is height. Openings are measured along the part of the middle line covered by both faces.
 * Overlapping openings are merged with a JTS union, and the result is shifted onto the bottom face
 * and onto the top face. Each face's rectangle, from zero to its length and height, is then
 * triangulated around its openings; the bottom face fills the outside arrays and the top face
 * fills the inside ones.
 */
package com.obrera.library.widget.editor.editor3d.model.builder;

import android.util.Pair;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.model.item.ItemWindow;
import com.obrera.library.model.item.wall.WallsInfo;
import com.obrera.library.model.item.wall.WallsInfoWall;
import com.obrera.library.services.utility.ArraysUtils;
import com.obrera.library.services.utility.LineSegment;
import com.obrera.library.services.utility.Triangulator;
import com.obrera.library.widget.editor.helper.HelperSnapping;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.TopologyException;
import org.locationtech.jts.operation.union.CascadedPolygonUnion;

/**
 * Generates triangles and window holes for both sides of a wall.
 */
public class WallSideDrawInfo {

    /**
     * Triangle vertex data and opening outlines for each face, filled by create; outside belongs
     * to the bottom segment and inside to the top segment.
     */
    float[] trianglesOutside;
    float[] trianglesInside;
    float[][] holesInside;
    float[][] holesOutside;

    /**
     * Scratch object handed to each window's getLayout, so its values only hold for the window
     * just queried.
     */
    private final ItemLayout layout;
    private final HelperSnapping helperSnapping;

    public WallSideDrawInfo(final WallsInfo wallsInfo, final WallsInfoWall wallAll) {
        layout = new ItemLayout();
        helperSnapping = new HelperSnapping();

        final float height = wallsInfo.getHeight();
        // Windows come from the floor that holds the wall's room, and only those intersecting the
        // wall polygon are kept.
        final ItemWindow[] windows = this.getAttachedWindows(wallAll, this.getWindows(wallAll));
        final Pair<float[][], float[][]> holes = createHoles(wallAll, height, windows);

        // Both calls share the same wallAll; create tells the faces apart by comparing the segment
        // reference with wallAll.bottom.
        create(wallAll, height, holes.first, wallAll.bottom);
        create(wallAll, height, holes.second, wallAll.top);
    }

    /**
     * Two instances are equal when all four triangle and hole arrays match element by element;
     * layout and helperSnapping are not compared.
     */
    @Override
    public boolean equals(final Object object) {
        if (!(object instanceof WallSideDrawInfo)) {
            return false;
        }

        final WallSideDrawInfo info = (WallSideDrawInfo) object;

        return Arrays.equals(trianglesOutside, info.trianglesOutside) &&
                Arrays.equals(trianglesInside, info.trianglesInside) &&
                ArraysUtils.equals(holesInside, info.holesInside) &&
                ArraysUtils.equals(holesOutside, info.holesOutside);
    }

    /**
     * Walks from the wall to its parent room and then to that room's parent floor; a null wall, a
     * parent that is not a room, or a room not under a floor yields an empty array.
     */
    private ItemWindow[] getWindows(final WallsInfoWall wallAll) {
        if (wallAll != null) {
            Item modelFloor = ((ItemWall) wallAll.wall).getParentItem();

            if (modelFloor instanceof ItemRoom) {
                modelFloor = modelFloor.getParentItem();

                if (modelFloor instanceof ItemFloor) {
                    return ((ItemFloor) modelFloor).getWindows();
                }
            }
        }

        return new ItemWindow[]{};
    }

    private ItemWindow[] getAttachedWindows(final WallsInfoWall wallAll, final ItemWindow[] windows) {
        final List<ItemWindow> list = new ArrayList<ItemWindow>();
        final Polygon wall = new Polygon(wallAll.getPolygonPoints(true));

        for (final ItemWindow window : windows) {
            if (this.helperSnapping.getModelIntersectsPolygon(window, wall)) {
                list.add(window);
            }
        }

        return list.toArray(new ItemWindow[]{});
    }

    /**
     * The face is the rectangle from (0,0) to (length, height) in this segment's own coordinates,
     * so the holes passed in must already be shifted onto this segment.
     */
    private void create(final WallsInfoWall wallAll, final float height, final float[][] holes, final LineSegment wall) {
        final boolean outside = wall == wallAll.bottom;
        final float[] polygon = new float[]{
                0, 0,
                0, height,
                wall.length, height,
                wall.length, 0
        };

        // The last argument is true only for the inside (top) face.
        final float[] shapes = Triangulator.triangulate(polygon, holes, !outside);

        if (outside) {
            holesOutside = holes;
            trianglesOutside = shapes;
        } else {
            holesInside = holes;
            trianglesInside = shapes;
        }
    }

    /**
     * Returns the bottom-face holes first and the top-face holes second.
     */
    private Pair<float[][], float[][]> createHoles(final WallsInfoWall wallAll, final float height, final ItemWindow[] windows) {
        final List<float[]> list = new ArrayList<>();
        // start and end bound the stretch of the middle line covered by both faces: the later of
        // the two start projections and the earlier of the two end projections. For example, if
        // top.start projects to 2 and bottom.start projects to 5, start is placed at parameter 5
        // from middle.start.
        final Vector2 start = new Vector2(wallAll.middle.direction).scl(Math.max(
                wallAll.middle.project(wallAll.top.start),
                wallAll.middle.project(wallAll.bottom.start)
        )).add(wallAll.middle.start);
        final Vector2 end = new Vector2(wallAll.middle.direction).scl(Math.min(
                wallAll.middle.project(wallAll.top.end),
                wallAll.middle.project(wallAll.bottom.end)
        )).add(wallAll.middle.start);

        final LineSegment wall = new LineSegment(start, end);
        // Window vertices are made relative to this origin before they are projected onto the
        // trimmed segment in getWallPolygon.
        final Vector2 wallOrigin = wallAll.wall.getOrigin(new Vector2());

        for (final ItemWindow window : windows) {
            final float[] polygon = getWallPolygon(wall, wallOrigin, window, height);

            if (polygon.length > 0) {
                list.add(polygon);
            }
        }

        // Merged outlines are in trimmed-segment coordinates, and each face gets its own shifted
        // copy.
        final float[][] all = createMergedHole(list);
        final float[][] bottom = projectHoles(all, wall, wallAll.bottom);
        final float[][] top = projectHoles(all, wall, wallAll.top);

        return new Pair<>(bottom, top);
    }

    /**
     * Shifts every x by the point where from.start projects onto to, leaving y untouched; if that
     * projection is 3, a hole x of 10 becomes 13 on that face. The input arrays are not modified.
     */
    private float[][] projectHoles(final float[][] all, final LineSegment from, final LineSegment to) {
        final float offsetX = to.project(from.start);

        final float[][] holes = new float[all.length][];

        for (int i = 0; i < holes.length; i++) {
            final float[] hole = all[i];
            final float[] copy = new float[hole.length];

            for (int j = 0; j < copy.length; j += 2) {
                copy[j] = hole[j] + offsetX;
                copy[j + 1] = hole[j + 1];
            }

            holes[i] = copy;
        }

        return holes;
    }

    /**
     * Produces a four-corner opening, with x taken from the window's extent along the wall and y
     * from its vertical extent, or an empty array when none of the window falls on the wall.
     */
    private float[] getWallPolygon(final LineSegment wall, final Vector2 wallOrigin, final ItemWindow window, final float height) {
        final float z = window.getLayout(layout).getPositionZ();
        // The top is the window position plus its scaled model height, and the bottom is held at
        // no less than 4; both stay within the wall height, so a window entirely above the wall or
        // below that bottom collapses and is skipped.
        final float zTop = MathUtils.clamp(window.getHeight3DModel() * layout.getScaleZ() + z, 0, height);
        final float zBottom = MathUtils.clamp(z, 4, height);

        if (!(zTop > zBottom)) {
            return new float[]{};
        }

        final Polygon polygon = window.getPolygon(new Polygon());
        final float[] vertices = polygon.getTransformedVertices();
        final Vector2 current = new Vector2();
        float min = 0;
        float max = 0;

        // Only the first four vertex pairs are read, so the window polygon is expected to have at
        // least four vertices.
        for (int i = 0; i < 8; i += 2) {
            final float value = wall.project(current.set(vertices[i], vertices[i + 1]).sub(wallOrigin), false);

            if (i == 0) {
                min = value;
                max = min;
            } else {
                min = Math.min(min, value);
                max = Math.max(max, value);
            }
        }

        // Rejects windows lying wholly past the end (min >= length), wholly before the start (max
        // < 0), or with zero width along the wall.
        if (!(min < wall.length && max >= 0 && min != max)) {
            return new float[]{};
        }

        // Windows that partly overlap are cut to the wall: projections of -2, 1, 6 and 3 on a wall
        // of length 5 give min -2 and max 6, which clamp to 0 and 5.
        min = MathUtils.clamp(min, 0, wall.length);
        max = MathUtils.clamp(max, 0, wall.length);

        return new float[]{
                min, zBottom,
                min, zTop,
                max, zTop,
                max, zBottom
        };
    }

    /**
     * Zero or one opening is returned without touching JTS; a single opening keeps its unrounded
     * values.
     */
    private float[][] createMergedHole(final List<float[]> list) {
        if (list.size() == 1) {
            return new float[][]{list.get(0)};
        } else if (list.isEmpty()) {
            return new float[][]{};
        }

        final ArrayList<org.locationtech.jts.geom.Polygon> polygons = new ArrayList<>();

        synchronized (com.obrera.library.services.utility.MathUtils.GEOMETRY_FACTORY) {
            for (final float[] vertexList : list) {
                final Coordinate[] coordinates = new Coordinate[(vertexList.length / 2) + 1];

                for (int i = 0; i < vertexList.length; i += 2) {
                    // Coordinates are rounded to whole units before the union, and the ring is
                    // closed by repeating its first point, as JTS requires for a polygon shell.
                    coordinates[i / 2] = new Coordinate(Math.round(vertexList[i]), Math.round(vertexList[i + 1]));
                }

                coordinates[coordinates.length - 1] = new Coordinate(coordinates[0]);

                final org.locationtech.jts.geom.Polygon polygon = com.obrera.library.services.utility.MathUtils.GEOMETRY_FACTORY.createPolygon(coordinates);
                polygons.add(polygon);
            }

            final Geometry intersected;
            try {
                intersected = CascadedPolygonUnion.union(polygons);
            } catch (final TopologyException exception) {
                final StringBuilder builder = new StringBuilder();

                for (final org.locationtech.jts.geom.Polygon polygon : polygons) {
                    builder.append(';').append(' ').append(polygon.toString());
                }

                throw new TopologyException(exception.getMessage() + " " + builder.toString());
            }

            final List<float[]> output = new ArrayList<>();

            // Each part of the union becomes one outline. The boundary's last coordinate repeats
            // its first and is dropped, and boundaries with fewer than three coordinates are
            // skipped.
            for (int i = 0, n = intersected.getNumGeometries(); i < n; i++) {
                final Geometry geometry = intersected.getGeometryN(i);
                final Coordinate[] boundries = geometry.getBoundary().getCoordinates();

                if( boundries.length < 3){
                    continue;
                }

                final float[] result = new float[(boundries.length - 1) * 2];

                for (int j = 0; j < boundries.length - 1; j++) {
                    result[j * 2] = (float) boundries[j].x;
                    result[j * 2 + 1] = (float) boundries[j].y;
                }

                output.add(result);
            }

            return output.toArray(new float[output.size()][]);
        }
    }

    /**
     * Takes text shaped like the TopologyException message, splits it on ";", keeps what lies
     * between "((" and "))" in each item, and hands the pieces to test.
     */
    private void testPolygons(final String polygons) {
        final String[] items = polygons.split(";");

        for (int i = 0; i < items.length; i++) {
            items[i] = items[i].split("\\(\\(")[1].split("\\)\\)")[0];
        }

        test(items);
    }

    /**
     * Parses comma-separated "x y" pairs into one polygon per argument, skips empty polygons and
     * runs the same union, printing any throwable instead of rethrowing it.
     */
    private void test(final String... args) {
        final List<org.locationtech.jts.geom.Polygon> plygons = new ArrayList<org.locationtech.jts.geom.Polygon>();

        for (final String polygon : args) {
            final String[] points = polygon.split(",");
            final List<Coordinate> coordinates = new ArrayList<>();

            for (final String point : points) {
                final String[] pointxy = point.trim().split(" ");

                coordinates.add(new Coordinate(Float.valueOf(pointxy[0]), Float.valueOf(pointxy[1])));
            }

            final org.locationtech.jts.geom.Polygon polygonFinal = com.obrera.library.services.utility.MathUtils.GEOMETRY_FACTORY.createPolygon(coordinates.toArray(new Coordinate[]{}));

            if (!polygonFinal.isEmpty()) {
                plygons.add(polygonFinal);
            }
        }

        try {
            CascadedPolygonUnion.union(plygons);
        } catch (final Throwable t) {
            t.printStackTrace();
        }
    }
}

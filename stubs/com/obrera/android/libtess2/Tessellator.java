/*
 * Stand-in for the maker's libtess2 wrapper (com.obrera.android.libtess2), which is not served by
 * any registry. It is not libtess2: the contours are combined with the odd winding rule, then
 * each resulting polygon is cut into triangles by JTS's constrained Delaunay triangulation.
 */
package com.obrera.android.libtess2;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.triangulate.polygon.ConstrainedDelaunayTriangulator;

import java.util.ArrayList;
import java.util.List;

public class Tessellator {
    private final GeometryFactory factory = new GeometryFactory();

    /**
     * Each contour is a flat x,y list. Areas covered by an odd number of contours are filled (so a
     * contour inside another is a hole). The result holds 6 floats per triangle.
     */
    public float[] tessellate(float[][] contours) {
        Geometry area = null;
        for (float[] contour : contours) {
            final Geometry polygon = polygon(contour);
            if (polygon == null) continue;
            area = area == null ? polygon : area.symDifference(polygon);
        }
        if (area == null || area.isEmpty()) return new float[0];

        final List<Float> triangles = new ArrayList<>();
        for (int i = 0; i < area.getNumGeometries(); i++) {
            final Geometry part = area.getGeometryN(i);
            if (!(part instanceof Polygon) || part.isEmpty()) continue;
            final Geometry result = ConstrainedDelaunayTriangulator.triangulate(part);
            for (int t = 0; t < result.getNumGeometries(); t++) {
                final Coordinate[] corners = result.getGeometryN(t).getCoordinates();
                if (corners.length < 3) continue;
                for (int c = 0; c < 3; c++) {
                    triangles.add((float) corners[c].x);
                    triangles.add((float) corners[c].y);
                }
            }
        }
        final float[] out = new float[triangles.size()];
        for (int i = 0; i < out.length; i++) out[i] = triangles.get(i);
        return out;
    }

    /**
     * A self-crossing outline is repaired to the area it encloses; fewer than three points give
     * nothing.
     */
    private Geometry polygon(float[] contour) {
        if (contour == null) return null;
        final List<Coordinate> ring = new ArrayList<>();
        for (int i = 0; i + 1 < contour.length; i += 2) {
            final Coordinate point = new Coordinate(contour[i], contour[i + 1]);
            // Repeated points (walls meeting end to start) add nothing to the outline.
            if (ring.isEmpty() || !ring.get(ring.size() - 1).equals2D(point)) ring.add(point);
        }
        if (ring.size() > 1 && ring.get(0).equals2D(ring.get(ring.size() - 1))) ring.remove(ring.size() - 1);
        if (ring.size() < 3) return null;
        ring.add(new Coordinate(ring.get(0)));
        final Polygon polygon = factory.createPolygon(ring.toArray(new Coordinate[0]));
        final Geometry valid = polygon.isValid() ? polygon : polygon.buffer(0);
        return valid.isEmpty() ? null : valid;
    }
}

/*
 * Turns each rectangle into a closed JTS polygon, unions them all in one cascaded pass, then reads
 * the outer ring of each resulting polygon back as a flat float array. Rectangles with zero or
 * negative width or height are dropped first. An empty input or a null union gives an empty list.
 */
package com.obrera.library.math

import org.locationtech.jts.geom.Coordinate
import org.locationtech.jts.geom.Geometry
import org.locationtech.jts.geom.GeometryFactory
import org.locationtech.jts.geom.Polygon
import org.locationtech.jts.operation.union.CascadedPolygonUnion

/**
 * Joins overlapping or touching rectangles into their outlines by a polygon union (JTS). Each
 * outline comes back once, without repeating its first point.
 */
object RectanglesMergerKlipper : RectanglesMerger {
    private val factory = GeometryFactory()

    override fun merge(rectangles: List<FloatArray>): List<FloatArray> {
        val polygons = rectangles
                .filter { it[2] > it[0] && it[3] > it[1] }
                .map { (left, bottom, right, top) ->
                    factory.createPolygon(arrayOf(
                            Coordinate(left.toDouble(), bottom.toDouble()),
                            Coordinate(right.toDouble(), bottom.toDouble()),
                            Coordinate(right.toDouble(), top.toDouble()),
                            Coordinate(left.toDouble(), top.toDouble()),
                            Coordinate(left.toDouble(), bottom.toDouble())))
                }
        if (polygons.isEmpty()) return emptyList()
        val union: Geometry = CascadedPolygonUnion.union(polygons) ?: return emptyList()
        val outlines = mutableListOf<FloatArray>()
        for (i in 0 until union.numGeometries) {
            // Separate groups of rectangles union into several geometries, so each part is walked.
            // A part that is not a Polygon is skipped, and interior rings (holes) are not
            // returned.
            val polygon = union.getGeometryN(i) as? Polygon ?: continue
            val ring = polygon.exteriorRing.coordinates
            // A JTS ring repeats its first coordinate at the end, so one rectangle's ring of 5
            // coordinates yields 4 points, which is 8 floats.
            val points = FloatArray((ring.size - 1) * 2)
            for (p in 0 until ring.size - 1) {
                points[p * 2] = ring[p].x.toFloat()
                points[p * 2 + 1] = ring[p].y.toFloat()
            }
            outlines.add(points)
        }
        return outlines
    }
}

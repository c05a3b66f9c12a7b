package com.obrera.library.math

/**
 * Intersections and distances of lines, segments and points in 2D.
 */
object Intersector {

    /**
     * Distance from the point to the closest point of the segment start-end. A zero-length
     * segment gives the distance to its start.
     */
    fun distanceSegmentPoint(start: Vector2, end: Vector2, point: Vector2): Float {
        val dx = end.x - start.x
        val dy = end.y - start.y
        val length2 = dx * dx + dy * dy
        if (length2 == 0f) return point.dst(start)
        val t = (((point.x - start.x) * dx + (point.y - start.y) * dy) / length2).coerceIn(0f, 1f)
        val x = start.x + t * dx - point.x
        val y = start.y + t * dy - point.y
        return Math.sqrt((x * x + y * y).toDouble()).toFloat()
    }

    /**
     * Intersection of the infinite lines p1-p2 and p3-p4. Returns false for parallel lines and
     * leaves the output unchanged; otherwise the point goes into the output when one is given.
     */
    fun intersectLines(p1: Vector2, p2: Vector2, p3: Vector2, p4: Vector2, intersection: Vector2?): Boolean =
            intersectLines(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y, p4.x, p4.y, intersection)

    fun intersectLines(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float, x4: Float, y4: Float, intersection: Vector2?): Boolean {
        val d = (y4 - y3) * (x2 - x1) - (x4 - x3) * (y2 - y1)
        if (d == 0f) return false
        if (intersection != null) {
            val ua = ((x4 - x3) * (y1 - y3) - (y4 - y3) * (x1 - x3)) / d
            intersection.set(x1 + (x2 - x1) * ua, y1 + (y2 - y1) * ua)
        }
        return true
    }
}

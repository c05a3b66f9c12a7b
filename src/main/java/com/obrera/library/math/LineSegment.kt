/*
 * Models a fixed 2D line segment and answers intersection and projection queries against it. The
 * constructor stores both endpoints and derives a unit direction and the length once. Every query
 * reads those fields and hands the work to static helpers in the companion. A failed intersection
 * returns the shared INTERSECTION_NONE object, which callers detect by reference.
 */
package com.obrera.library.math

import kotlin.math.cos

class LineSegment {

    val start: Vector2

    val end: Vector2

    val direction: Vector2

    val length: Float

    constructor(start: Vector2, end: Vector2) {
        this.start = Vector2(start)
        this.end = Vector2(end)
        direction = Vector2(end).sub(start).nor()
        length = start.dst(end)
    }

    constructor(line: LineSegment) : this(line.start, line.end) {}

    /**
     * Intersects the two infinite lines first, then keeps the point only if it is no farther than
     * length from start and lies on the side of start that direction points to; otherwise it
     * returns INTERSECTION_NONE.
     */
    fun intersectionSegmentWithLine(line: LineSegment): Vector2 {
        val intersection: Vector2 = intersectionWithLine(line)
        if (intersection === INTERSECTION_NONE) return INTERSECTION_NONE else {
            val direction = Vector2(intersection).sub(start)
            return if (direction.len() <= this.length && this.direction.hasSameDirection(direction)) intersection else INTERSECTION_NONE
        }
    }

    fun intersectionWithLine(line: LineSegment): Vector2 {
        return intersectLines(start, end, line.start, line.end)
    }

    fun intersectionWithSegment(segment: LineSegment): Vector2 {
        return intersectSegments(start, end, segment.start, segment.end)
    }

    fun project(point: Vector2): Float {
        return project(point, true)
    }

    /**
     * With clamp, the result is limited to 0..length. For segment (0,0)-(10,0), point (12,3)
     * projects to 12 and is clamped to 10, and point (-2,5) projects to -2 and is clamped to 0.
     */
    fun project(point: Vector2, clamp: Boolean): Float {
        val projection: Float = project(point, start, end)
        return if (clamp) clamp(projection, 0f, length) else projection
    }

    companion object {
        /**
         * It is checked with ===, so a real intersection at the origin is a separate object and
         * still counts as a hit.
         */
        val INTERSECTION_NONE: Vector2 = Vector2()
        /**
         * Solves for t1 along p1→p2 from cross products of the two direction vectors. For p1
         * (0,0), p2 (2,0), p3 (1,-1) and p4 (1,1), the denominator is 4, the numerator 2 and t1
         * 0.5, giving (1,0). The point may lie outside both segments.
         */
        fun intersectLines(p1: Vector2, p2: Vector2, p3: Vector2, p4: Vector2): Vector2 {
            val dx12 = p2.x - p1.x
            val dy12 = p2.y - p1.y
            val dx34 = p4.x - p3.x
            val dy34 = p4.y - p3.y
            val denominator = dy34 * dx12 - dx34 * dy12
            if (denominator == 0f) {
                // Lines are parallel or coincident
                return INTERSECTION_NONE
            }
            val dx31 = p1.x - p3.x
            val dy31 = p1.y - p3.y
            val numerator = dx34 * dy31 - dy34 * dx31
            val t1 = numerator / denominator
            return Vector2(dx12, dy12).scl(t1).add(p1)
        }

        fun intersectSegments(a: Vector2, b: Vector2, c: Vector2, d: Vector2): Vector2 {
            val abx = b.x - a.x
            val aby = b.y - a.y
            val cdx = d.x - c.x
            val cdy = d.y - c.y
            val denominator = cdy * abx - cdx * aby

            // Lines are parallel or coincident
            if (0f == denominator) return INTERSECTION_NONE
            val acx = a.x - c.x
            val acy = a.y - c.y

            // Check if the intersection of the line segments is out of bounds
            val t1 = (cdx * acy - cdy * acx) / denominator
            // Both parameters must lie in 0..1 inclusive, so segments that touch at an endpoint
            // still intersect.
            if (t1 < 0 || t1 > 1) return INTERSECTION_NONE
            val t2 = (abx * acy - aby * acx) / denominator
            return if (t2 < 0 || t2 > 1) INTERSECTION_NONE else Vector2(a.x + abx * t1, a.y + aby * t1)
        }

        fun path(vararg points: Vector2): Array<LineSegment> {
            // Consecutive points form a chain: n points give n-1 segments, and a single point
            // gives an empty array.
            return Array(points.size - 1) { i -> LineSegment(points[i], points[i + 1]) }
        }

        fun clamp(value: Float, min: Float, max: Float): Float {
            if (value < min) return min
            return if (value > max) max else value
        }

        // Signed length of the projection of point onto vector
        fun project(point: Vector2, vector: Vector2): Float {
            val angle: Float = vector.angleRad(point)
            return cos(angle.toDouble()).toFloat() * point.len()
        }

        fun project(point: Vector2, lineStart: Vector2, lineEnd: Vector2): Float {
            val cursor = Vector2(point).sub(lineStart)
            val direction = Vector2(lineEnd).sub(lineStart)
            return project(cursor, direction)
        }

        fun project(point: Vector2, vector: Vector2, min: Float, max: Float): Float {
            return clamp(project(point, vector), min, max)
        }
    }
}

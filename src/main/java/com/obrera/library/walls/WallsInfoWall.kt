package com.obrera.library.walls

import com.obrera.library.math.LineSegment
import com.obrera.library.math.Vector2

/**
 * The outline of one wall in its room's space: the middle line from the first point to the
 * second, the top side on its left and the bottom side on its right (the outside of a room), and
 * the end caps. Each cap runs from the bottom side to the top side, in one or more segments.
 */
open class WallsInfoWall(
        val wall: Wall,
        val top: LineSegment,
        val middle: LineSegment,
        val bottom: LineSegment,
        val start: Array<LineSegment>,
        val end: Array<LineSegment>) {

    /**
     * The closed outline: bottom start, along the start cap to the top start, the top end, back
     * along the end cap to the bottom end.
     */
    val path: Array<Vector2>
        get() {
            val list = mutableListOf<Vector2>()
            list.add(Vector2(bottom.start))
            start.forEach { list.add(Vector2(it.end)) }
            end.reversed().forEach { list.add(Vector2(it.end)) }
            list.add(Vector2(bottom.end))
            return list.toTypedArray()
        }

    /**
     * The outline as a flat x,y list; withOrigin moves it into the floor's space.
     */
    fun getPolygonPoints(withOrigin: Boolean): FloatArray {
        val origin = if (withOrigin) wall.getOrigin(Vector2()) else Vector2()
        val path = path
        val points = FloatArray(path.size * 2)
        path.forEachIndexed { index, point ->
            points[index * 2] = point.x + origin.x
            points[index * 2 + 1] = point.y + origin.y
        }
        return points
    }

    enum class Side {
        Top, Middle, Bottom
    }
}

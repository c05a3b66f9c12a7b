package com.obrera.library.walls

import com.obrera.library.math.Intersector
import com.obrera.library.math.LineSegment
import com.obrera.library.math.Vector2

/**
 * The outlines of the walls of one room or ground, with the joints between neighbours worked out.
 * A wall's neighbours are the walls whose end meets its start (previous) and whose start meets
 * its end (next). Height is the wall height (0 for a ground); origin is the room's position in the
 * floor, or null when it is unknown.
 */
class WallsInfo private constructor(
        private val walls: Array<WallsInfoWall>,
        private val previous: IntArray,
        private val next: IntArray,
        val height: Float,
        val origin: Vector2?) {

    fun get(): Array<WallsInfoWall> = walls.copyOf()

    /**
     * The outline of the wall, found by identity; null for a wall that is not here.
     */
    fun get(wall: Wall?): WallsInfoWall? = walls.firstOrNull { it.wall === wall }

    fun getPrevious(wall: WallsInfoWall): WallsInfoWall? = neighbour(wall, previous)

    fun getNext(wall: WallsInfoWall): WallsInfoWall? = neighbour(wall, next)

    private fun neighbour(wall: WallsInfoWall, neighbours: IntArray): WallsInfoWall? {
        val index = walls.indexOfFirst { it === wall || it.wall === wall.wall }
        if (index < 0 || neighbours[index] < 0) return null
        return walls[neighbours[index]]
    }

    /**
     * The polygon through the given side lines of all walls in order, without repeated points.
     */
    fun getPath(side: WallsInfoWall.Side): Array<Vector2> {
        val list = mutableListOf<Vector2>()
        fun add(point: Vector2) {
            if (list.isEmpty() || !list.last().epsilonEquals(point, EPSILON)) list.add(Vector2(point))
        }
        for (wall in walls) {
            val line = when (side) {
                WallsInfoWall.Side.Top -> wall.top
                WallsInfoWall.Side.Middle -> wall.middle
                WallsInfoWall.Side.Bottom -> wall.bottom
            }
            add(line.start)
            add(line.end)
        }
        if (list.size > 1 && list.first().epsilonEquals(list.last(), EPSILON)) list.removeAt(list.size - 1)
        return list.toTypedArray()
    }

    companion object {
        private const val EPSILON = 0.001f

        /**
         * A joint further than this many wall thicknesses from the wall's end point is not mitred:
         * the walls keep square ends there.
         */
        private const val MITER_LIMIT = 10f

        private val processors: Array<WallsBuilderProcessor> = arrayOf(WallsBuilderProcessorHidden())

        /**
         * Builds the outlines of walls given by their end points and thickness, index by index.
         */
        @JvmStatic
        fun create(walls: List<Wall>, starts: List<Vector2>, ends: List<Vector2>, thickness: List<Float>, height: Float, origin: Vector2?): WallsInfo {
            val count = walls.size
            val previous = IntArray(count) { -1 }
            val next = IntArray(count) { -1 }

            // Neighbours: the wall before or after in the list comes first, then any other.
            for (i in 0 until count) {
                if (isZero(starts[i], ends[i])) continue
                next[i] = findNeighbour(i, count, starts, ends) { k -> starts[k].epsilonEquals(ends[i], EPSILON) }
            }
            for (i in 0 until count) {
                val k = next[i]
                if (k >= 0) previous[k] = i
            }

            val defaults = Array(count) { i -> createSquare(walls[i], starts[i], ends[i], thickness[i]) }

            val tops = Array(count) { i -> arrayOf(Vector2(defaults[i].top.start), Vector2(defaults[i].top.end)) }
            val bottoms = Array(count) { i -> arrayOf(Vector2(defaults[i].bottom.start), Vector2(defaults[i].bottom.end)) }

            for (i in 0 until count) {
                val k = next[i]
                if (k < 0) continue
                val a = defaults[i]
                val b = defaults[k]
                // Walls in one line keep their square ends; a wall turning back is closed by caps.
                if (a.middle.direction.isCollinearOpposite(b.middle.direction)) continue
                val top = Vector2()
                val bottom = Vector2()
                if (!Intersector.intersectLines(a.top.start, a.top.end, b.top.start, b.top.end, top) ||
                        !Intersector.intersectLines(a.bottom.start, a.bottom.end, b.bottom.start, b.bottom.end, bottom)) continue
                val limit = MITER_LIMIT * Math.max(Math.max(thickness[i], thickness[k]), 1f)
                if (top.dst(ends[i]) > limit || bottom.dst(ends[i]) > limit) {
                    // Too sharp a corner: the two walls end square, each closed by its own cap.
                    next[i] = -1
                    previous[k] = -1
                    continue
                }
                tops[i][1].set(top)
                bottoms[i][1].set(bottom)
                tops[k][0].set(top)
                bottoms[k][0].set(bottom)
            }

            val states = Array(count) { i ->
                val top = LineSegment(tops[i][0], tops[i][1])
                val bottom = LineSegment(bottoms[i][0], bottoms[i][1])
                WallsBuilderStateWall(defaults[i], WallsInfoWall(walls[i], top, defaults[i].middle, bottom,
                        LineSegment.path(bottom.start, top.start), LineSegment.path(bottom.end, top.end)))
            }

            val temp = Vector2()
            for (i in 0 until count) {
                val p = previous[i]
                val n = next[i]
                if (p < 0 || n < 0) continue
                for (processor in processors) processor.process(states[p], states[i], states[n], temp)
            }

            return WallsInfo(Array(count) { states[it].info }, previous, next, height, origin?.let { Vector2(it) })
        }

        private fun isZero(start: Vector2, end: Vector2) = start.epsilonEquals(end, EPSILON)

        private fun findNeighbour(i: Int, count: Int, starts: List<Vector2>, ends: List<Vector2>, matches: (Int) -> Boolean): Int {
            val preferred = (i + 1) % count
            if (preferred != i && !isZero(starts[preferred], ends[preferred]) && matches(preferred)) return preferred
            for (k in 0 until count) {
                if (k != i && !isZero(starts[k], ends[k]) && matches(k)) return k
            }
            return -1
        }

        /**
         * The outline with square ends: the side lines are the middle line moved by half the
         * thickness to the left (top) and to the right (bottom).
         */
        private fun createSquare(wall: Wall, start: Vector2, end: Vector2, thickness: Float): WallsInfoWall {
            val offset = Vector2(end).sub(start).nor().rotate90(1).scl(thickness / 2f)
            val top = LineSegment(Vector2(start).add(offset), Vector2(end).add(offset))
            val bottom = LineSegment(Vector2(start).sub(offset), Vector2(end).sub(offset))
            return WallsInfoWall(wall, top, LineSegment(start, end), bottom,
                    LineSegment.path(bottom.start, top.start), LineSegment.path(bottom.end, top.end))
        }
    }
}

package com.obrera.library.walls

import com.obrera.library.math.LineSegment
import com.obrera.library.math.RectanglesMerger
import com.obrera.library.math.Tessellator
import com.obrera.library.math.Vector2

/**
 * The two side faces of a wall with the openings of its windows and doors cut out. Each face is
 * in its own plane coordinates: x along its side line from the line's start, y the height. The
 * holes are merged in one frame shared by both sides, so the two sides get matching outlines,
 * point by point.
 */
class WallsBuilder3DSide(
        info: WallsInfo,
        wall: WallsInfoWall,
        holes: List<WallHole>,
        tessellator: Tessellator,
        rectanglesMerger: RectanglesMerger) {

    /**
     * faces: triangles, 6 floats each. holes: outlines, flat x,y lists.
     */
    class Face(@JvmField val faces: FloatArray, @JvmField val holes: List<FloatArray>) {
        override fun equals(other: Any?): Boolean {
            if (other !is Face) return false
            if (!faces.contentEquals(other.faces) || holes.size != other.holes.size) return false
            return holes.indices.all { holes[it].contentEquals(other.holes[it]) }
        }

        override fun hashCode(): Int = faces.contentHashCode() * 31 + holes.sumOf { it.contentHashCode() }
    }

    /**
     * The inside face, along the top line.
     */
    @JvmField
    val top: Face

    /**
     * The outside face, along the bottom line.
     */
    @JvmField
    val bottom: Face

    init {
        val height = info.height
        val origin = info.origin ?: Vector2()
        val middle = wall.middle

        // The frame spans the stretch of the middle line that both sides cover.
        val frameStart = Vector2(middle.direction).scl(Math.max(middle.project(wall.top.start), middle.project(wall.bottom.start))).add(middle.start)
        val frameEnd = Vector2(middle.direction).scl(Math.min(middle.project(wall.top.end), middle.project(wall.bottom.end))).add(middle.start)
        val frame = LineSegment(frameStart, frameEnd)

        val rectangles = mutableListOf<FloatArray>()
        if (height > 0 && frame.length > 0) {
            for (hole in holes) {
                createRectangle(hole, frame, origin, height)?.let { rectangles.add(it) }
            }
        }
        val merged = if (rectangles.isEmpty()) emptyList() else rectanglesMerger.merge(rectangles)

        top = createFace(wall.top, frame, merged, height, tessellator, true)
        bottom = createFace(wall.bottom, frame, merged, height, tessellator, false)
    }

    /**
     * The hole as floatArrayOf(left, bottom, right, top) in the frame, cut to the wall; null when
     * nothing of it lies on the wall.
     */
    private fun createRectangle(hole: WallHole, frame: LineSegment, origin: Vector2, height: Float): FloatArray? {
        val zBottom = hole.z.coerceIn(0f, height)
        val zTop = (hole.z + hole.height).coerceIn(0f, height)
        if (!(zTop > zBottom) || hole.polygon.size < 2) return null

        val point = Vector2()
        var min = Float.MAX_VALUE
        var max = -Float.MAX_VALUE
        for (i in 0 until hole.polygon.size - 1 step 2) {
            val value = frame.project(point.set(hole.polygon[i], hole.polygon[i + 1]).sub(origin), false)
            min = Math.min(min, value)
            max = Math.max(max, value)
        }
        min -= hole.margin
        max += hole.margin
        if (!(min < frame.length && max > 0 && min != max)) return null
        return floatArrayOf(min.coerceIn(0f, frame.length), zBottom, max.coerceIn(0f, frame.length), zTop)
    }

    private fun createFace(line: LineSegment, frame: LineSegment, merged: List<FloatArray>, height: Float, tessellator: Tessellator, inside: Boolean): Face {
        if (height <= 0 || line.length <= 0) return Face(FloatArray(0), emptyList())
        val offset = line.project(frame.start, false)
        val holes = merged.map { hole -> FloatArray(hole.size) { if (it % 2 == 0) hole[it] + offset else hole[it] } }
        val contour = floatArrayOf(0f, 0f, 0f, height, line.length, height, line.length, 0f)
        val faces = tessellator.tessellate(contour, holes.map { it.copyOf() }.toTypedArray(), inside)
        return Face(faces, holes)
    }

    override fun equals(other: Any?): Boolean = other is WallsBuilder3DSide && top == other.top && bottom == other.bottom

    override fun hashCode(): Int = top.hashCode() * 31 + bottom.hashCode()
}

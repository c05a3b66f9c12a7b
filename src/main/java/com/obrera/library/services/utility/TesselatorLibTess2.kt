package com.obrera.library.services.utility

import com.obrera.library.math.Tessellator
import com.obrera.library.math.Vector2

/**
 * The walls' and floors' tessellator, through the libtess2 triangulator. The inputs are copied
 * first, because the triangulator reorders its contours in place.
 */
object TesselatorLibTess2 : Tessellator {

    override fun tessellate(contour: Array<Vector2>, useCameraWinding: Boolean): FloatArray {
        val points = FloatArray(contour.size * 2)
        contour.forEachIndexed { index, point ->
            points[index * 2] = point.x
            points[index * 2 + 1] = point.y
        }
        return Triangulator.triangulate(points, useCameraWinding)
    }

    override fun tessellate(contour: FloatArray, holes: Array<FloatArray>, useCameraWinding: Boolean): FloatArray {
        return Triangulator.triangulate(contour.copyOf(), Array(holes.size) { holes[it].copyOf() }, useCameraWinding)
    }
}

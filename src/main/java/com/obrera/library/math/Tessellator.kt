package com.obrera.library.math

/**
 * Turns flat polygons into triangles. The result holds 6 floats per triangle (x0,y0,x1,y1,x2,y2).
 */
interface Tessellator {

    fun tessellate(contour: Array<Vector2>, useCameraWinding: Boolean): FloatArray

    /**
     * The contour and the holes are flat x,y lists; the holes are cut out of the contour.
     */
    fun tessellate(contour: FloatArray, holes: Array<FloatArray>, useCameraWinding: Boolean): FloatArray
}

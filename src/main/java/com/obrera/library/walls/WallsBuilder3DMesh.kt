package com.obrera.library.walls

import com.obrera.library.math.Vertex

/**
 * Receives the triangles of a wall: side faces (outside or inside) and closing faces (ends, top,
 * hole reveals). The vertices are reused after each call.
 */
interface WallsBuilder3DMesh {
    fun buildSide(a: Vertex, b: Vertex, c: Vertex, outside: Boolean)

    fun buildClose(a: Vertex, b: Vertex, c: Vertex)
}

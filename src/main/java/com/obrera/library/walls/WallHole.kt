package com.obrera.library.walls

/**
 * An opening cut into a wall: the footprint polygon in the floor (flat x,y list), the height of
 * its bottom edge, its height, and a margin added on both sides along the wall.
 */
class WallHole(
        @JvmField val polygon: FloatArray,
        @JvmField val z: Float,
        @JvmField val height: Float,
        @JvmField val margin: Float)

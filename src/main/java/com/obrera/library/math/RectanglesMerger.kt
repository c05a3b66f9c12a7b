package com.obrera.library.math

/**
 * Joins axis-aligned rectangles into outlines. Each rectangle is given as
 * floatArrayOf(left, bottom, right, top); each outline comes back as a flat x,y list.
 */
interface RectanglesMerger {

    fun merge(rectangles: List<FloatArray>): List<FloatArray>
}

/*
 * Holds a quadrilateral as four mutable corner vectors that the set overloads make axis-aligned
 * and that translate and rotate then move, so after rotation the corners keep their names but not
 * their alignment. Size queries, side lookups and the resizing methods all work from those named
 * corners, and the point test walks them as a closed polygon. Many methods share one scratch
 * vector, so any result handed back through it holds only until the next call that uses it.
 */
package com.obrera.library.services

import com.badlogic.gdx.math.Intersector
import com.obrera.library.math.Vector2
import kotlin.math.sin

class Rectangle {
    /**
     * Top corners have the smaller y; the default is a 2 by 2 square centred on the origin.
     */
    private val topLeft = Vector2(-1f, -1f)
    private val topRight = Vector2(1f, -1f)
    private val bottomLeft = Vector2(-1f, 1f)
    private val bottomRight = Vector2(1f, 1f)

    /**
     * Same vector objects as the corner fields, listed in order round the outline, so neighbouring
     * entries, and the last with the first, form the four edges.
     */
    private val vertexes = arrayOf(bottomLeft, topLeft, topRight, bottomRight)

    /**
     * Scratch vector overwritten by the getters and most methods; diagonal hands back this very
     * object.
     */
    private val temp = Vector2()

    /**
     * Lengths of the left and top edges, so they stay correct after rotate.
     */
    val height: Float get() = temp.set(bottomLeft).sub(topLeft).len()
    val width: Float get() = temp.set(topLeft).sub(topRight).len()
    private val diagonal: Vector2 get() = temp.set(topLeft).sub(bottomRight)
    val diagonalLength get() = diagonal.len()

    fun getPointDistanceFromSide(side: Side?, point: Vector2): Float {
        // Arguments run left to right: temp holds the side start while its x and y are read, then
        // the side end; the distance is to the line through those two points.
        return Intersector.distanceLinePoint(getSideStart(side, temp).x, temp.y, getSideEnd(side, temp).x, temp.y, point.x, point.y)

    }

    /**
     * Even-odd ray test that counts the edges crossed by a ray from the point toward larger x.
     * With the default square and point (0,0), only the right edge qualifies, crossing at x = 1 >
     * 0, so the result is true.
     */
    fun contains(x: Float, y: Float): Boolean {
        var i = 0
        var j = vertexes.size - 1
        var result = false
        while (i < vertexes.size) {
            // The half-open y range skips horizontal edges, which keeps the division below off a
            // zero denominator, and counts a shared corner only once.
            if ((vertexes[i].y <= y && y < vertexes[j].y || vertexes[j].y <= y && y < vertexes[i].y)) {
                if (x < (vertexes[j].x - vertexes[i].x) / (vertexes[j].y - vertexes[i].y) * (y - vertexes[i].y) + vertexes[i].x) {
                    result = !result
                }
            }
            // j trails i, so the first pass pairs the last corner with the first.
            j = i++
        }
        return result
    }

    fun set(center: Vector2, size: Vector2) = set(center, size.x, size.y)

    /**
     * Discards any rotation; the corners become axis-aligned around center.
     */
    fun set(center: Vector2, width: Float, height: Float): Rectangle {
        topLeft.set(center.x - width / 2, center.y - height / 2)
        topRight.set(topLeft.x + width, topLeft.y)
        bottomLeft.set(topLeft.x, topLeft.y + height)
        bottomRight.set(topRight.x, bottomLeft.y)
        return this
    }

    fun translate(position: Vector2): Rectangle {
        vertexes.forEach { it.add(position) }
        return this
    }

    /**
     * Turns each corner about the centre; center is temp, which nothing in the loop touches.
     */
    fun rotate(angle: Float): Rectangle {
        val center = getCenter(temp)
        vertexes.forEach { it.sub(center).rotate(angle).add(center) }

        return this
    }

    fun set(width: Float, height: Float) = set(temp.set(0f, 0f), width, height)

    /**
     * True when any corner lies outside 0..bounds.x by 0..bounds.y, with the boundary counted as
     * inside.
     */
    fun isOutOfBounds(bounds: Vector2) = isOutOfBounds(topLeft, bounds) || isOutOfBounds(topRight, bounds) || isOutOfBounds(bottomLeft, bounds) ||  isOutOfBounds(bottomRight, bounds)

    fun set(rectangle: Rectangle): Rectangle {
        this.topLeft.set(rectangle.topLeft)
        this.topRight.set(rectangle.topRight)
        this.bottomLeft.set(rectangle.bottomLeft)
        this.bottomRight.set(rectangle.bottomRight)
        return this
    }

    /**
     * Midpoint of the topLeft to bottomRight diagonal, which stays the centre after rotation too.
     */
    fun getCenter(center: Vector2): Vector2 =
            center.set(bottomRight).sub(topLeft).scl(.5f).add(topLeft)

    /**
     * Left runs from bottomLeft to topLeft, Top from topLeft to topRight, Right from bottomRight
     * to topRight, and Bottom or null from bottomLeft to bottomRight.
     */
    fun getSideEnd(side: Side?, result: Vector2): Vector2 {
        return result.set(when (side) {
            Side.Right, Side.Top -> topRight
            Side.Left -> topLeft
            else -> bottomRight
        })
    }

    fun getSideStart(side: Side?, result: Vector2): Vector2 {
        return result.set(when (side) {
            Side.Right -> bottomRight
            Side.Top -> topLeft
            else -> bottomLeft
        })
    }

    /**
     * result becomes end minus start, temp holds start after the inner call, and half the
     * difference added back gives the midpoint; result must not be temp.
     */
    fun getSideCenter(side: Side?, result: Vector2): Vector2 =
            getSideEnd(side, result).sub(getSideStart(side, temp)).scl(.5f).add(temp)

    /** Sets the rectangle size
     * @param side Side to resize from
     * @param size New size of side
     */
    fun setSizeFromSide(side: Side, size: Float) {
        // The named side stays put and the opposite side moves, so the width (Left, Right) or
        // height (Top, Bottom) becomes size. Example: default square, Right with 4 gives temp
        // (-4,0), so the left corners move to x = -3.
        if (side == Side.Right || side == Side.Left) {
            // temp runs along the bottom edge from right to left, so it follows any rotation.
            temp.set(bottomLeft).sub(bottomRight).nor().scl(size)
            if (side == Side.Right) {
                bottomLeft.set(bottomRight).add(temp)
                topLeft.set(topRight).add(temp)
            } else {
                // scl(-1f) flips temp in place, so the next line already uses the flipped vector.
                bottomRight.set(bottomLeft).add(temp.scl(-1f))
                topRight.set(topLeft).add(temp)
            }
        } else {
            // temp runs along the right edge from bottom to top.
            temp.set(topRight).sub(bottomRight).nor().scl(size)
            if (side == Side.Bottom) {
                topLeft.set(bottomLeft).add(temp)
                topRight.set(bottomRight).add(temp)
            } else {
                bottomLeft.set(topLeft).add(temp.scl(-1f))
                bottomRight.set(topRight).add(temp)
            }
        }
    }

    /**
     * Keeps topLeft and the direction of the top edge; the new height is length times the sine of
     * the angle between the diagonal and the top edge, and the width follows from the current
     * width to height ratio.
     */
    fun setSizeByDiagonalFromTopLeft(length: Float) {
        val dir = Vector2(topRight).sub(topLeft).nor()
        // diagonal normalises the shared temp in place.
        val angle = diagonal.nor().angleRad(dir).toDouble()
        val minSize = length * sin(angle).toFloat()

        // width and height are read here, before any corner moves.
        val minSizeWidth = minSize * width / height
        topRight.set(topLeft).add(dir.scl(minSizeWidth))
        // dir was scaled on the line above; here it is turned a quarter and resized to the new
        // height, and the next line reuses it as the side vector for bottomRight.
        bottomLeft.set(topLeft).add(dir.rotate90(1).nor().scl(minSize))
        bottomRight.set(topRight).add(dir)
    }

    private fun isOutOfBounds(vertex: Vector2, bounds: Vector2): Boolean
        = vertex.x < 0 || vertex.x > bounds.x || vertex.y < 0 || vertex.y > bounds.y

    enum class Side {
        Left,
        Top,
        Right,
        Bottom
    }

    companion object {
        /**
         * Maps each side to the one across from it.
         */
        @JvmStatic fun getSideOpposite(side: Side) =
                when (side) {
                    Side.Left -> Side.Right
                    Side.Right -> Side.Left
                    Side.Top -> Side.Bottom
                    Side.Bottom -> Side.Top
                }
    }
}

/*
 * Generates triangle geometry for one wall into a WallsBuilder3DMesh: the top cap, hole reveals,
 * end caps, the two side faces and the side extensions at joints. build() is the entry point. It
 * returns null for hidden walls; otherwise it derives a WallsBuilder3DSide from the wall and its
 * holes and uses part and partCloseTop to pick which pieces to emit. Plan points (x, y) become 3D
 * (x, height, y) after multiplying by coordinate3DScale. One four-vertex temp array is shared by
 * all helpers, and each helper overwrites positions and normals before emitting triangles.
 */
package com.obrera.library.walls

import com.obrera.library.math.LineSegment
import com.obrera.library.math.RectanglesMerger
import com.obrera.library.math.Tessellator
import com.obrera.library.math.Vector2
import com.obrera.library.math.Vector3
import com.obrera.library.math.Vertex
import com.obrera.library.walls.WallsBuilder3D.WallPart.*

open class WallsBuilder3D
constructor(
        @JvmField protected val info: WallsInfo,
        private val wall: WallsInfoWall,
        private val part: WallPart,
        private val partCloseTop: WallPart?,
        private val coordinate3DScale: Float,
        private val holes: List<WallHole>,
        private val tessellator: Tessellator,
        private val rectanglesMerger: RectanglesMerger,
        @JvmField protected val builder: WallsBuilder3DMesh) {

    @JvmField
    protected val origin = info.origin
    @JvmField
    val hidden = info.height <= 0 || wall.wall.isHidden || origin == null

    // Inverse swaps v0 and v2, which flips the winding so the face orientation follows the side
    // being capped.
    private fun buildWallCloseTriangle(v0: Vertex, v1: Vertex, v2: Vertex, inverse: Boolean) {
        if (inverse) {
            buildWallCloseTriangle(v2, v1, v0, false)
        } else {
            builder.buildClose(v0, v1, v2)
        }
    }

    // Joins each hole outline on the top line's side to the matching outline on the bottom line's
    // side with a band of quads, one per outline edge. Outlines are flat x,y float arrays in which
    // x is the distance along the wall and y is the height.
    private fun buildWallHolesClose(vertexes: Array<Vertex>, info: WallsBuilder3DSide) {

        val bottomLine = wall.bottom
        val topLine = wall.top

        for (holeIndex in 0 until info.top.holes.size) {

            val topHole = info.top.holes[holeIndex]
            val bottomHole = info.bottom.holes[holeIndex]
            // Holes whose outlines have different point counts on the two sides cannot be paired
            // edge by edge, so they are skipped.
            if (topHole.size != bottomHole.size) continue

            val line = arrayOf(Vector2(), Vector2(), Vector2(), Vector2()) //top1, bot1, top2, bot2
            val tempDirection = Vector2()
            val tempNormal = Vector3()

            for (i in topHole.indices step 2) {
                line[0].set(topHole[i], topHole[i + 1]) //0
                line[1].set(bottomHole[i], bottomHole[i + 1]) //1

                // Wraps to close the outline; with 8 floats (4 points), i = 6 joins point 3 back
                // to point 0.
                if (i == topHole.size - 2) {
                    //last triangle
                    line[2].set(topHole[0], topHole[1]) //2
                    line[3].set(bottomHole[0], bottomHole[1]) //3
                } else {
                    //other triangle
                    line[2].set(topHole[i + 2], topHole[i + 3]) //2
                    line[3].set(bottomHole[i + 2], bottomHole[i + 3]) //3
                }

                // Turning the edge direction by 90 degrees gives the reveal normal in wall-local
                // (along, height) coordinates. The next line maps the along component onto
                // topLine's direction in x/z, and that one normal is used for all four vertices.
                tempDirection.set(line[2].x, line[2].y).sub(line[0].x, line[0].y).nor().rotate90(-1)
                tempNormal.set(tempDirection.x * topLine.direction.x, tempDirection.y, tempDirection.x * topLine.direction.y)

                setVertexProjection(vertexes[0], topLine, line[0], tempNormal)
                setVertexProjection(vertexes[1], bottomLine, line[1], tempNormal)
                setVertexProjection(vertexes[2], topLine, line[2], tempNormal)
                setVertexProjection(vertexes[3], bottomLine, line[3], tempNormal)

                //bottom hole triangle 0, 3, 1
                builder.buildClose(vertexes[3], vertexes[1], vertexes[0])
                //top hole triangle 0, 2, 3
                builder.buildClose(vertexes[2], vertexes[3], vertexes[0])
            }
        }
    }

    // The outer side runs along wall.bottom and the inner side along wall.top. The main plane is
    // emitted only for the matching part, while the extensions are always attempted and return
    // early when absent.
    private fun buildWallSide(temp: Array<Vertex>, infoSide: WallsBuilder3DSide, outer: Boolean, lineLeftExtra: LineSegment?, lineRightExtra: LineSegment?) {

        val sideLine = if (outer) wall.bottom else wall.top
        val sideLineLength = to3DScale(sideLine.length)

        if (part == All || part == SideOutdoor && outer || part == SideIndoor && !outer) {
            buildWallSidePlane(temp, infoSide, outer, sideLine)
        }
        buildWallSideExtension(temp, outer, true, sideLineLength, lineLeftExtra) //first
        buildWallSideExtension(temp, outer, false, sideLineLength, lineRightExtra) //second
    }

    // Emits a vertical quad from floor to height over a joint extension segment, with its normal
    // perpendicular to that segment. U continues the main side's 0..sideLineLength range past the
    // matching end. Example with side length 4 and extension length 1: outer first gives u 5..4,
    // outer second gives -1..0, inner first gives 0..-1, and inner second gives 4..5.
    private fun buildWallSideExtension(temp: Array<Vertex>, outer: Boolean, first: Boolean, sideLineLength: Float, extension: LineSegment?) {

        if (extension == null || extension.length <= 0) return
        val e1 = to3DScale(Vector2(extension.start)) // P0
        val e2 = to3DScale(Vector2(extension.end)) // P1
        val dn = Vector2(extension.direction).rotate90(if (first) 1 else -1)
        val height = to3DScale(info.height)
        val extensionLength = to3DScale(extension.length)

        for (vertex in temp) vertex.normal.set(dn.x, 0f, dn.y)

        var uv0: Float
        var uv1 = sideLineLength

        if (outer) {
            if (!first) uv1 = 0f
            uv0 = extensionLength * (if (first) 1 else -1) + uv1
        } else {
            if (first) uv1 = 0f
            uv0 = uv1
            uv1 += extensionLength * if (!first) 1 else -1
        }

        temp[0].position.set(e2.x, height, e2.y)
        temp[0].uv.set(uv0, -height)

        temp[1].position.set(e1.x, height, e1.y)
        temp[1].uv.set(uv1, -height)

        temp[2].position.set(e1.x, 0f, e1.y)
        temp[2].uv.set(uv1, 0f)

        temp[3].position.set(e2.x, 0f, e2.y)
        temp[3].uv.set(uv0, 0f)

        // The second extension uses reversed winding because its normal is rotated the other way.
        buildWallSideExtensionTriangle(temp[0], temp[1], temp[2], outer, !first)
        buildWallSideExtensionTriangle(temp[0], temp[2], temp[3], outer, !first)
    }

    private fun buildWallSideExtensionTriangle(v0: Vertex, v1: Vertex, v2: Vertex, outer: Boolean, inverse: Boolean) {
        if (inverse) {
            buildWallSideExtensionTriangle(v2, v1, v0, outer, false)
        } else {
            builder.buildSide(v0, v1, v2, outer)
        }
    }

    // Places a wall-local point onto a plan line: point.x is scaled as the distance from
    // line.start along line.direction, and point.y is scaled as the height. UV is zeroed.
    private fun setVertexProjection(vertex: Vertex, line: LineSegment, point: Vector2, normal: Vector3) {
        val depth = to3DScale(point.x)
        vertex.uv.set(0f, 0f)
        vertex.normal.set(normal)
        vertex.position.set(
                to3DScale(line.start.x) + line.direction.x * depth,
                to3DScale(point.y),
                to3DScale(line.start.y) + line.direction.y * depth
        )
    }

    private fun to3DScale(value: Vector2) = value.scl(coordinate3DScale)
    private fun to3DScale(value: Float) = value * coordinate3DScale

    // Emits the top first, then the hole reveals, then the end caps or stored extension segments,
    // and finally both sides. It returns the side data so callers can use the computed faces and
    // holes.
    fun build(): WallsBuilder3DSide? {

        if (hidden) return null

        val vc = arrayOf(Vertex(), Vertex(), Vertex(), Vertex())
        val infoSide = WallsBuilder3DSide(info, wall, holes, tessellator, rectanglesMerger)
        val allParts = part == All || part == AllExceptSides

        if (allParts && partCloseTop == CloseTop) {
            buildTop(vc)
        }

        if (allParts) {
            // Reveals need hole lists of equal count on both sides, because holes are paired by
            // index.
            if (infoSide.top.holes.isNotEmpty() && infoSide.top.holes.size == infoSide.bottom.holes.size) {
                buildWallHolesClose(vc, infoSide)
            }
        }

        val wallLineLeft = info.getPrevious(wall)
        val wallLineRight = info.getNext(wall)
        // An end is capped when there is no neighbour, the neighbour is hidden, or the neighbour
        // runs exactly opposite so the wall folds back. Otherwise the joint segments are kept as
        // side extensions.
        val closeLeftLine = wallLineLeft == null || wallLineLeft.wall.isHidden || wallLineLeft.middle.direction.isCollinearOpposite(wall.middle.direction)
        val closeRightLine = wallLineRight == null || wallLineRight.wall.isHidden || wallLineRight.middle.direction.isCollinearOpposite(wall.middle.direction)

        // extra side segments: [0] outer start, [1] inner start, [2] outer end, [3] inner end
        val wallSideLineLeft = arrayOfNulls<LineSegment>(4)
        if (allParts || part == CloseStart || part == CloseEnd) {
            if (closeLeftLine) {
                if (part == All || part == CloseStart) {
                    buildWallClose(vc, true, *wall.start)
                }
            } else if (wall.start.size > 1 && part != CloseStart) {
                wallSideLineLeft[0] = wall.start[0]
                wallSideLineLeft[1] = wall.start[1]
            }
            if (closeRightLine) {
                if (part == All || part == CloseEnd) {
                    buildWallClose(vc, false, *wall.end)
                }
            } else if (wall.end.size > 1 && part != CloseEnd) {
                wallSideLineLeft[2] = wall.end[0]
                wallSideLineLeft[3] = wall.end[1]
            }
        }

        // For SideOutdoor and SideIndoor the block above is skipped, so every slot stays null and
        // only the matching plane is produced.
        buildWallSide(vc, infoSide, true, wallSideLineLeft[0], wallSideLineLeft[2])
        buildWallSide(vc, infoSide, false, wallSideLineLeft[1], wallSideLineLeft[3])

        return infoSide
    }

    // Tessellates the wall's plan outline and lifts every triangle to the wall height with an
    // upward normal. Each triangle occupies 6 floats (3 vertices times x,y), which is why the loop
    // steps by 6.
    protected open fun buildTop(temp: Array<Vertex>) {

        val vertexes = wall.path.map { to3DScale(it) }.toTypedArray()
        val triangles = tessellator.tessellate(vertexes, false)
        val height = to3DScale(info.height)

        temp[0].normal.set(0f, 1f, 0f)
        temp[1].normal.set(0f, 1f, 0f)
        temp[2].normal.set(0f, 1f, 0f)

        for (i in triangles.indices step 6) {
            temp[0].position.set(triangles[i + 0], height, triangles[i + 1])
            temp[1].position.set(triangles[i + 2], height, triangles[i + 3])
            temp[2].position.set(triangles[i + 4], height, triangles[i + 5])
            builder.buildClose(temp[0], temp[1], temp[2])
        }
    }

    // Each cap segment becomes a floor-to-height quad. The normal is rotated one way for the start
    // and the other way for the end, and the winding is reversed for the end to match.
    protected open fun buildWallClose(temp: Array<Vertex>, startSide: Boolean, vararg segments: LineSegment) {
        for (line in segments) {

            val wc0 = to3DScale(Vector2(line.start))
            val wc1 = to3DScale(Vector2(line.end))
            val wn = Vector2(line.direction).rotate90(if (startSide) 1 else -1)
            val height = to3DScale(info.height)

            for (vertex in temp) vertex.normal.set(wn.x, 0f, wn.y)

            temp[0].position.set(wc1.x, height, wc1.y)
            temp[1].position.set(wc0.x, height, wc0.y)
            temp[2].position.set(wc0.x, 0f, wc0.y)
            temp[3].position.set(wc1.x, 0f, wc1.y)

            buildWallCloseTriangle(temp[0], temp[1], temp[2], !startSide)
            buildWallCloseTriangle(temp[0], temp[2], temp[3], !startSide)
        }
    }

    // Maps the pre-triangulated side faces (6 floats per triangle in along/height coordinates)
    // onto the plan line. For the outer side U is mirrored, so with length 4 a point at 1 gets u =
    // 3 outside and u = 1 inside. V is the negated height.
    protected open fun buildWallSidePlane(temp: Array<Vertex>, infoSide: WallsBuilder3DSide, outer: Boolean, line: LineSegment) {

        val sideDirection = Vector2(line.direction)
        val sideStart = to3DScale(Vector2(line.start))
        val sideLineLength = to3DScale(line.length)

        // The outer side pairs with infoSide.bottom, matching wall.bottom, which buildWallSide
        // passes as the line.
        val info = if (outer) infoSide.bottom else infoSide.top
        val faces = info.faces

        val dn = Vector2(line.direction).rotate90(if (outer) -1 else 1)
        val normal = Vector3(dn.x, 0f, dn.y)

        temp[0].normal.set(normal)
        temp[1].normal.set(normal)
        temp[2].normal.set(normal)

        for (i in faces.indices step 6) {
            for (j in 0..2) {

                val tx = to3DScale(faces[i + j * 2])
                val ty = to3DScale(faces[i + 1 + j * 2])

                val x = sideStart.x + sideDirection.x * tx
                val y = ty
                val z = sideStart.y + sideDirection.y * tx

                temp[j].uv.set(if (outer) sideLineLength - tx else tx, -ty)
                temp[j].position.set(x, y, z)
            }
            builder.buildSide(temp[0], temp[1], temp[2], outer)
        }
    }

    // AllExceptSides emits everything except the end caps and the main side planes. CloseTop is
    // compared only against partCloseTop, never against part.
    enum class WallPart {
        All, AllExceptSides, SideOutdoor, SideIndoor, CloseStart, CloseEnd, CloseTop
    }
}

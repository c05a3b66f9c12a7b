/*
 * Generates the triangles for one wall's 3D mesh from precomputed WallsInfo geometry and hands
 * each triangle to a WallBuilder callback. build() first checks the wall is visible and has
 * positive height. Depending on part, it then emits the top cap, the faces lining holes through
 * the wall, the end caps where a neighbour does not continue the wall, and the two side faces with
 * extension quads across the joint. 2D plan coordinates (x, y) become 3D (x, height, y) after
 * to3DScale. Four VertexInfo objects are reused as scratch for every triangle, so each call
 * overwrites the previous one's vertices.
 */
package com.obrera.library.widget.editor.editor3d.model.builder;

import android.graphics.Color;
import android.graphics.PointF;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.wall.WallsInfo;
import com.obrera.library.model.item.wall.WallsInfoWall;
import com.obrera.library.services.utility.LineSegment;
import com.obrera.library.services.utility.Triangulator;
import com.obrera.library.widget.editor.editor3d.scene3d.RenderPlane;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import static com.obrera.library.model.item.ItemLayout.to3DScale;

public class BuilderWall {

    public static final int PART_ALL = 0;
    public static final int PART_ALL_EXCEPT_SIDES = 1;
    public static final int PART_SIDE_OUTSIDE = 2;
    public static final int PART_SIDE_INSIDE = 3;
    public static final int PART_CLOSE_START = 4;
    public static final int PART_CLOSE_END = 5;
    /**
     * A single static instance shared by every wall, with colour rgb(200, 200, 200).
     */
    public static ItemMaterial material = new ItemMaterial(null, Color.rgb(200, 200, 200));

    private final WallBuilder builder;
    private final WallsInfo info;
    private final WallsInfoWall wall;
    private final boolean closeTop;
    /**
     * Chooses which pieces build() emits. Each builder method checks this value on its own, so
     * combinations follow from those checks rather than from one table.
     */
    private final int part;

    public BuilderWall(WallsInfo info, @NonNull WallsInfoWall wall, boolean closeTop, @BuilderWallPart int part, WallBuilder builder) {
        this.info = info;
        this.wall = wall;
        this.closeTop = closeTop;
        this.builder = builder;
        this.part = part;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PART_ALL, PART_ALL_EXCEPT_SIDES, PART_SIDE_OUTSIDE, PART_SIDE_INSIDE, PART_CLOSE_START,  PART_CLOSE_END})
    public @interface BuilderWallPart {}

    /**
     * Zero or negative height, or a hidden wall, produces no geometry.
     */
    public boolean canBuild() {
        return info.getHeight() > 0 && !wall.wall.isHidden();
    }

    /**
     * Returns null when canBuild fails. Otherwise it returns the side info whose hole outlines and
     * side triangles were used for the mesh.
     */
    @Nullable
    public WallSideDrawInfo build() {

        if (!canBuild())
            return null;

        // Four scratch vertices: triangles use the first three, quads use all four.
        MeshPartBuilder.VertexInfo[] vertices = new MeshPartBuilder.VertexInfo[]{
            new MeshPartBuilder.VertexInfo(),
            new MeshPartBuilder.VertexInfo(),
            new MeshPartBuilder.VertexInfo(),
            new MeshPartBuilder.VertexInfo()
        };

        WallSideDrawInfo sideDrawInfo = new WallSideDrawInfo(info, wall);

        // PART_ALL_EXCEPT_SIDES still gets the top, hole linings and extension quads.
        // buildWallSide skips its main faces and buildWallClose skips caps for anything but
        // PART_ALL or the matching close part.
        boolean allParts = part == PART_ALL || part == PART_ALL_EXCEPT_SIDES;

        if (allParts && closeTop)
            buildTop(vertices);

        // The holes are paired by index, so both sides must report the same non-zero count.
        if (allParts && sideDrawInfo.holesInside != null && sideDrawInfo.holesOutside != null && sideDrawInfo.holesInside.length > 0 && sideDrawInfo.holesInside.length == sideDrawInfo.holesOutside.length)//Draw hole closes if wall has matching holes on both sides
            buildWallHolesClose(vertices, sideDrawInfo);

        WallsInfoWall previousWall = info.getPrevious(wall);
        //If previous wall direction is almost opposite ...
        //... with snapped (start contains start matches length = 2) ...
        //... or is hidden OR not exists
        //... draw a clean cut (wall bevel) by overriding deconstructed wall
        LineSegment[] sideExtensionSegments = new LineSegment[]{null, null, null, null};
        // For PART_SIDE_OUTSIDE and PART_SIDE_INSIDE this block is skipped, so no caps are built
        // and no extension segments are set.
        if ((allParts || part == PART_CLOSE_START || part == PART_CLOSE_END)) {
            if (previousWall != null && !previousWall.wall.isHidden() && !previousWall.middle.direction.isCollinearOpposite(wall.middle.direction)) {//If previous wall is same bevel
                // With at least two start segments, index 0 extends the outside face and index 1
                // the inside face. PART_CLOSE_START suppresses these extensions.
                if (wall.start.length > 1 && part != PART_CLOSE_START) {
                    sideExtensionSegments[0] = wall.start[0];
                    sideExtensionSegments[1] = wall.start[1];
                }
            } else {
                // buildWallClose itself decides from part whether anything is emitted.
                buildWallClose(vertices, true, wall.start);
            }

            WallsInfoWall nextWall = info.getNext(wall);
            if (nextWall != null && !nextWall.wall.isHidden() && !nextWall.middle.direction.isCollinearOpposite(wall.middle.direction)) {//If next wall is same bevel
                if (wall.end.length > 1 && part != PART_CLOSE_END) {
                    sideExtensionSegments[2] = wall.end[0];
                    sideExtensionSegments[3] = wall.end[1];
                }
            } else {
                buildWallClose(vertices, false, wall.end);
            }
        }

        // The outside face takes extension slots 0 and 2 (start, end), the inside face slots 1 and
        // 3.
        buildWallSide(vertices, sideDrawInfo, true, sideExtensionSegments[0], sideExtensionSegments[2]);
        buildWallSide(vertices, sideDrawInfo, false, sideExtensionSegments[1], sideExtensionSegments[3]);

        return sideDrawInfo;
    }

    /**
     * Lays a horizontal cap over the wall's plan outline at full height, facing up.
     */
    private void buildTop(MeshPartBuilder.VertexInfo[] vertices) {

        // to3DScale's result is discarded here, so the points of the returned path are scaled in
        // place.
        Vector2[] path = wall.getPath();
        for (Vector2 point : path)
            to3DScale(point);//Scale all points

        // Passing false winds every output triangle clockwise in plan coordinates.
        float triangles[] = Triangulator.triangulate(path, false);

        vertices[0].setNor(0, 1, 0);
        vertices[1].setNor(0, 1, 0);
        vertices[2].setNor(0, 1, 0);

        float wallHeight = info.getHeight();
        float wallHeight3D = ItemLayout.to3DScale(wallHeight);
        // The plane gets the unscaled height, while the vertex positions use the scaled one.
        RenderPlane plane = new RenderPlane(wallHeight, 0);

        // Each triangle is six floats. The plan's y becomes 3D z, and 3D y is fixed at the scaled
        // height.
        for (int index = 0; index < triangles.length; index += 2 * 3)
            builder.buildClose(
                vertices[0].setPos(triangles[index], wallHeight3D, triangles[index + 1]),
                vertices[1].setPos(triangles[index + 2], wallHeight3D, triangles[index + 3]),
                vertices[2].setPos(triangles[index + 4], wallHeight3D, triangles[index + 5]),
                plane
            );
    }


    /**
     * Lines each hole with quads joining matching points of its inside and outside outlines. Hole
     * points are (distance along wall, height) pairs: inside points are placed on the top segment,
     * outside points on the bottom segment.
     */
    private void buildWallHolesClose(MeshPartBuilder.VertexInfo[] vertices, WallSideDrawInfo sideDrawInfo) {

        LineSegment bottomSegment = wall.bottom;
        LineSegment topSegment = wall.top;

        for (int holeIndex = 0; holeIndex < sideDrawInfo.holesInside.length; holeIndex++) {//For each hole

            float[] holeInside = sideDrawInfo.holesInside[holeIndex];
            float[] holeOutside = sideDrawInfo.holesOutside[holeIndex];

            if (holeInside.length != holeOutside.length)//Length should match
                continue;


            PointF[] points = new PointF[]{new PointF(), new PointF(), new PointF(), new PointF()};
            Vector2 direction = new Vector2();
            Vector3 normal = new Vector3();

            for (int index = 0; index < holeInside.length; index += 2) {//For each hole close point

                points[0].set(holeInside[index], holeInside[index + 1]);
                points[1].set(holeOutside[index], holeOutside[index + 1]);

                // Wrapping to point 0 closes the loop. For example, a 4-point hole (8 floats)
                // pairs 0-1, 1-2, 2-3 and 3-0.
                if (index == holeInside.length - 2) {//If last point
                    points[2].set(holeInside[0], holeInside[1]);
                    points[3].set(holeOutside[0], holeOutside[1]);
                } else {
                    points[2].set(holeInside[index + 2], holeInside[index + 3]);
                    points[3].set(holeOutside[index + 2], holeOutside[index + 3]);
                }

                // The edge direction in the hole plane is rotated a quarter turn. Its along-wall
                // part is mapped onto the wall direction in x,z and its height part onto y.
                // Example: an upward edge (0,1) gives (1,0), so the normal points along the wall.
                direction.set(points[2].x, points[2].y).sub(points[0].x, points[0].y).nor().rotate90(-1);
                normal.set(direction.x * topSegment.direction.x, direction.y, direction.x * topSegment.direction.y);

                setVertexProjection(vertices[0], topSegment, points[0], normal);
                setVertexProjection(vertices[1], bottomSegment, points[1], normal);
                setVertexProjection(vertices[2], topSegment, points[2], normal);
                setVertexProjection(vertices[3], bottomSegment, points[3], normal);

                // Two triangles, (3,1,0) and (2,3,0), cover the quad between the two outlines.
                builder.buildClose(
                    vertices[3],
                    vertices[1],
                    vertices[0],
                    null
                );
                builder.buildClose(
                    vertices[2],
                    vertices[3],
                    vertices[0],
                    null
                );
            }
        }
    }

    /**
     * point.x is the distance along the segment and point.y the height. Example: start (100,0),
     * direction (1,0) and point (50,200) give the scaled position of (150, 200, 0).
     */
    private void setVertexProjection(MeshPartBuilder.VertexInfo vertex, LineSegment segment, PointF point, Vector3 normal) {

        float projectionRate3D = to3DScale(point.x);

        // Reset clears the UV and other attributes left over from the previous quad before the
        // normal and position are set.
        vertex.reset();
        vertex.setNor(normal).setPos(
            to3DScale(segment.start.x) + segment.direction.x * projectionRate3D,
            to3DScale(point.y),
            to3DScale(segment.start.y) + projectionRate3D * segment.direction.y
        );
    }

    /**
     * Emits vertical end caps, one quad per segment from floor to wall height.
     */
    private void buildWallClose(MeshPartBuilder.VertexInfo[] vertices, boolean start, LineSegment... segments) {

        // Only PART_ALL, or the close part matching this end, passes; PART_ALL_EXCEPT_SIDES
        // returns here.
        if (part != PART_ALL && (start && part != PART_CLOSE_START || !start && part != PART_CLOSE_END))
            return;

        //Build a close for every segment (segments are broken by holes so you see through wall etc)
        for (int index = 0; index < segments.length; index++) {

            Vector2 start3D = to3DScale(new Vector2(segments[index].start));
            Vector2 end3D = to3DScale(new Vector2(segments[index].end));
            // The start cap's normal is the segment direction turned one way, the end cap's the
            // other way.
            Vector2 normal = new Vector2(segments[index].direction).rotate90(start ? 1 : -1);
            float wallHeight3D = to3DScale(info.getHeight());

            RenderPlane plane = null;

            for (MeshPartBuilder.VertexInfo vertex : vertices)
                vertex.setNor(normal.x, 0, normal.y);

            // Corners: 0 top of the end point, 1 top of the start point, 2 bottom of the start
            // point, 3 bottom of the end point.
            vertices[0].setPos(end3D.x, wallHeight3D, end3D.y);
            vertices[1].setPos(start3D.x, wallHeight3D, start3D.y);
            vertices[2].setPos(start3D.x, 0, start3D.y);
            vertices[3].setPos(end3D.x, 0, end3D.y);

            // Only an unsplit cap gets a plane; caps broken into several segments pass null.
            if (segments.length == 1)
                plane = new RenderPlane(segments[index], info.getOrigin(), 0);

            //Draw from left side: 0 1 2; 0 2 3
            //Draw from right side: 2 1 0; 3 2 0
            buildWallCloseTriangle(vertices[0], vertices[1], vertices[2], !start, plane);
            // End caps are emitted in reversed order (flip is !start), so the two ends face
            // opposite ways.
            buildWallCloseTriangle(vertices[0], vertices[2], vertices[3], !start, plane);
        }
    }

    private void buildWallCloseTriangle(MeshPartBuilder.VertexInfo v1, MeshPartBuilder.VertexInfo v2, MeshPartBuilder.VertexInfo v3, boolean flipTriangleOrder, RenderPlane plane) {
        if (flipTriangleOrder)
            this.buildWallCloseTriangle(v3, v2, v1, false, plane);//Reverse order
        else
            builder.buildClose(v1, v2, v3, plane);
    }

    /**
     * The outside face is laid along the wall's bottom segment, the inside face along its top
     * segment. Side triangles are (distance along wall, height) pairs, placed from the segment
     * start along its direction.
     */
    private void buildWallSide(MeshPartBuilder.VertexInfo[] vertices, WallSideDrawInfo sideDrawInfo, boolean outside, LineSegment segment1, LineSegment segment2) {

        LineSegment dimensionsSegment = outside ? wall.bottom : wall.top;

        Vector2 direction = new Vector2(dimensionsSegment.direction);
        Vector2 start = to3DScale(new Vector2(dimensionsSegment.start));

        Vector2 normal2D = new Vector2(dimensionsSegment.direction).rotate90(outside ? -1 : 1);
        Vector3 normal = new Vector3(normal2D.x, 0, normal2D.y);

        float length = to3DScale(dimensionsSegment.length);

        float[] triangles = outside ? sideDrawInfo.trianglesOutside : sideDrawInfo.trianglesInside;

        vertices[0].setNor(normal);
        vertices[1].setNor(normal);
        vertices[2].setNor(normal);

        // Only PART_ALL or the matching single side part draws the main face. The extension quads
        // below are built regardless of this check.
        boolean allParts = part == PART_ALL;
        boolean sideOutsidePart = part == PART_SIDE_OUTSIDE && outside;
        boolean sideInsidePart = part == PART_SIDE_INSIDE && !outside;

        if (allParts || sideOutsidePart || sideInsidePart) {

            // The last argument differs per side, 1 for outside and 2 for inside.
            RenderPlane plane = new RenderPlane(dimensionsSegment, info.getOrigin(), outside ? 1 : 2);

            for (int index = 0; index < triangles.length; index += 2 * 3) {
                for (int num = 0; num < 3; num++) {
                    int cursor = index + num * 2;
                    float tx = to3DScale(triangles[cursor]);
                    float ty = to3DScale(triangles[cursor + 1]);

                    // The outside u is mirrored so texture runs the same way seen from either
                    // face. Example: with length 3 and tx 1, outside u is 2 and inside u is 1. v
                    // is the negated height.
                    vertices[num].setUV(outside ? length - tx : tx, -ty).setPos(
                        start.x + tx * direction.x,
                        ty,
                        start.y + tx * direction.y
                    );
                }

                builder.buildSide(vertices[0], vertices[1], vertices[2], plane, outside);
            }
        }

        buildWallSideExtension(vertices, outside, true, length, segment1);
        buildWallSideExtension(vertices, outside, false, length, segment2);
    }

    /**
     * Adds a quad continuing one side face across a joint segment, from floor to wall height. A
     * null or zero-length segment adds nothing.
     */
    private void buildWallSideExtension(MeshPartBuilder.VertexInfo[] vertices, boolean outside, boolean start, float length3D, LineSegment segment) {

        if (segment == null || segment.length <= 0)
            return;

        Vector2 start3D = to3DScale(new Vector2(segment.start));
        Vector2 end3D = to3DScale(new Vector2(segment.end));
        Vector2 normal = new Vector2(segment.direction).rotate90(start ? 1 : -1);
        float wallHeight3D = to3DScale(info.getHeight());
        float segmentLength3D = to3DScale(segment.length);

        for (MeshPartBuilder.VertexInfo vertex : vertices)
            vertex.setNor(normal.x, 0, normal.y);

        //Flip texture horizontally if present and wall side is reversed
        float uBottomLeft = outside ? (start ? length3D + segmentLength3D : -segmentLength3D) : (start ? 0 : length3D);
        float uBottomRight = outside ? (start ? length3D : 0) : (start ? -segmentLength3D : length3D + segmentLength3D);

        vertices[0].setPos(end3D.x, wallHeight3D, end3D.y).setUV(uBottomLeft, -wallHeight3D);
        vertices[1].setPos(start3D.x, wallHeight3D, start3D.y).setUV(uBottomRight, -wallHeight3D);
        vertices[2].setPos(start3D.x, 0, start3D.y).setUV(uBottomRight, 0);
        vertices[3].setPos(end3D.x, 0, end3D.y).setUV(uBottomLeft, 0);

        //Draw from left side: 0 1 2; 0 2 3
        //Draw from right side: 2 1 0; 3 2 0
        buildWallSideExtensionTriangle(vertices[0], vertices[1], vertices[2], outside, !start);
        // Extension quads pass no plane to the builder.
        buildWallSideExtensionTriangle(vertices[0], vertices[2], vertices[3], outside, !start);
    }

    private void buildWallSideExtensionTriangle(MeshPartBuilder.VertexInfo v1, MeshPartBuilder.VertexInfo v2, MeshPartBuilder.VertexInfo v3, boolean outside, boolean flipTriangleOrder) {
        if (flipTriangleOrder)
            this.buildWallSideExtensionTriangle(v3, v2, v1, outside, false);//Reverse order
        else
            builder.buildSide(v1, v2, v3, null, outside);
    }

    /**
     * Receives every triangle produced. The plane may be null, and the vertex objects are reused
     * for the next triangle once the call returns.
     */
    public interface WallBuilder {

        void buildClose(MeshPartBuilder.VertexInfo v1, MeshPartBuilder.VertexInfo v2, MeshPartBuilder.VertexInfo v3, RenderPlane plane);

        void buildSide(MeshPartBuilder.VertexInfo v1, MeshPartBuilder.VertexInfo v2, MeshPartBuilder.VertexInfo v3, RenderPlane plane, boolean outside);
    }
}

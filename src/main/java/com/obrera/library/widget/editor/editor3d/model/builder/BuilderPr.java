package com.obrera.library.widget.editor.editor3d.model.builder;

import androidx.annotation.Nullable;

import com.obrera.library.math.Vector3;
import com.obrera.library.model.item.ItemPr;

/**
 * The six faces of a box from -SIZE to SIZE on each axis (y up), handed out one quad at a time
 * with its normal and the index and name of the face's material (top, bottom, left, right, front,
 * back). UVs follow the box's real size: each axis is multiplied by its scale (x, y along the
 * floor as the layout's x and y, z as the height).
 */
public class BuilderPr {
    public static final float SIZE = 0.5f;

    public interface FaceBuilder {
        void face(float x1, float y1, float z1, float u1, float v1,
                  float x2, float y2, float z2, float u2, float v2,
                  float x3, float y3, float z3, float u3, float v3,
                  float x4, float y4, float z4, float u4, float v4,
                  float nx, float ny, float nz, int materialId, String materialName);
    }

    private static final String[] NAMES = {"top", "bottom", "left", "right", "front", "back"};
    /**
     * Per face: the normal, then the two axes along it (u x v = normal), as axis indexes with a
     * sign (1 x, 2 y, 3 z).
     */
    private static final int[][] FACES = {
            {2, 3, 1},    // top: +y, u +z, v +x
            {-2, 1, 3},   // bottom: -y, u +x, v +z
            {-1, 3, 2},   // left: -x, u +z, v +y
            {1, 2, 3},    // right: +x, u +y, v +z
            {3, 1, 2},    // front: +z, u +x, v +y
            {-3, 2, 1},   // back: -z, u +y, v +x
    };

    @Nullable
    private final ItemPr item;
    private final float[] scale;
    private final FaceBuilder builder;

    public BuilderPr(@Nullable ItemPr item, Vector3 scale, FaceBuilder builder) {
        this.item = item;
        // Scene axes: x, y up (the layout's z), z (the layout's y).
        this.scale = new float[]{scale.x, scale.z, scale.y};
        this.builder = builder;
    }

    public void build() {
        final float[][] corners = new float[4][3];
        final float[][] uv = new float[4][2];
        for (int f = 0; f < FACES.length; f++) {
            final int normal = Math.abs(FACES[f][0]) - 1;
            final float sign = Math.signum(FACES[f][0]);
            final int u = FACES[f][1] - 1, v = FACES[f][2] - 1;
            // Corners 00, 10, 11, 01 counter-clockwise seen from outside.
            final float[][] steps = {{-1, -1}, {1, -1}, {1, 1}, {-1, 1}};
            for (int c = 0; c < 4; c++) {
                corners[c][normal] = sign * SIZE;
                corners[c][u] = steps[c][0] * SIZE;
                corners[c][v] = steps[c][1] * SIZE;
                uv[c][0] = (corners[c][u] + SIZE) * scale[u];
                uv[c][1] = (corners[c][v] + SIZE) * scale[v];
            }
            builder.face(
                    corners[0][0], corners[0][1], corners[0][2], uv[0][0], uv[0][1],
                    corners[1][0], corners[1][1], corners[1][2], uv[1][0], uv[1][1],
                    corners[2][0], corners[2][1], corners[2][2], uv[2][0], uv[2][1],
                    corners[3][0], corners[3][1], corners[3][2], uv[3][0], uv[3][1],
                    normal == 0 ? sign : 0, normal == 1 ? sign : 0, normal == 2 ? sign : 0,
                    f, NAMES[f]);
        }
    }
}

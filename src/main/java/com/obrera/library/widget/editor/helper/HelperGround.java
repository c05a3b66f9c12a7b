package com.obrera.library.widget.editor.helper;

import com.obrera.library.math.Vector2;
import com.obrera.library.services.utility.Triangulator;

/**
 * Triangulates a ground outline for the 3D floor and ceiling.
 */
public class HelperGround {

    /**
     * Returns the triangles as x0,y0,x1,y1,x2,y2 per triangle; an outline of fewer than three
     * points gives none.
     */
    public static float[] triangulate(final Vector2[] path) {
        if (path == null || path.length < 3) {
            return new float[0];
        }
        final float[] contour = new float[path.length * 2];
        for (int i = 0; i < path.length; i++) {
            contour[i * 2] = path[i].x;
            contour[i * 2 + 1] = path[i].y;
        }
        return Triangulator.triangulate(contour, true);
    }
}

package com.obrera.library.widget.editor.editor2d.painter;

import android.graphics.Matrix;
import android.graphics.Point;

/**
 * Pans the view matrix and hands it to Data. A pan is limited so that the plot (scene bounds)
 * can't leave the view entirely.
 */
class HelperMatrix {

    private final float[] values = new float[9];

    /**
     * delta is in screen pixels; sceneWidth and sceneHeight are in plan units.
     */
    void setMatrix(final Point delta, final Matrix matrix, final int width, final int height,
                   final int sceneWidth, final int sceneHeight, final Data data) {
        matrix.postTranslate(delta.x, delta.y);

        matrix.getValues(values);
        final float scale = values[Matrix.MSCALE_X] * data.density;
        final float sceneRight = values[Matrix.MTRANS_X] + sceneWidth * scale;
        final float sceneBottom = values[Matrix.MTRANS_Y] + sceneHeight * scale;
        float dx = 0, dy = 0;
        if (sceneRight < 0) dx = -sceneRight;
        if (values[Matrix.MTRANS_X] > width) dx = width - values[Matrix.MTRANS_X];
        if (sceneBottom < 0) dy = -sceneBottom;
        if (values[Matrix.MTRANS_Y] > height) dy = height - values[Matrix.MTRANS_Y];
        if (dx != 0 || dy != 0) {
            matrix.postTranslate(dx, dy);
        }

        setMatrix(matrix, data);
    }

    void setMatrix(final Matrix matrix, final Data data) {
        data.setMatrix(matrix);
    }
}

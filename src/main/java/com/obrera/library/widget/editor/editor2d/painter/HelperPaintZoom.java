/*
 * Applies a pinch zoom to the view matrix, one frame per call. The pinch state is copied from
 * shared data under its lock, and the new scale is applied to the matrix captured on the pinch's
 * first frame. While the pinch runs, the clipped picture is drawn straight to the canvas; when it
 * finishes, the state goes back to Idle and a normal redraw is requested.
 */
package com.obrera.library.widget.editor.editor2d.painter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * Pinch zoom: while a pinch runs, the view matrix is scaled around the pinch centre from the
 * matrix the pinch started with, kept within the zoom limits, and the picture is drawn at once.
 */
class HelperPaintZoom {

    private final HelperMatrix helperMatrix;
    private final Matrix matrixStart = new Matrix();
    private final float[] values = new float[9];
    private boolean started = false;

    HelperPaintZoom(final HelperMatrix helperMatrix) {
        this.helperMatrix = helperMatrix;
    }

    /**
     * Returns true while it handled the frame.
     */
    boolean onChanged(final Painter painter, final Painter.CanvasAndBitmaps canvasAndBitmaps, final Data data,
                      final Matrix matrixChange, final int width, final int height) {
        final Painter.Zooming zooming;
        final float zoom, zoomStart;
        final PointF center = new PointF();
        // All pinch fields are read in one locked block so they come from the same update.
        // Finished is turned into Idle here, so the next call sees no pinch.
        synchronized (data.lock) {
            zooming = data.zooming;
            zoom = data.zoom;
            zoomStart = data.zoomingStart;
            center.set(data.zoomCenter);
            if (zooming == Painter.Zooming.Finished) {
                data.zooming = Painter.Zooming.Idle;
            }
        }

        if (zooming == Painter.Zooming.Idle) {
            started = false;
            return false;
        }

        if (!started) {
            started = true;
            // The matrix is captured only on a pinch's first frame, so every later factor is
            // applied to the same starting matrix and frames do not compound.
            matrixStart.set(matrixChange);
        }

        matrixStart.getValues(values);
        final float scaleStart = values[Matrix.MSCALE_X];
        // The limits apply to the absolute scale, and the factor is then recomputed from it. For
        // example, a start scale of 2 with zoom 3 over a start zoom of 1 gives 6; limits (0.5, 4)
        // cut that to 4, so the factor becomes 2. A start zoom of 0 means no change.
        float factor = zoomStart == 0 ? 1 : zoom / zoomStart;
        final float scale = Math.max(data.zoomLimits.x, Math.min(data.zoomLimits.y, scaleStart * factor));
        factor = scale / scaleStart;

        matrixChange.set(matrixStart);
        matrixChange.postScale(factor, factor, center.x, center.y);
        helperMatrix.setMatrix(matrixChange, data);

        // The final matrix is already set, so the pinch just resets and asks for a full redraw
        // instead of the quick draw below.
        if (zooming == Painter.Zooming.Finished) {
            started = false;
            data.invalidate();
            return false;
        }

        final Canvas canvas = data.canvasProvider.lock();
        if (canvas != null) {
            // The surface is cleared to transparent before the picture is drawn, so nothing from
            // the previous frame stays outside the picture.
            canvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
            painter.drawOnCanvasPictureClipped(canvas, false, null);
            data.canvasProvider.unlock(canvas);
        }
        return true;
    }
}

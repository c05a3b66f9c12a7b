/*
 * Renders the 2D editor scene on its own thread into a surface obtained from data.canvasProvider.
 * The thread sleeps on data.renderingLock until a render request or a stop request arrives. Each
 * tick can render a full image for export, then hand off to the zoom helper, then to the
 * selected-item modify helper, then do a full redraw when the scene is invalidated, and finally
 * handle panning. Panning reuses the last frame: two same-sized bitmaps are swapped, the old frame
 * is shifted by the move delta, and only the exposed strips are repainted. Scene data and the
 * pending move are shared with other threads under data.lock, and thread status flags are shared
 * under data.renderingLock.
 */
package com.obrera.library.widget.editor.editor2d.painter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.obrera.library.model.item.Item;
import com.obrera.library.services.image.Image;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.widget.editor.editor2d.Scene2D;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditor;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditorCanvas;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditorUI;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableWallRoom;

import java.util.LinkedList;
import java.util.List;

public class Painter extends Thread {

    /**
     * The second constant holds the square of the snapping distance, 15 * 15 = 225.
     */
    static final int SNAPPING_DISTANCE = 15, SNAPPING_DISTANCE_2 = SNAPPING_DISTANCE * SNAPPING_DISTANCE;

    /**
     * Seeded from the data matrix in resetMatrixFromData, then passed to the helpers, which update
     * it as moves and zooms are applied.
     */
    private final Matrix matrixChange = new Matrix();
    /**
     * Scratch strip rectangle that onStageMoved fills before each drawOnCanvasPictureRect call.
     */
    private final RectF rect = new RectF();

    enum Zooming {Idle, Started, Finished}

    /**
     * The negated pending move that onChanged copies out of data.pointMove.
     */
    private final Point pointDelta = new Point();
    private final Rect sceneBoundsTemp = new Rect();
    private final RectF clipRectTemp = new RectF();
    /**
     * Whether canvasBitmap holds a complete frame that a pan can shift. A full redraw to the
     * surface clears it, so the next pan repaints the buffer first.
     */
    private boolean initializedCanvasBitmap = false;
    /**
     * Set while panning so that one full invalidate is requested once the move ends.
     */
    private boolean moved = false;

    private final Data data;
    private final HelperMatrix helperMatrix = new HelperMatrix();
    private final HelperModify helperModify = new HelperModify();
    private final HelperPaintZoom helperPaintZoom = new HelperPaintZoom(helperMatrix);
    private final int width, height;

    /**
     * Per-thread tick state. update copies renderToImage under renderingLock, and tick refreshes
     * invalidated from data.invalidated.
     */
    private static class RenderTickState {

        private final CanvasAndBitmaps canvasAndBitmaps;
        private boolean renderToImage = false;
        private boolean invalidated = false;

        private void update(Data data) {
            renderToImage = data.renderToImage;
        }

        private RenderTickState(CanvasAndBitmaps canvasAndBitmaps) {
            this.canvasAndBitmaps = canvasAndBitmaps;
        }
    }

    /**
     * Starts the thread at once. Because data is invalidated first, the first tick does a full
     * redraw with the matrix copied from data.
     */
    public Painter(final Data data, int width, int height) {
        super("Painter");

        this.data = data;
        this.width = width;
        this.height = height;

        resetMatrixFromData();

        data.invalidate();
        start();
    }

    private Bitmap createBitmap() {
        return Image.INSTANCE.createBitmapQuiet(width, height, Bitmap.Config.ARGB_8888);
    }

    // Retries allocation until it succeeds or rendering is asked to stop
    private CanvasAndBitmaps createCanvasAndBitmaps() {
        while (true) {
            try {
                // CanvasAndBitmaps throws NullPointerException when either bitmap is null, so a
                // quiet allocation failure also lands in the catch and is retried after 250 ms.
                return new CanvasAndBitmaps(createBitmap(), createBitmap());
            }
            catch (Throwable t) {
                SystemUtils.sleepQuiet(250);
                synchronized (data.renderingLock) {
                    if (data.renderingRequestStop) {
                        return null;
                    }
                }
            }
        }
    }

    /**
     * Repaints the scene only inside rect, which is used to refresh the strips exposed by a pan.
     */
    private void drawOnCanvasPictureRect(Canvas canvas) {
        canvas.save();
        canvas.clipRect(rect);
        drawOnCanvasPictureClipped(canvas, false, null);
        canvas.restore();
    }

    /**
     * Takes the accumulated move and clears it under data.lock, so moves that arrive later add up
     * for the next tick. A move of (5, -3) gives pointDelta (-5, 3). When there is no movement,
     * the matrix is left unchanged.
     */
    private void onChanged() {
        synchronized (data.lock) {
            pointDelta.set(-data.pointMove.x, -data.pointMove.y);
            data.pointMove.set(0, 0);
            sceneBoundsTemp.set(data.sceneBounds);
        }
        if (pointDelta.x == 0 && pointDelta.y == 0) {
            return;
        }
        helperMatrix.setMatrix(pointDelta, matrixChange, getWidth(), getHeight(),
                sceneBoundsTemp.width(), sceneBoundsTemp.height(), data);

    }

    /**
     * Returning true ends the tick. While the helper is finishing, it returns true only if the
     * scene is not invalidated, so an invalidated tick goes on to a full redraw.
     */
    private boolean onModifyingSelectedItem(final RenderTickState state) {
        if (!helperModify.canExecute(data)) {
            return false;
        }
        if (helperModify.isFinishing(data)) {
            return !state.invalidated;
        }
        helperModify.execute(data, state.canvasAndBitmaps.canvasBitmap, state.canvasAndBitmaps.bitmap, this);
        return true;
    }

    /**
     * Always returns true so that tick continues to onStageMoved. The invalidated flag is cleared
     * only when a surface canvas was obtained, so a failed lock retries the redraw on a later
     * tick.
     */
    private boolean onStageInvalidated() {
        onChanged();
        final Canvas canvas = data.canvasProvider.lock();
        if (canvas != null) {
            data.invalidated.set(false);
            drawOnCanvasPictureClipped(canvas, false, null);
            data.canvasProvider.unlock(canvas);
            initializedCanvasBitmap = false;
        }
        return true;
    }

    private void onStageMoved(final CanvasAndBitmaps canvasAndBitmaps) {
        synchronized (data.lock) {
            // No pending move. A pan that has just ended triggers one full invalidate, which
            // replaces the strip-patched frame with a clean redraw.
            if (data.pointMove.x == 0 && data.pointMove.y == 0) {
                if (moved && !data.getMoving()) {
                    moved = false;
                    data.invalidate();
                }
                return;
            }
        }
        onChanged();
        if (pointDelta.x == 0 && pointDelta.y == 0) {
            return;
        }
        moved = true;
        // First pan frame: the full scene is drawn into the front buffer, which is then copied to
        // the surface below.
        if (!initializedCanvasBitmap) {
            drawOnCanvasPictureClipped(canvasAndBitmaps.canvasBitmap, false, null);
            initializedCanvasBitmap = true;
        } else {
            // The previous frame is shifted into the back buffer. For example, with width 100 and
            // delta.x -10, the exposed vertical strip is x 90..100.
            canvasAndBitmaps.canvasBitmap2.drawBitmap(canvasAndBitmaps.bitmap, pointDelta.x, pointDelta.y, null);
            if (pointDelta.x != 0) {
                rect.top = 0;
                rect.bottom = height;
                if (pointDelta.x > 0) {
                    rect.left = 0;
                    rect.right = pointDelta.x;
                } else {
                    rect.right = width;
                    rect.left = width + pointDelta.x;
                }
                drawOnCanvasPictureRect(canvasAndBitmaps.canvasBitmap2);
            }
            if (pointDelta.y != 0) {
                // The horizontal strip skips the columns the vertical strip already repainted.
                // With delta (10, 5) and width 100, it covers x 10..100 and y 0..5.
                rect.left = Math.max(0, pointDelta.x);
                rect.right = width + Math.min(pointDelta.x, 0);
                if (pointDelta.y > 0) {
                    rect.top = 0;
                    rect.bottom = pointDelta.y;
                } else {
                    rect.bottom = height;
                    rect.top = height + pointDelta.y;
                }
                drawOnCanvasPictureRect(canvasAndBitmaps.canvasBitmap2);
            }
            // Swaps the buffers so that bitmap holds the new frame, both for the surface copy
            // below and for the next shift.
            canvasAndBitmaps.swap();
        }
        Canvas canvas = data.canvasProvider.lock();
        if (canvas != null) {
            canvas.drawBitmap(canvasAndBitmaps.bitmap, 0, 0, null);
            data.canvasProvider.unlock(canvas);
        }
    }

    /**
     * Draws a full export image (toImage true) and publishes it under data.lock. Any failure, such
     * as allocation, is swallowed, and renderedImage keeps its previous value.
     */
    private void renderToImage() {
        try {
            final Bitmap bitmap = createBitmap();
            final Canvas canvas = new Canvas(bitmap);
            drawOnCanvasPictureClipped(canvas, true, null);
            synchronized (data.lock) {
                data.renderedImage = bitmap;
            }
        }
        catch (Throwable t) {

        }
    }

    private void tick(final RenderTickState state) {

        if (state.renderToImage) {
            renderToImage();
        }

        // Zoom handling takes precedence. Only when it reports nothing done does the tick try
        // modifying, then invalidation, then panning.
        if (!helperPaintZoom.onChanged(this, state.canvasAndBitmaps, data, matrixChange, width, height)) {
            state.invalidated = data.invalidated.get();
            // Short-circuit order: a consumed modify ends the tick. Otherwise an invalidated scene
            // is fully redrawn first, and because onStageInvalidated always returns true, panning
            // still runs afterward.
            if (!onModifyingSelectedItem(state) && (!state.invalidated || onStageInvalidated())) {
                onStageMoved(state.canvasAndBitmaps);
            }
        }
    }

    @Override
    public void run() {

        // Online is flagged before the bitmaps are allocated. Initialized is flagged only after
        // allocation returns.
        synchronized (data.renderingLock) {
            data.renderingThreadOnline = true;
        }

        try {
            final RenderTickState state = new RenderTickState(createCanvasAndBitmaps());

            synchronized (data.renderingLock) {
                data.renderingThreadInitialized = true;
            }

            while (true) {
                // The request flag is cleared before the tick, so a request made during the tick
                // causes another pass. A wake-up without a request, such as an interrupt, still
                // runs one tick.
                synchronized (data.renderingLock) {
                    data.renderingInProgress = false;
                    if (data.renderingRequestStop) {
                        break;
                    }
                    if (!data.renderingRequest) {
                        try {
                            data.renderingLock.wait();
                        }
                        catch (InterruptedException e) {

                        }
                    }
                    data.renderingRequest = false;
                    data.renderingInProgress = true;

                    state.update(data);
                }

                tick(state);
            }
        }
        finally {
            // Runs on normal stop and on any exception. It ends item modification and zoom, then
            // resets every status flag, including the stop request, so a new Painter can start
            // cleanly.
            synchronized (data.lock) {
                data.stopModifyingSelected(null);
                try {
                    helperModify.isFinishing(data);
                }
                catch (Throwable e) {

                }
                data.forceStopModifyingSelected();
                data.zooming = Zooming.Idle;
            }
            synchronized (data.renderingLock) {
                data.renderingRequest = false;
                data.renderingInProgress = false;
                data.renderingRequestStop = false;
                data.renderingThreadInitialized = false;
                data.renderingThreadOnline = false;
            }
        }
    }

    /**
     * Snapshots the drawables under data.lock. Each entry is [DrawableEditor, boolean passed to
     * draw, RectF bounds or null]. In export mode, ruler walls are dropped, the flag is forced to
     * false, and no item is selected. Entries are drawn only when their bounds are null or
     * intersect the canvas clip.
     */
    void drawOnCanvasPictureClipped(final Canvas canvas, boolean toImage, final Matrix matrixStageWithoutChange) {
        Object[] drawableArray;
        Item itemSelected;
        if (canvas == null) {
            return;
        }
        synchronized (data.lock) {

            Object[][] drawablesTemp = data.drawables;
            if (drawablesTemp.length <= 0) {
                return;
            }

            if (toImage) {
                final List<Object[]> list = new LinkedList<>();
                for (Object[] drawable : data.drawables) {
                    if (drawable[0] instanceof DrawableWallRoom && ((DrawableWallRoom) drawable[0]).isForRuler()) {
                        continue;
                    }
                    if ((boolean) drawable[1]) {
                        // A new entry is built so that the shared data.drawables arrays are never
                        // mutated.
                        list.add(new Object[]{drawable[0], false, drawable[2]});
                    } else {
                        list.add(drawable);
                    }
                }
                drawablesTemp = list.toArray(new Object[0][]);
                itemSelected = null;
            } else {
                itemSelected = data.itemSelected;
            }
            drawableArray = drawablesTemp;
        }
        final int drawableArrayLength = drawableArray.length;

        canvas.save();
        final DrawableEditorCanvas drawableEditorCanvas = data.setupCanvas(canvas, matrixStageWithoutChange);

        // Taken after setupCanvas, so culling uses the clip bounds in the transformed space. For
        // strip repaints, this means only items near the strip are drawn.
        clipRectTemp.set(canvas.getClipBounds());

        for (int i = 0; i < drawableArrayLength; i++) {
            final Object[] drawableInfo = (Object[]) drawableArray[i];
            RectF canvasRect = (RectF) drawableInfo[2];
            if (canvasRect == null || RectF.intersects(clipRectTemp, canvasRect)) {
                final DrawableEditor drawable = (DrawableEditor) drawableInfo[0];
                drawable.draw(drawableEditorCanvas, (boolean) drawableInfo[1], itemSelected);
            }
        }
        drawUI(drawableEditorCanvas, itemSelected, toImage);
        canvas.restore();
    }

    /**
     * UI drawables are drawn after the items, so they appear on top. Each one is set up with the
     * current scene and selection before drawing.
     */
    void drawUI(DrawableEditorCanvas canvas, Item itemSelected, boolean toImage) {
        Scene2D scene = data.scene;
        if (scene != null) {
            for (final DrawableEditorUI drawable : scene.getDrawablesUI()) {
                drawable.setup(data, scene, itemSelected, toImage);
                drawable.draw(canvas, false, itemSelected);
            }
        }
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Lets helpers fill the front buffer once before reusing it, using the same flag as the
     * first-pan path.
     */
    void initializeCanvasBitmap(CanvasAndBitmaps canvasAndBitmaps) {
        if (!initializedCanvasBitmap) {
            drawOnCanvasPictureClipped(canvasAndBitmaps.canvasBitmap, false, null);
            initializedCanvasBitmap = true;
        }
    }

    /**
     * Copies the data matrix under data.lock and syncs helperMatrix, so later deltas apply on top
     * of it.
     */
    public void resetMatrixFromData() {
        synchronized (data.lock) {
            matrixChange.set(data.getMatrix());
            helperMatrix.setMatrix(matrixChange, data);
        }
    }

    /**
     * Front and back buffers of equal size. bitmap holds the last complete frame, and bitmap2 is
     * the scratch target that swap promotes.
     */
    static class CanvasAndBitmaps {

        Bitmap bitmap;
        Canvas canvasBitmap;

        Bitmap bitmap2;
        Canvas canvasBitmap2;

        private void swap() {
            Bitmap bitmapTemp = bitmap;
            Canvas canvasBitmapTemp = canvasBitmap;
            bitmap = bitmap2;
            canvasBitmap = canvasBitmap2;
            bitmap2 = bitmapTemp;
            canvasBitmap2 = canvasBitmapTemp;
        }

        private CanvasAndBitmaps(Bitmap bitmap1, Bitmap bitmap2) throws NullPointerException {
            if (bitmap1 == null || bitmap2 == null) {
                throw new NullPointerException();
            }
            this.bitmap = bitmap1;
            canvasBitmap = new Canvas(bitmap1);
            this.bitmap2 = bitmap2;
            canvasBitmap2 = new Canvas(bitmap2);
        }
    }
}

/*
 * start fills the cache canvas once per modification with every drawable except those of the
 * changed items. move then draws each frame onto the view's surface from that cache. stop clears
 * the state, after which move does nothing.
 */
package com.obrera.library.widget.editor.editor2d.painter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import com.obrera.library.model.item.Item;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditor;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditorCanvas;

import java.util.HashSet;
import java.util.Set;

/**
 * Draws a running modification fast: the plan without the changed items is drawn once into a
 * cache bitmap, then each frame copies it and draws only the changed items and the UI over it.
 */
class HelperModifyRender {

    private Item[] items = null;
    private Item selected = null;

    void start(final Item item, final Canvas canvas, final Data data, final Item[] items) {
        this.items = items == null ? new Item[0] : items;
        this.selected = item;

        // The set of every drawable in the changed items' trees, checked for each entry below.
        final Set<DrawableEditor> changed = new HashSet<>();
        for (Item changedItem : this.items) {
            if (changedItem != null) {
                changed.addAll(changedItem.getDrawableInstanceTreeList());
            }
        }

        final Object[][] drawables;
        // Only the reference to the drawables array is read under data.lock.
        synchronized (data.lock) {
            drawables = data.drawables;
        }

        // Clears the old cache content, since drawing in CLEAR mode sets every pixel to
        // transparent.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.save();
        final DrawableEditorCanvas drawableCanvas = data.setupCanvas(canvas, null);
        for (Object[] drawableInfo : drawables) {
            // Each entry holds the drawable at index 0 and its selected flag at index 1.
            final DrawableEditor drawable = (DrawableEditor) drawableInfo[0];
            if (!changed.contains(drawable)) {
                drawable.draw(drawableCanvas, (boolean) drawableInfo[1], item);
            }
        }
        canvas.restore();
    }

    void move(final Bitmap cache, final Data.CanvasProvider canvasProvider, final Data data, final Painter painter) {
        final Item[] items = this.items;
        if (items == null) return;
        final Canvas canvas = canvasProvider.lock();
        // With no canvas, this frame is skipped.
        if (canvas == null) return;
        try {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawBitmap(cache, 0, 0, null);
            canvas.save();
            final DrawableEditorCanvas drawableCanvas = data.setupCanvas(canvas, null);
            for (Item item : items) {
                if (item == null) continue;
                for (DrawableEditor drawable : item.getDrawableInstanceTreeList()) {
                    // Changed items are drawn as selected, on top of the cache.
                    drawable.draw(drawableCanvas, true, selected);
                }
            }
            painter.drawUI(drawableCanvas, selected, false);
            canvas.restore();
        } finally {
            // Unlocking in finally posts the canvas even if drawing throws, so the surface isn't
            // left locked.
            canvasProvider.unlock(canvas);
        }
    }

    void stop() {
        items = null;
        selected = null;
    }
}

/*
 * Wraps an item's drawables so that a hit on any one of them counts as a hit on the item.
 */
package com.obrera.library.widget.editor.editor2d.drawable;

import android.graphics.PointF;

/**
 * The drawables of one item.
 */
public class DrawablesEditor {

    public final DrawableEditor[] list;

    private DrawablesEditor(final DrawableEditor[] list) {
        // A null array becomes empty, so contains then returns false.
        this.list = list == null ? new DrawableEditor[0] : list;
    }

    public static DrawablesEditor create(final DrawableEditor[] list) {
        return new DrawablesEditor(list);
    }

    public boolean contains(final PointF point) {
        for (DrawableEditor drawable : list) {
            // Null entries are skipped, and the first hit ends the search.
            if (drawable != null && drawable.contains(point)) {
                return true;
            }
        }
        return false;
    }
}

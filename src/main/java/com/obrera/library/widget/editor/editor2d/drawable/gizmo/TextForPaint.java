package com.obrera.library.widget.editor.editor2d.drawable.gizmo;

import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Locale;

/**
 * A size label (in centimetres) and its measured bounds for a paint.
 */
class TextForPaint {

    private String text = "";
    private final Rect bounds = new Rect();

    void setTextForSize(final float size, final Paint paint) {
        text = String.format(Locale.US, "%d cm", Math.round(size));
        paint.getTextBounds(text, 0, text.length(), bounds);
    }

    String getText() {
        return text;
    }

    Rect getBounds() {
        return bounds;
    }
}

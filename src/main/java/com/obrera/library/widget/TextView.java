package com.obrera.library.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's text view, with the relative compound drawable helpers its callers use on any
 * TextView.
 */
public class TextView extends AppCompatTextView {

    public TextView(final Context context) {
        super(context);
    }

    public TextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Keeps the text to one line ending in an ellipsis through maxLines, which, unlike
     * setSingleLine, leaves clickable links working.
     */
    public TextView setSingleLineFixEnabled(final boolean enabled) {
        setMaxLines(enabled ? 1 : Integer.MAX_VALUE);
        setEllipsize(enabled ? TextUtils.TruncateAt.END : null);
        return this;
    }

    public static void setCompoundDrawablesRelative(final android.widget.TextView view, final Drawable start,
                                                    final Drawable top, final Drawable end, final Drawable bottom) {
        view.setCompoundDrawablesRelative(start, top, end, bottom);
    }

    public static void setCompoundDrawablesRelativeWithIntrinsicBounds(final android.widget.TextView view, final Drawable start,
                                                                       final Drawable top, final Drawable end, final Drawable bottom) {
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
    }
}

package com.obrera.library.widget.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * What an image shows while it loads: a plain light grey square of the type's size.
 */
public class Placeholder {

    public enum Type {
        Small24(24),
        Average(48);

        private final int sizeDp;

        Type(int sizeDp) {
            this.sizeDp = sizeDp;
        }
    }

    public static Drawable create(Context context, Type type) {
        final int size = Math.round(type.sizeDp * context.getResources().getDisplayMetrics().density);
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(0xFFE0E0E0);
        drawable.setSize(size, size);
        return drawable;
    }
}

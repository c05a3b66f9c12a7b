/*
 * Adds a top offset to every item of a vertical list except the one at adapter position 0, so
 * space appears only between rows.
 */
package com.obrera.library.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between the rows of a vertical list (none above the first).
 */
public class ItemDecorationSpacer extends RecyclerView.ItemDecoration {

    /**
     * A dimension resource id, turned into pixels on each call through the item view's resources.
     */
    @DimenRes
    private final int spacer;

    public ItemDecorationSpacer(@DimenRes int spacer) {
        this.spacer = spacer;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = view.getResources().getDimensionPixelSize(spacer);
        }
    }
}

/*
 * Gives each item of a horizontal list its left and right offsets: half the gap on each inner
 * side, so two neighbours together sit one gap apart, and the edge margin on the outer side of the
 * first and last item.
 */
package com.obrera.library.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of a horizontal list: a gap between items and a margin before the first and after the
 * last.
 */
public class ItemDecorationHorizontal extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int edge;

    public ItemDecorationHorizontal(Context context, @DimenRes int spacing, @DimenRes int edge) {
        this.spacing = context.getResources().getDimensionPixelSize(spacing);
        this.edge = context.getResources().getDimensionPixelSize(edge);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        final int position = parent.getChildAdapterPosition(view);
        final RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // With no adapter last is 0, so only position 0 gets edges; a single item is both first
        // and last and gets the edge on both sides.
        final int last = adapter == null ? 0 : adapter.getItemCount() - 1;
        // With spacing 16 px each inner side gets 8, so neighbours sit 16 apart; an odd spacing
        // such as 15 gives 7 + 7 = 14 through integer division.
        outRect.left = position == 0 ? edge : spacing / 2;
        outRect.right = position == last ? edge : spacing / 2;
    }
}

package com.obrera.library.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A grid whose own vertical scrolling can be turned off, for a grid inside a scrolling page.
 */
public class GridLayoutManagerWithScrollDisable extends GridLayoutManager {

    private boolean scrollEnabled;

    public GridLayoutManagerWithScrollDisable(Context context, int spanCount, boolean scrollEnabled) {
        super(context, spanCount);
        this.scrollEnabled = scrollEnabled;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}

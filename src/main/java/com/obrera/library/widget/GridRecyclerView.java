package com.obrera.library.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrera.library.R;
import com.obrera.library.services.Key;
import com.obrera.library.services.utility.BundleParser;

/**
 * A grid whose column count follows its width. It keeps the arguments of the screen it lists, so
 * that a screen opened from it can come back to the same place (arguments plus scroll position).
 */
public class GridRecyclerView extends RecyclerView {

    private final GridLayoutManager layoutManager;
    private Bundle contentBundle = null;

    public GridRecyclerView(Context context) {
        this(context, null);
    }

    public GridRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new GridLayoutManager(context, 1);
        setLayoutManager(layoutManager);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final int itemWidth = getResources().getDimensionPixelSize(R.dimen.project_view_width);
        final int spans = Math.max(1, w / Math.max(1, itemWidth));
        if (layoutManager.getSpanCount() != spans) {
            post(() -> layoutManager.setSpanCount(spans));
        }
    }

    @Override
    public GridLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setContentBundle(@Nullable Bundle arguments) {
        this.contentBundle = arguments;
    }

    public Bundle getContentBundleWithScrollPosition() {
        final Bundle bundle = contentBundle == null ? new Bundle() : new Bundle(contentBundle);
        bundle.putInt(Key.current.key, layoutManager.findFirstVisibleItemPosition());
        return bundle;
    }

    /**
     * Scrolls to the position a bundle from getContentBundleWithScrollPosition holds.
     */
    public void restoreScrollPosition(@Nullable Bundle bundle) {
        final int position = new BundleParser(bundle).get(Key.current, -1);
        if (position > 0) {
            layoutManager.scrollToPosition(position);
        }
    }
}

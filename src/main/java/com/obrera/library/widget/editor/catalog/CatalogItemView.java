/*
 * A FrameLayout cell with three children: a picture filling the cell, a title pinned to the bottom
 * and a lock icon pinned to the top end corner. setTitle and setLocked switch the title and the
 * lock between GONE and VISIBLE. isEventOnTitle hit-tests a touch against the title's bounds, so a
 * caller can tell a tap on the title from a tap on the rest of the cell.
 */
package com.obrera.library.widget.editor.catalog;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.obrera.library.R;
import com.obrera.library.widget.TextView;

/**
 * One catalog cell: the item's picture, its title below, and a lock in the corner while the item
 * is locked.
 */
public class CatalogItemView extends FrameLayout {

    private final ImageView viewImage;
    private final ImageView viewLock;
    private final TextView viewTitle;
    private boolean locked = false;

    public CatalogItemView(final Context context) {
        super(context);

        viewImage = new ImageView(context);
        viewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(viewImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.TOP));

        viewTitle = new TextView(context);
        viewTitle.setGravity(Gravity.CENTER);
        viewTitle.setMaxLines(2);
        viewTitle.setTextColor(ContextCompat.getColor(context, R.color.item_properties_text));
        // The title stays hidden until setTitle receives a non-empty string.
        viewTitle.setVisibility(GONE);
        addView(viewTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // The lock is added last, so the FrameLayout draws it above both the picture and the
        // title.
        viewLock = new ImageView(context);
        viewLock.setVisibility(GONE);
        final int size = getResources().getDimensionPixelSize(R.dimen.catalog_item_lock_size);
        addView(viewLock, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
    }

    public boolean getLocked() {
        return locked;
    }

    /**
     * The icon is kept only while locked. Unlocking clears the drawable as well as hiding it, so a
     * later setLocked(true, ...) must pass the icon again.
     */
    public void setLocked(final boolean locked, final Drawable icon) {
        this.locked = locked;
        viewLock.setImageDrawable(locked ? icon : null);
        viewLock.setVisibility(locked ? VISIBLE : GONE);
    }

    public void setImageDrawable(final Drawable drawable) {
        viewImage.setImageDrawable(drawable);
    }

    public void setTitle(final String title) {
        viewTitle.setText(title);
        viewTitle.setVisibility(title == null || title.isEmpty() ? GONE : VISIBLE);
        // A null or empty title leaves the picture's bottom margin at 0. Any other title reserves
        // the title height below the picture, so the two do not overlap.
        final LayoutParams params = (LayoutParams) viewImage.getLayoutParams();
        params.bottomMargin = viewTitle.getVisibility() == VISIBLE ? getResources().getDimensionPixelSize(R.dimen.catalog_item_title_height) : 0;
        viewImage.setLayoutParams(params);
    }

    /**
     * A touch on the title opens the item's info instead of adding it. A plain click (no event)
     * is not on the title.
     */
    public boolean isEventOnTitle(final MotionEvent event) {
        if (event == null || viewTitle.getVisibility() != View.VISIBLE) {
            return false;
        }
        // getHitRect gives the title's bounds in this view's coordinates, so the event is expected
        // in the same frame. Its x and y are truncated to int before the test.
        final Rect rect = new Rect();
        viewTitle.getHitRect(rect);
        return rect.contains((int) event.getX(), (int) event.getY());
    }
}

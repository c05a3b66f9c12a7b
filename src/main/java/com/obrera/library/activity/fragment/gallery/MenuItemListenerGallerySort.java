/*
 * Maps a clicked sort menu item to a gallery list filter: the popular item means sort by
 * popularity, and any other item id means sort by date. Clicks do nothing until setGallery has
 * supplied a gallery.
 */
package com.obrera.library.activity.fragment.gallery;

import android.app.Activity;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.obrera.library.R;
import com.obrera.library.model.manager.GalleryRecordManager;
import com.obrera.library.services.menu.MenuItemListener;

/**
 * Sorts the gallery by date or by popularity.
 */
public class MenuItemListenerGallerySort implements MenuItemListener {

    private final GalleryRecordManager manager;
    private Gallery gallery = null;

    public MenuItemListenerGallerySort(GalleryRecordManager manager) {
        this.manager = manager;
    }

    void setGallery(Gallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onMenuItemClick(@NonNull Activity activity, @NonNull MenuItem item) {
        if (gallery == null) return;
        // An unknown item id falls through to date order, not to the current order.
        final GalleryRecordManager.SortBy sortBy = item.getItemId() == R.id.action_sort_popular
                ? GalleryRecordManager.SortBy.popular : GalleryRecordManager.SortBy.date;
        final GalleryRecordManager.ListFilter filter = gallery.getListFilter();
        // A new filter is set only when the order changes. The type and tag id carry over, and the
        // third argument becomes null.
        if (filter.sortBy != sortBy) {
            gallery.setListFilter(new GalleryRecordManager.ListFilter(filter.type, sortBy, null, filter.tagId));
        }
    }
}

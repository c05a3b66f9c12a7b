/*
 * Menu listener that clears the tag filter of the Gallery given through setGallery, keeping that
 * filter's type and sort order.
 */
package com.obrera.library.activity.fragment.gallery;

import android.app.Activity;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.obrera.library.model.manager.GalleryRecordManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.services.menu.MenuItemListener;

/**
 * Leaves the tag (category) a gallery was opened with and lists all categories again.
 */
public class MenuItemListenerGalleryCategory implements MenuItemListener {

    private final UserManager userManager;
    private final BuiltInDataManager builtInDataManager;
    /**
     * Null until setGallery is called; a click before that does nothing.
     */
    private Gallery gallery = null;

    public MenuItemListenerGalleryCategory(UserManager userManager, BuiltInDataManager builtInDataManager) {
        this.userManager = userManager;
        this.builtInDataManager = builtInDataManager;
    }

    void setGallery(Gallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onMenuItemClick(@NonNull Activity activity, @NonNull MenuItem item) {
        if (gallery == null) return;
        final GalleryRecordManager.ListFilter filter = gallery.getListFilter();
        // Only a tagged filter is replaced, so a click on an untagged list leaves the gallery
        // untouched; the new filter passes null for the last two arguments, which drops the tag.
        if (filter.tagId != null) {
            gallery.setListFilter(new GalleryRecordManager.ListFilter(filter.type, filter.sortBy, null, null));
        }
    }
}

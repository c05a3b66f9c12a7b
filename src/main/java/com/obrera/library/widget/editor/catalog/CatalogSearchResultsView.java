/*
 * A grid RecyclerView for search results. The constructor injects its managers and installs the
 * catalog's span-aware grid layout. setItems builds a new CatalogAdapter over the given list each
 * time, and dispose detaches it. The layout manager's span lookup reads whatever adapter is
 * attached, so rows get their full-width or one-column sizes only once setItems has run.
 */
package com.obrera.library.widget.editor.catalog;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.CatalogCategoryManager;
import com.obrera.library.model.manager.ItemManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.ads.AdsManager;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.widget.editor.catalog.adapter.CatalogAdapter;
import com.obrera.library.widget.editor.catalog.adapter.CatalogPagerAdapter;
import com.obrera.library.widget.editor.helper.HelperEditorDragItem;

import java.util.List;

import javax.inject.Inject;

/**
 * The found categories and items of a catalog search, in the catalog's grid.
 */
public class CatalogSearchResultsView extends RecyclerView {

    @Inject
    protected ApplicationConfiguration configuration;
    @Inject
    protected HelperEditorDragItem helperEditorDragItem;
    @Inject
    protected ItemManager itemManager;
    @Inject
    protected UserManager userManager;
    @Inject
    protected CatalogCategoryManager catalogCategoryManager;
    @Inject
    protected AdsManager adsManager;

    private final BitmapTargetManager bitmapTargetManager;
    private final CatalogAdapter.OnItemClickListener listener;

    public CatalogSearchResultsView(final Context context, final BitmapTargetManager bitmapTargetManager,
                                    final CatalogAdapter.OnItemClickListener listener) {
        super(context);

        // This fills the @Inject fields, and setItems passes all of them to the adapter. They stay
        // null until this line runs.
        Application.getComponent().inject(this);

        this.bitmapTargetManager = bitmapTargetManager;
        this.listener = listener;

        setLayoutManager(CatalogPagerAdapter.createLayoutManager(context, this));
    }

    public void setItems(final List<Object> items) {
        // Each call replaces the adapter outright. Both boolean arguments are true here, while
        // CatalogPagerAdapter passes its layout check and false in the same places.
        setAdapter(CatalogAdapter.create(getContext(), configuration, items, bitmapTargetManager, helperEditorDragItem,
                itemManager, userManager, catalogCategoryManager, adsManager, true, true, listener));
    }

    public void dispose() {
        // Removing the adapter takes away the shown rows; a later setItems fills the view again.
        setAdapter(null);
    }
}

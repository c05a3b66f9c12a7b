/*
 * Builds a two-way index of the catalog's categories from one database query: id to category, and
 * parent id to its ordered children. createCatalogCategoryData does the reading. getData hands
 * this helper to HelperCatalog, which returns the Data to use, and getCategory and getChildren
 * look things up in that result. The catalog id is read from HelperCatalog each time the query
 * runs.
 */
package com.obrera.library.model.manager.builtin;

import android.database.Cursor;
import android.util.LongSparseArray;

import com.obrera.library.application.Application;
import com.obrera.library.model.CatalogCategory;
import com.obrera.library.model.manager.LanguageManager;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Reads the categories of the configured catalog (table catalogs_categories) into a tree, once per
 * database, through the HelperCatalog cache.
 */
@Singleton
class HelperCategory {

    private final Lazy<BuiltInDataManager> builtInDataManager;
    private final HelperCatalog helperCatalog;
    private final Application application;
    private final LanguageManager languageManager;

    @Inject
    HelperCategory(Lazy<BuiltInDataManager> builtInDataManager, HelperCatalog helperCatalog, Application application, LanguageManager languageManager) {
        this.builtInDataManager = builtInDataManager;
        this.helperCatalog = helperCatalog;
        this.application = application;
        this.languageManager = languageManager;
    }

    /**
     * Reads every category of the catalog, ordered by position. Parent 0 means a top category.
     */
    Data createCatalogCategoryData() {
        final Data data = new Data();

        try (ConnectionHandle handle = builtInDataManager.get().getConnection()) {
            // Without a connection the empty Data is returned, so lookups then find no category
            // and every child list is empty.
            if (handle.get() == null) return data;

            try (Cursor cursor = handle.get().query(BuiltInDataManager.Table.catalogs_categories.name(), null,
                    "catalog_id = ?", new String[]{String.valueOf(helperCatalog.getCatalogId())}, null, null, "position, id")) {
                // The title column depends on the current language, so its index comes from the
                // language manager rather than from a fixed column name.
                final int indexTitle = languageManager.getColumnIndex("title", application, cursor);
                final int indexPath = cursor.getColumnIndex("path");
                final int indexIcon = cursor.getColumnIndex("icon");
                final int indexId = cursor.getColumnIndex("id");
                final int indexParent = cursor.getColumnIndex("parent_id");

                while (cursor.moveToNext()) {
                    final CatalogCategory category = new CatalogCategory(
                            cursor.getString(indexTitle), cursor.getString(indexPath), cursor.getInt(indexIcon),
                            cursor.getLong(indexId), cursor.getLong(indexParent));

                    data.categories.put(category.getId(), category);
                    // Siblings are appended in cursor order, so each list keeps the query's
                    // position-then-id order; e.g. rows id 1 and id 3 with parent 0 and id 2 with
                    // parent 1 give children 0 → [1, 3] and 1 → [2].
                    List<CatalogCategory> siblings = data.children.get(category.getParentId());
                    if (siblings == null) {
                        siblings = new ArrayList<>();
                        data.children.put(category.getParentId(), siblings);
                    }
                    siblings.add(category);
                }
            }
        }

        return data;
    }

    private Data getData() {
        // HelperCatalog receives this helper and decides whether to call createCatalogCategoryData
        // or hand back Data it already holds.
        return helperCatalog.loadCatalogCategoryData(this);
    }

    CatalogCategory getCategory(long id) {
        // LongSparseArray.get yields null for an id it does not hold, so an unknown id gives null
        // here.
        return getData().categories.get(id);
    }

    List<CatalogCategory> getChildren(long parentId) {
        final List<CatalogCategory> children = getData().children.get(parentId);
        // The unmodifiable view stops callers from changing the list held in Data; a leaf or an
        // unknown parent gets an empty list instead of null.
        return children == null ? Collections.<CatalogCategory>emptyList() : Collections.unmodifiableList(children);
    }

    /**
     * Both maps are filled only inside createCatalogCategoryData; afterwards they are only read
     * through getCategory and getChildren.
     */
    static class Data {
        private final LongSparseArray<CatalogCategory> categories = new LongSparseArray<>();
        private final LongSparseArray<List<CatalogCategory>> children = new LongSparseArray<>();
    }
}

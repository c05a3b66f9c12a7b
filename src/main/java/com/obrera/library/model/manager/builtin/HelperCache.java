package com.obrera.library.model.manager.builtin;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Holds what HelperCatalog has read from the active item database; cleared when the database
 * changes.
 */
@Singleton
class HelperCache {

    private HelperCatalog.HelperCatalogData catalogData = new HelperCatalog.HelperCatalogData();

    @Inject
    HelperCache() {
    }

    synchronized HelperCatalog.HelperCatalogData getCatalogData() {
        return catalogData;
    }

    synchronized void clear() {
        catalogData = new HelperCatalog.HelperCatalogData();
    }
}

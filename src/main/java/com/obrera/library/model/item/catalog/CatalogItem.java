package com.obrera.library.model.item.catalog;

/**
 * One entry of the built-in catalog: the model id, whether it is free and its category.
 * Metadata and icon are null when they were not loaded.
 */
public class CatalogItem {
    public final String id;
    public final boolean free;
    public final long categoryId;
    public final CatalogItemMetadata metadata;
    public final String icon;

    public CatalogItem(String id, boolean free, long categoryId, CatalogItemMetadata metadata, String icon) {
        this.id = id;
        this.free = free;
        this.categoryId = categoryId;
        this.metadata = metadata;
        this.icon = icon;
    }

}

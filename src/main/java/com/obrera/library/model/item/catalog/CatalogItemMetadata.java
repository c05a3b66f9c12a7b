package com.obrera.library.model.item.catalog;

/**
 * Texts of a catalog item in the current language. Either may be null.
 */
public class CatalogItemMetadata {
    public final String title;
    public final String description;

    public CatalogItemMetadata(String title, String description) {
        this.title = title;
        this.description = description;
    }
}

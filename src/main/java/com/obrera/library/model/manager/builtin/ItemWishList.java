package com.obrera.library.model.manager.builtin;

/**
 * One row of a project's wish list: a catalog model, how many of it the project holds, and its
 * article number and shop link from the catalog.
 */
public class ItemWishList {

    private final String itemId;
    private final String title;
    private final int count;
    private final String sku;
    private final String url;

    ItemWishList(String itemId, String title, int count, String sku, String url) {
        this.itemId = itemId;
        this.title = title;
        this.count = count;
        this.sku = sku;
        this.url = url;
    }

    public String getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public String getSku() {
        return sku;
    }

    public String getUrl() {
        return url;
    }
}

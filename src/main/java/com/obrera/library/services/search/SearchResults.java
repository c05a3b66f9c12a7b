package com.obrera.library.services.search;

/**
 * Result of a catalog search: the ids of the matching items and categories.
 */
public class SearchResults {

    public final String[] items;
    public final long[] categories;

    public SearchResults() {
        this(new String[0], new long[0]);
    }

    public SearchResults(String[] items, long[] categories) {
        this.items = items;
        this.categories = categories;
    }

    public int getTotal() {
        return items.length + categories.length;
    }
}

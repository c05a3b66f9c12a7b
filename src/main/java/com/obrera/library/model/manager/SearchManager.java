/*
 * Keeps a short most-recent-first list of search queries as a JSON array string under one
 * preference key, and runs catalog searches through HelperSearch off the main thread.
 * addRecentQuery reads the stored list with getRecentQueries, reorders it and writes it back, so
 * both methods depend on the same key and format.
 */
package com.obrera.library.model.manager;

import com.obrera.library.model.manager.builtin.HelperSearch;
import com.obrera.library.model.manager.config.SharedPreferencesManager;
import com.obrera.library.services.Key;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.search.SearchResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;

/**
 * Catalog search, and the last queries the user searched for (newest first, kept in the
 * preferences).
 */
@Singleton
public class SearchManager implements Manager {

    /**
     * Upper bound on stored queries; addRecentQuery drops the oldest ones beyond it.
     */
    private static final int RECENT_MAX = 10;

    private final SharedPreferencesManager preferences;
    private final HelperSearch helperSearch;

    @Inject
    public SearchManager(SharedPreferencesManager preferences, HelperSearch helperSearch) {
        this.preferences = preferences;
        this.helperSearch = helperSearch;
    }

    public String[] getRecentQueries() {
        final List<String> queries = new ArrayList<>();
        try {
            // A missing key reads as an empty array. If parsing fails, nothing is returned; if
            // reading one entry fails, the entries read before it are kept.
            final JSONArray json = new JSONArray(preferences.getString(Key.searchRecentQueries, "[]"));
            for (int i = 0; i < json.length(); i++) queries.add(json.getString(i));
        } catch (Exception e) {
            // A damaged record counts as no recent queries
        }
        return queries.toArray(new String[0]);
    }

    /**
     * Remembers a query as the newest recent one.
     */
    public void addRecentQuery(String query) {
        // Moving an existing query to the front avoids duplicates: with [a, b, c] and query b the
        // list becomes [b, a, c]. With ten entries and a new query, the eleventh, which is the
        // oldest, is removed.
        final List<String> queries = new ArrayList<>(Arrays.asList(getRecentQueries()));
        queries.remove(query);
        queries.add(0, query);
        while (queries.size() > RECENT_MAX) queries.remove(queries.size() - 1);
        preferences.set(Key.searchRecentQueries, new JSONArray(queries).toString());
    }

    /**
     * Searches in the background; results arrive on the main thread.
     */
    public rx.Observable<SearchResults> search(String query) {
        // Null becomes an empty query, and surrounding whitespace is dropped before searching.
        final String trimmed = query == null ? "" : query.trim();
        return RxUtils.<SearchResults>background(subscriber -> {
            // Any failure of the search, errors included, reaches subscribers through onError
            // instead of escaping on the background thread.
            try {
                subscriber.onNext(helperSearch.search(trimmed));
                subscriber.onCompleted();
            } catch (Throwable e) {
                subscriber.onError(e);
            }
        });
    }
}

/*
 * Runs a multi-word text search over the built-in database and returns the matching catalog items
 * and categories. The public search opens one connection, builds a language and catalog filter,
 * splits the query into words and keeps all state for the run in a SearchData. For each word,
 * searchWord finds matching word ids, searchByWordIds turns them into index ids, and items of any
 * matched category are added through addIndexIds. wordComplete then intersects these with earlier
 * words and ends the loop once nothing is left, and createSearchResults maps the surviving index
 * ids back to item names and category ids.
 */
package com.obrera.library.model.manager.builtin;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obrera.library.application.Application;
import com.obrera.library.model.manager.LanguageManager;
import com.obrera.library.services.search.SearchQueryParser;
import com.obrera.library.services.search.SearchResults;
import com.obrera.library.services.utility.ArraysUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import javax.inject.Inject;

public class HelperSearch {

    /**
     * Prefixes of index names, which are stored in type:value form such as category:42.
     */
    private static final String TYPE_CATEGORY = "category";
    private static final String TYPE_ITEM = "item";

    /**
     * Per-search state; each instance lives for one call of the public search and queries through
     * that call's connection handle.
     */
    private static class SearchData {

        private final ConnectionHandle handle;
        private final String sqlFilter;
        private final String words[];
        /**
         * Index ids matched by every word processed so far; the lists below hold only the current
         * word's matches and are cleared by nextWord.
         */
        private final List<String> foundIndexIds = new ArrayList<String>();
        private final List<String> foundIndexIdsTemp = new ArrayList<String>();
        /**
         * Category ids parsed from the current word's matched names, used to pull in the items of
         * those categories.
         */
        private final List<String> foundCategoriesIdsTemp = new ArrayList<String>();
        /**
         * Handed to getCategoriesItemsIds, then read by addIndexIds as item names.
         */
        private final List<String> temp = new ArrayList<String>();

        /**
         * Index of the next word to hand out; after the first call to nextWord it is 1, which
         * wordComplete uses to recognise the first word.
         */
        private int nextWord = 0;

        private void addFoundId(String item) {
            foundIndexIdsTemp.add(item);
        }

        /**
         * Only category names are kept, and the text after the first colon is taken as the id, so
         * category:42 adds 42.
         */
        private void addFoundIdName(String item) {
            if (item.startsWith(TYPE_CATEGORY))
                foundCategoriesIdsTemp.add(item.split(":")[1]);
        }

        /**
         * Clears the per-word lists before returning the next word, or returns null once all words
         * are used.
         */
        private String nextWord() {
            foundIndexIdsTemp.clear();
            foundCategoriesIdsTemp.clear();
            temp.clear();

            if (nextWord < words.length)
                return words[nextWord++];
            else
                return null;
        }

        // Keeps only the ids matched by every word so far
        private boolean wordComplete() {
            // A word with no matches empties the whole result, since every word must match.
            if (foundIndexIdsTemp.isEmpty()) {
                foundIndexIds.clear();
                return false;
            }

            // The first word seeds the result and later words keep only ids they also matched,
            // e.g. {3,5,9} then {5,9,12} leaves {5,9}.
            if (nextWord == 1) {
                foundIndexIds.addAll(foundIndexIdsTemp);
            } else {
                Iterator<String> iterator = foundIndexIds.iterator();
                while (iterator.hasNext()) {
                    if (!foundIndexIdsTemp.contains(iterator.next()))
                        iterator.remove();
                }
            }
            return !foundIndexIds.isEmpty();
        }

        private SearchData(ConnectionHandle handle, String sqlFilter, String[] words) {
            this.handle = handle;
            this.sqlFilter = sqlFilter;
            this.words = words;
        }
    }

    private final SearchQueryParser queryParser = new SearchQueryParser();
    private final Pattern patternNumber = Pattern.compile("^[0-9]{1,2}$");

    @Inject
    protected BuiltInDataManager builtInDataManager;
    @Inject
    protected Application application;
    @Inject
    protected LanguageManager languageManager;

    @Inject
    public HelperSearch() {
    }

    /**
     * Builds 'type:item' literals for each item, e.g. items a and b give IN ('item:a','item:b'),
     * and adds the ids found to the current word's matches. An empty list returns before any
     * query, so no empty IN clause is sent.
     */
    private void addIndexIds(SearchData data, List<String> array, String type) {
        if (array.isEmpty())
            return;

        StringBuilder builder = new StringBuilder();
        for (String item : array) {
            if (builder.length() > 0)
                builder.append(',');
            builder.append('\'').append(type).append(':').append(item).append('\'');
        }

        Cursor cursor = data.handle.get().rawQuery(String.format("SELECT id FROM %1$s WHERE name IN (%2$s)",
                BuiltInDataManager.Table.search_index_ids.name(), builder), null);
        try {
            while (cursor.moveToNext()) {
                data.addFoundId(cursor.getString(0));
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    private SearchResults createSearchResults(SearchData data) {
        // No ids means no query and an empty result.
        if (data.foundIndexIds.isEmpty())
            return new SearchResults();

        Cursor cursor = data.handle.get().rawQuery(String.format("SELECT name FROM %1$s WHERE id IN (%2$s)",
            BuiltInDataManager.Table.search_index_ids.name(), TextUtils.join(",", data.foundIndexIds)), null);
        try {
            List<Long> categoryIds = new ArrayList<Long>();
            List<String> itemNames = new ArrayList<String>();

            while (cursor.moveToNext()) {
                // Split with limit 2 so only the first colon separates type from value; names of
                // any other type fall through the switch and are ignored.
                String nameData[] = cursor.getString(0).split(":", 2);
                String value = nameData[1];
                switch (nameData[0]) {
                    case TYPE_CATEGORY:
                        categoryIds.add(Long.valueOf(value));
                        break;
                    case TYPE_ITEM:
                        itemNames.add(value);
                        break;
                }
            }

            // Item names and category ids are resolved through the data manager before being
            // returned.
            return new SearchResults(
                    ArraysUtils.toArrayString(builtInDataManager.getCatalogItemIds(itemNames)),
                    ArraysUtils.toArrayLong(builtInDataManager.getCatalogCategoriesIds(categoryIds)));
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Finds index entries pointing at any of the given word ids that also pass the language and
     * catalog filter, recording their ids and any category ids in their names. A null or empty
     * list, meaning no word matched, adds nothing, so wordComplete then ends the search.
     */
    private void searchByWordIds(SearchData data, String wordIds) {
        if (wordIds == null || wordIds.isEmpty())
            return;

        Cursor cursor = data.handle.get().rawQuery(String.format("SELECT II.id, II.name FROM %1$s I LEFT JOIN %2$s II ON II.id = I.index_id WHERE I.word_id IN (%3$s) AND %4$s",
                BuiltInDataManager.Table.search_index.name(),
                BuiltInDataManager.Table.search_index_ids.name(),
                wordIds,
                data.sqlFilter), null);
        try {
            while (cursor.moveToNext()) {
                data.addFoundId(cursor.getString(0));
                data.addFoundIdName(cursor.getString(1));
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    private String searchWord(SearchData data, String queryWord) throws Throwable {
        // One or two digits are matched as a prefix of the word or of the word after s/, e.g. 12
        // gives (word LIKE '12%' OR word LIKE 's/12%'); any other word is matched as a substring
        // through an escaped literal such as '%abc%'. The %% in the format strings yields a single
        // %.
        String queryWordSql = patternNumber.matcher(queryWord).matches() ?
            String.format("(word LIKE '%1$s%%' OR word LIKE 's/%1$s%%')", queryWord) :
            String.format("word LIKE %1$s", DatabaseUtils.sqlEscapeString('%' + queryWord.replace("%", "%%") + '%'));

        // GROUP_CONCAT without GROUP BY yields one row with all matching ids joined by commas, or
        // NULL when none match.
        Cursor cursor = data.handle.get().rawQuery(String.format("SELECT GROUP_CONCAT(id, ',') FROM %1$s WHERE %2$s",
                BuiltInDataManager.Table.search_index_words.name(),
                queryWordSql), null);
        try {
            while (cursor.moveToNext())
                return cursor.getString(0);

            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Parses the query into words and runs the search inside one connection, which
     * try-with-resources closes when the search returns or throws. Entries whose language or
     * catalog is null match any language or catalog.
     */
    public SearchResults search(String query) throws Throwable {
        try (ConnectionHandle handle = builtInDataManager.getConnection()) {
            return search(new SearchData(handle,
                String.format("(language_id IS NULL OR language_id = %1$s) AND (catalog_id IS NULL OR catalog_id = %2$s)",
                languageManager.getLanguageId(application),
                builtInDataManager.getCatalogId()),
                queryParser.parse(query, true)));
        }
    }

    /**
     * Stops at the first word after which no id is left, so later words are never queried.
     */
    private SearchResults search(SearchData data) throws Throwable {
        String queryWord;

        while ((queryWord = data.nextWord()) != null) {

            String wordIds = searchWord(data, queryWord);

            searchByWordIds(data, wordIds);

            // Items belonging to the categories this word matched also count as matches for the
            // word.
            builtInDataManager.getCategoriesItemsIds(data.foundCategoriesIdsTemp, data.temp);
            addIndexIds(data, data.temp, TYPE_ITEM);

            if (!data.wordComplete())
                break;
        }

        return createSearchResults(data);
    }
}

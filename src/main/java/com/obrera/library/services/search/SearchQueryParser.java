package com.obrera.library.services.search;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Splits a search query into lower-case words, at every character that is neither a letter nor a
 * digit.
 */
public class SearchQueryParser {

    /**
     * @param unique true to keep each word once
     */
    public String[] parse(String query, boolean unique) {
        final List<String> words = new ArrayList<>();
        if (query != null) {
            for (String word : query.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
                if (word.isEmpty() || (unique && words.contains(word))) continue;
                words.add(word);
            }
        }
        return words.toArray(new String[0]);
    }
}

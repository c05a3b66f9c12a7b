/*
 * Stand-in for ActiveAndroid's query.Select (ActiveAndroid is not served by a registry): part of the
 * small replacement ORM in stubs/com/activeandroid over Android's SQLite.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    private final String[] columns;

    public Select() {
        this.columns = null;
    }

    public Select(String... columns) {
        this.columns = columns;
    }

    public From from(Class<? extends Model> table) {
        return new From(table, "SELECT " + (columns == null || columns.length == 0 ? "*" : String.join(", ", columns)));
    }
}

/*
 * Stand-in for ActiveAndroid's query.Delete (ActiveAndroid is not served by a registry): part of the
 * small replacement ORM in stubs/com/activeandroid over Android's SQLite.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {

    public Delete() {
    }

    public From from(Class<? extends Model> table) {
        return new From(table, "DELETE");
    }
}

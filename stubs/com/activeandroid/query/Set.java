/*
 * Stand-in for ActiveAndroid's query.Set (ActiveAndroid is not served by a registry): part of the
 * small replacement ORM in stubs/com/activeandroid over Android's SQLite. The SET and WHERE parts of an
 * UPDATE; values are bound as parameters.
 */
package com.activeandroid.query;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.util.SQLiteUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Set {

    private final Class<? extends Model> type;
    private final String set;
    private final List<Object> setArguments = new ArrayList<>();
    private String where = null;
    private final List<Object> whereArguments = new ArrayList<>();

    Set(Class<? extends Model> type, String set, Object[] args) {
        this.type = type;
        this.set = set;
        if (args != null) Collections.addAll(setArguments, args);
    }

    public Set where(String where, Object... args) {
        this.where = where;
        whereArguments.clear();
        if (args != null) Collections.addAll(whereArguments, args);
        return this;
    }

    public String toSql() {
        return "UPDATE " + Cache.getTableName(type) + " SET " + set + (where == null ? "" : " WHERE " + where);
    }

    public <T> void execute() {
        final List<Object> arguments = new ArrayList<>(setArguments);
        arguments.addAll(whereArguments);
        // The rows it changes are loaded first and filled again after it, so their instances hold the new values.
        final From rows = new Select().from(type);
        if (where != null) rows.where(where, whereArguments.toArray());
        final List<Model> changed = rows.execute();
        SQLiteUtils.execSql(toSql(), arguments.toArray());
        for (Model model : changed) model.reload();
    }
}

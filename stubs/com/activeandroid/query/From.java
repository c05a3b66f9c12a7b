/*
 * Stand-in for ActiveAndroid's query.From (ActiveAndroid is not served by a registry): part of the
 * small replacement ORM in stubs/com/activeandroid over Android's SQLite. Builds the rest of a SELECT or
 * DELETE; values are bound as parameters.
 */
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.util.SQLiteUtils;

import java.util.ArrayList;
import java.util.List;

public final class From {

    private final Class<? extends Model> type;
    private final String head;
    private final List<String> wheres = new ArrayList<>();
    private final List<Object> arguments = new ArrayList<>();
    private String orderBy = null;
    private String limit = null;
    private String offset = null;

    From(Class<? extends Model> type, String head) {
        this.type = type;
        this.head = head;
    }

    /**
     * Successive where calls are joined with AND in toSql. ActiveAndroid's From also offers joins,
     * groupBy and having, which this stub lacks.
     */
    public From where(String clause, Object... args) {
        wheres.add("(" + clause + ")");
        if (args != null) java.util.Collections.addAll(arguments, args);
        return this;
    }

    public From and(String clause, Object... args) {
        return where(clause, args);
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        this.limit = String.valueOf(limit);
        return this;
    }

    public From limit(String limit) {
        this.limit = limit;
        return this;
    }

    public From offset(int offset) {
        this.offset = String.valueOf(offset);
        return this;
    }

    public String toSql() {
        final StringBuilder sql = new StringBuilder(head).append(" FROM ").append(Cache.getTableName(type));
        if (!wheres.isEmpty()) sql.append(" WHERE ").append(String.join(" AND ", wheres));
        if (orderBy != null) sql.append(" ORDER BY ").append(orderBy);
        if (limit != null) sql.append(" LIMIT ").append(limit);
        if (offset != null) sql.append(" OFFSET ").append(offset);
        return sql.toString();
    }

    public String[] getArguments() {
        return SQLiteUtils.toArguments(arguments.toArray());
    }

    private boolean isSelect() {
        return head.startsWith("SELECT");
    }

    /**
     * A SELECT returns its rows as models; a DELETE is run and returns null.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> execute() {
        if (isSelect()) {
            return (List<T>) SQLiteUtils.rawQuery(type, toSql(), getArguments());
        }
        SQLiteUtils.execSql(toSql(), arguments.toArray());
        return null;
    }

    public <T> T executeSingle() {
        if (isSelect()) {
            limit(1);
            final List<T> list = execute();
            return list.isEmpty() ? null : list.get(0);
        }
        execute();
        return null;
    }

    public int count() {
        final String sql = toSql().replaceFirst("^SELECT .*? FROM ", "SELECT COUNT(*) FROM ");
        return SQLiteUtils.intQuery(sql, getArguments());
    }

    public boolean exists() {
        try (Cursor cursor = Cache.openDatabase().rawQuery(toSql(), getArguments())) {
            return cursor.moveToFirst();
        }
    }
}

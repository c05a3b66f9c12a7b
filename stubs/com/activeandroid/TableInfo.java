/*
 * Part of the small replacement of ActiveAndroid (not served by a registry) in stubs/com/activeandroid:
 * the table name and columns of a Model class, read from its @Table and @Column annotations.
 */
package com.activeandroid;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TableInfo {

    static final String ID = "id";

    final String name;
    final Map<String, Field> columns = new LinkedHashMap<>();
    boolean created = false;

    TableInfo(Class<?> type) {
        final Table table = type.getAnnotation(Table.class);
        if (table == null) throw new IllegalArgumentException("No @Table on " + type.getName());
        name = table.name();

        final List<Class<?>> hierarchy = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) hierarchy.add(0, c);
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                final Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    field.setAccessible(true);
                    columns.put(column.name(), field);
                }
            }
        }
    }

    /**
     * ActiveAndroid creates its tables when the database is opened; here Cache runs this on first
     * use.
     */
    String createSql() {
        final StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> entry : columns.entrySet()) {
            sql.append(", ").append(entry.getKey()).append(' ').append(sqlType(entry.getValue().getType()));
        }
        return sql.append(')').toString();
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) return "REAL";
        if (type == byte[].class) return "BLOB";
        if (type == Date.class || type == boolean.class || type == Boolean.class || type.isPrimitive()
                || Number.class.isAssignableFrom(type)) return "INTEGER";
        return "TEXT";
    }
}

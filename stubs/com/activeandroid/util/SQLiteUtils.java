/*
 * Stand-in for ActiveAndroid's util.SQLiteUtils (ActiveAndroid is not served by a registry): part of the
 * small replacement ORM in stubs/com/activeandroid over Android's SQLite.
 */
package com.activeandroid.util;

import android.database.Cursor;

import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class SQLiteUtils {

    private SQLiteUtils() {
    }

    /**
     * The first column of the first row as an int, 0 when there is no row or the value is NULL.
     */
    public static int intQuery(String sql, String[] selectionArgs) {
        try (Cursor cursor = Cache.openDatabase().rawQuery(sql, selectionArgs)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    public static void execSql(String sql) {
        Cache.openDatabase().execSQL(sql);
    }

    public static void execSql(String sql, Object[] bindArgs) {
        Cache.openDatabase().execSQL(sql, toBindArguments(bindArgs));
    }

    public static <T extends Model> List<T> rawQuery(Class<? extends Model> type, String sql, String[] selectionArgs) {
        Cache.getTableName(type);
        try (Cursor cursor = Cache.openDatabase().rawQuery(sql, selectionArgs)) {
            return processCursor(type, cursor);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Model> List<T> processCursor(Class<? extends Model> type, Cursor cursor) {
        final List<T> list = new ArrayList<>();
        try {
            final java.lang.reflect.Constructor<? extends Model> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            final int id = cursor.getColumnIndex("id");
            while (cursor.moveToNext()) {
                // A row already loaded is the same instance, as it is: its own saves keep the row up to
                // date, and a change not yet saved stays.
                synchronized (Cache.class) {
                    Model model = id < 0 ? null : Cache.getEntity(type, cursor.getLong(id));
                    if (model == null) {
                        model = constructor.newInstance();
                        model.loadFromCursor(cursor);
                    }
                    list.add((T) model);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create " + type.getName(), e);
        }
        return list;
    }

    private static Object toBindArgument(Object value) {
        if (value instanceof Boolean) return ((Boolean) value) ? 1 : 0;
        if (value instanceof Date) return ((Date) value).getTime();
        if (value instanceof Model) return ((Model) value).getId();
        if (value instanceof Enum) return ((Enum<?>) value).name();
        return value;
    }

    private static Object[] toBindArguments(Object[] values) {
        final Object[] result = new Object[values.length];
        for (int i = 0; i < values.length; i++) result[i] = toBindArgument(values[i]);
        return result;
    }

    public static String[] toArguments(Object[] values) {
        final String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            final Object value = toBindArgument(values[i]);
            result[i] = value == null ? null : value.toString();
        }
        return result;
    }
}

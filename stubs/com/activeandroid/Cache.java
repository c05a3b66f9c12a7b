/*
 * Stand-in for ActiveAndroid's Cache (ActiveAndroid is not served by a registry): part of the small
 * replacement ORM in stubs/com/activeandroid over Android's SQLite. Holds the application context,
 * the one open app database, the table info of each Model class (tables are created on first use) and
 * the loaded rows, one instance per table and id while anything holds it.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class Cache {

    static final String DATABASE_NAME = "Application.db";

    private static Context context;
    private static SQLiteDatabase database;
    private static final Map<Class<?>, TableInfo> tables = new HashMap<>();
    private static final Map<String, WeakReference<Model>> entities = new HashMap<>();

    private Cache() {
    }

    static synchronized void initialize(Context context) {
        if (Cache.context == null) Cache.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized Context getContext() {
        return context;
    }

    /**
     * Opens the app database on first call (ActiveAndroid.initialize must have run) and returns the same
     * instance afterwards.
     */
    public static synchronized SQLiteDatabase openDatabase() {
        if (database == null || !database.isOpen()) {
            if (context == null) throw new IllegalStateException("ActiveAndroid is not initialized");
            database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            for (TableInfo info : tables.values()) info.created = false;
        }
        return database;
    }

    static synchronized void dispose() {
        if (database != null) database.close();
        database = null;
        context = null;
        tables.clear();
        entities.clear();
    }

    public static synchronized Model getEntity(Class<?> type, long id) {
        final WeakReference<Model> entity = entities.get(getTableName(type) + "@" + id);
        return entity == null ? null : entity.get();
    }

    static synchronized void addEntity(Model model) {
        entities.put(getTableName(model.getClass()) + "@" + model.getId(), new WeakReference<>(model));
    }

    static synchronized void removeEntity(Model model) {
        entities.remove(getTableName(model.getClass()) + "@" + model.getId());
    }

    static synchronized TableInfo getTableInfo(Class<?> type) {
        TableInfo info = tables.get(type);
        if (info == null) {
            info = new TableInfo(type);
            tables.put(type, info);
        }
        if (!info.created) {
            openDatabase().execSQL(info.createSql());
            info.created = true;
        }
        return info;
    }

    public static String getTableName(Class<?> type) {
        return getTableInfo(type).name;
    }
}

/*
 * Stand-in for ActiveAndroid's entry class (ActiveAndroid is not served by a registry): part of the
 * small replacement ORM in stubs/com/activeandroid over Android's SQLite. initialize(Context) opens the
 * app database; transactions run on that database.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class ActiveAndroid {

    private ActiveAndroid() {
    }

    public static void initialize(Context context) {
        Cache.initialize(context);
        Cache.openDatabase();
    }

    public static SQLiteDatabase getDatabase() {
        return Cache.openDatabase();
    }

    public static void dispose() {
        Cache.dispose();
    }

    public static void beginTransaction() {
        Cache.openDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        Cache.openDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        Cache.openDatabase().endTransaction();
    }

    public static void execSQL(String sql, Object[] args) {
        Cache.openDatabase().execSQL(sql, args);
    }
}

/*
 * Works with the ActiveAndroid app database for the model classes in MODELS and opens datafile
 * databases read-only. Both initialize and clear walk MODELS, so a stored model left out of that
 * list is covered by neither. connect is static and does not touch the app database.
 */
package com.obrera.library.model.manager;

import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.obrera.library.model.Folder;
import com.obrera.library.model.LogRecord;
import com.obrera.library.model.ManagedFile;
import com.obrera.library.model.Project;
import com.obrera.library.model.ProjectRevision;
import com.obrera.library.model.ProjectToDemoProject;
import com.obrera.library.model.SnapshotLocal;
import com.obrera.library.model.SupportRequest;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app database (ActiveAndroid, opened by the application) and read-only access to datafile
 * databases.
 */
@Singleton
public class DatabaseManager implements Manager {

    /**
     * The stored models that initialize and clear go through; the unchecked suppression covers
     * creating a generic array of classes.
     */
    @SuppressWarnings("unchecked")
    private static final Class<? extends Model>[] MODELS = new Class[]{
            Project.class, ProjectRevision.class, Folder.class, ProjectToDemoProject.class, ManagedFile.class, LogRecord.class,
            SupportRequest.class, SnapshotLocal.class
    };

    @Inject
    public DatabaseManager() {
    }

    /**
     * Opens a datafile database read-only; the caller closes it.
     */
    public static SQLiteDatabase connect(File file) {
        // Writes on the returned database fail because it is read-only; opening throws an SQLite
        // exception when the file cannot be opened.
        return SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    /**
     * Creates the tables of every stored model.
     */
    public void initialize() {
        for (Class<? extends Model> model : MODELS) {
            getTableName(model);
        }
    }

    /**
     * Removes every row of every stored model.
     */
    public void clear() {
        // All deletions share one transaction, so an exception midway leaves every table as it
        // was.
        ActiveAndroid.beginTransaction();
        try {
            for (Class<? extends Model> model : MODELS) {
                // A null where clause deletes every row of the table.
                ActiveAndroid.getDatabase().delete(getTableName(model), null, null);
            }
            // Without this mark, endTransaction in the finally block rolls back all deletions.
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public String getTableName(Class<? extends Model> model) {
        return Cache.getTableName(model);
    }
}

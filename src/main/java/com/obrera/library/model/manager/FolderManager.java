/*
 * Keeps the user's folders in the app database and in step with the server. Local changes through
 * create, save and delete set modifiedLocally and, for a signed-in user, start a synchronization;
 * getChanged and toJSONObject give the synchronizer the pending rows, and synchronize applies
 * server records back and clears the flag. Queries go through whereUser, so a null user sees only
 * rows that have no user.
 */
package com.obrera.library.model.manager;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.obrera.library.application.Application;
import com.obrera.library.model.Folder;
import com.obrera.library.model.Project;
import com.obrera.library.model.User;
import com.obrera.library.model.manager.synchronization.SynchronizationManager;
import com.obrera.library.model.manager.synchronization.SynchronizationModelManager;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.utility.Formatter;

import dagger.Lazy;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's folders of projects and snapshots in the app database, and their side of the
 * synchronization with the server.
 */
@Singleton
public class FolderManager implements Manager, SynchronizationModelManager {

    private final Application application;
    private final Formatter formatter;
    /**
     * The SynchronizationManager is only obtained when save first calls get on it.
     */
    private final Lazy<SynchronizationManager> synchronizationManager;

    @Inject
    public FolderManager(Application application, Formatter formatter, Lazy<SynchronizationManager> synchronizationManager) {
        this.application = application;
        this.formatter = formatter;
        this.synchronizationManager = synchronizationManager;
    }

    /**
     * Limits the query to the user's rows, or to rows of nobody for null.
     */
    private static From whereUser(From from, User user) {
        // IS NULL is needed because user_id = NULL never matches in SQL.
        return user == null ? from.where("user_id IS NULL") : from.where("user_id = ?", user.id);
    }

    public Folder getById(User user, Long id) {
        if (id == null) return null;
        // Rows marked deleted are not found by id.
        return whereUser(new Select().from(Folder.class).where("id = ? AND deleted = 0", id), user).executeSingle();
    }

    public Folder getByUid(User user, String uid) {
        if (uid == null) return null;
        // Unlike getById, this also finds rows marked deleted, which synchronize relies on to
        // match server records.
        return whereUser(new Select().from(Folder.class).where("uid = ?", uid), user).executeSingle();
    }

    /**
     * The user's folders of the given type, by title.
     */
    public List<Folder> getList(User user, int type) {
        // Titles sort case-insensitively.
        return whereUser(new Select().from(Folder.class).where("deleted = 0 AND type = ?", type), user)
                .orderBy("title COLLATE NOCASE").execute();
    }

    public Folder create(User user, String title, int type) {
        final Folder folder = new Folder();
        folder.userId = user == null ? null : user.id;
        folder.title = title;
        folder.type = type;
        folder.dateCreated = new Date();
        save(user, folder);
        return folder;
    }

    public void save(User user, Folder folder) {
        // The flag keeps the row in getChanged until a server record for it clears the flag.
        folder.modifiedLocally = true;
        folder.dateUpdated = new Date();
        folder.save();
        // The synchronization result is ignored through RxSubscriberSafe; for a null user nothing
        // goes to the server.
        if (user != null) synchronizationManager.get().synchronize(folder).subscribe(new RxSubscriberSafe<>());
    }

    /**
     * Deletes the folder; its projects stay, outside any folder.
     */
    public void delete(User user, Folder folder) {
        // Projects in the folder lose it first and are marked modified, so that change is
        // synchronized as well.
        new Update(Project.class).set("folder_id = NULL, modified_locally = 1").where("folder_id = ?", folder.getId()).execute();
        // A folder without a uid has no server record and is removed outright; otherwise it is
        // kept with deleted set and synchronized, so the server learns of the deletion.
        if (folder.uid == null) {
            folder.delete();
            return;
        }
        folder.deleted = true;
        save(user, folder);
    }

    public List<Folder> getChanged(User user) {
        // Includes folders marked deleted, so their deletion is sent too.
        return whereUser(new Select().from(Folder.class).where("modified_locally = 1"), user).execute();
    }

    public JSONObject toJSONObject(User user, Folder folder) throws JSONException {
        // The uid is sent as "hash", and "updated" is 0 when the folder has no update date.
        return new JSONObject()
                .put("id", folder.getId())
                .put("hash", folder.uid)
                .put("title", folder.title)
                .put("type", folder.type)
                .put("deleted", folder.deleted)
                .put("updated", folder.dateUpdated == null ? 0 : folder.dateUpdated.getTime());
    }

    /**
     * Applies a folder record from the server; a record of our own upload ("synchronized") only
     * takes the server's uid.
     */
    @Override
    public void synchronize(User user, JSONObject json) {
        // own marks the server's echo of an upload from this device.
        final boolean own = json.optBoolean("synchronized", false);
        final String uid = json.optString("hash", null);

        Folder folder = getByUid(user, uid);
        // A folder uploaded from here may not have a uid yet, so the echo is matched by the local
        // id it carries; this lookup is not limited to the user.
        if (folder == null && own && json.has("id")) {
            folder = new Select().from(Folder.class).where("id = ?", json.optLong("id")).executeSingle();
        }

        // A deletion from the server removes the row and unlinks its projects, without marking
        // them modified as delete does.
        if (json.optBoolean("deleted", false)) {
            if (folder != null) {
                new Update(Project.class).set("folder_id = NULL").where("folder_id = ?", folder.getId()).execute();
                folder.delete();
            }
            return;
        }

        if (folder == null) {
            folder = new Folder();
            folder.userId = user == null ? null : user.id;
            folder.dateCreated = new Date();
        }
        // Taken from the record even for an echo; it is null when the record has no "hash".
        folder.uid = uid;
        // For an echo the local title, type and date stay as they are.
        if (!own) {
            folder.title = json.optString("title", folder.title);
            folder.type = json.optInt("type", folder.type);
            // A record without "updated" gets the current time.
            folder.dateUpdated = new Date(json.optLong("updated", System.currentTimeMillis()));
        }
        // Clearing the flag removes the folder from getChanged until the next local change.
        folder.modifiedLocally = false;
        folder.save();
    }

    /**
     * Removes the folders of signed-in users from this device.
     */
    public void clear() {
        ActiveAndroid.beginTransaction();
        try {
            // Folders with a null user_id survive, so folders made without a signed-in user stay
            // on the device.
            ActiveAndroid.getDatabase().delete(com.activeandroid.Cache.getTableName(Folder.class), "user_id IS NOT NULL", null);
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }
}

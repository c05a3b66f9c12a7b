/*
 * Each project is an ActiveAndroid Project row, and most reads are limited to one user's rows (no
 * user when signed out) and skip rows marked deleted. Edits of existing projects go through
 * saveInstant, which flags the row modifiedLocally, stamps dateUpdated, saves it and starts its
 * synchronization for a signed-in user. In the other direction, getChanged and toJSONObject feed
 * uploads, and synchronize(User, JSONObject) applies server records. A competing server version is
 * kept as a ProjectRevision until resolveConflict. Observable methods and setProjectTitle do their
 * work on RxSchedulers.threadPool.
 */
package com.obrera.library.model.manager;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.StringRes;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.obrera.library.R;
import com.obrera.library.activity.helper.HelperExportToFile;
import com.obrera.library.api.ObreRa;
import com.obrera.library.api.Response;
import com.obrera.library.application.Application;
import com.obrera.library.model.DemoProject;
import com.obrera.library.model.Folder;
import com.obrera.library.model.LogRecord;
import com.obrera.library.model.Project;
import com.obrera.library.model.ProjectRevision;
import com.obrera.library.model.ProjectToDemoProject;
import com.obrera.library.model.SynchronizedModel;
import com.obrera.library.model.User;
import com.obrera.library.model.converter.json.from.ToItemProject;
import com.obrera.library.model.converter.json.to.FromItemProject;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.model.manager.synchronization.SynchronizationManager;
import com.obrera.library.model.manager.synchronization.SynchronizationModelManager;
import com.obrera.library.services.Events;
import com.obrera.library.services.bitmaploader.BitmapLoader;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.editor.helper.HelperProjectPersistence;

import dagger.Lazy;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * The user's projects in the app database: create, open, save, rename, duplicate and delete, the
 * demo projects, and the project side of the synchronization with the server. A project's
 * contents are the project JSON of its ItemProject. A project made while signed out has no user
 * and moves to the user who signs in.
 */
@Singleton
public class ProjectManager implements Manager, SynchronizationModelManager {

    /**
     * The choice offered for a project in conflict. Local keeps this device's title and data, and
     * Remote takes them from the server revision. title is the string resource that names the
     * choice.
     */
    public enum ConflictResolution {
        Local(R.string.project_conflict_keep_local),
        Remote(R.string.project_conflict_keep_remote);

        @StringRes
        public final int title;

        ConflictResolution(@StringRes int title) {
            this.title = title;
        }
    }

    /**
     * The project JSON did not fit in memory.
     */
    public static class JSONExceptionOutOfMemory extends JSONException {
        /**
         * Because it subclasses JSONException, the out-of-memory case passes through code that
         * only handles JSONException, and callers can still tell it apart by its type.
         */
        public JSONExceptionOutOfMemory(OutOfMemoryError error) {
            super(error.toString());
        }
    }

    /**
     * Used both by getProjectUri to build links and by get(String) to find the hash after its last
     * occurrence, so both always agree.
     */
    private static final String URI_PATH = "/project/";
    /**
     * A project of one empty floor, with the floor's title.
     */
    private static final String PROJECT_NEW = "{\"floors\":[{\"title\":%s,\"items\":[]}],\"activeFloor\":0}";

    /**
     * A Lazy field fetches its object on the first get() and returns that same object afterwards.
     */
    private final Lazy<SynchronizationManager> synchronizationManager;
    private final Formatter formatter;
    private final Lazy<FromItemProject> fromItemProject;
    private final Lazy<ToItemProject> toItemProject;
    private final Lazy<FolderManager> folderManager;
    private final ImageManager imageManager;
    private final Lazy<BuiltInDataManager> builtInDataManager;
    private final Lazy<LogRecordManager> logRecordManager;
    private final Lazy<HelperExportToFile> helperExportToFile;
    private final Lazy<GalleryRecordManager> galleryRecordManager;
    private final ObreRa api;
    private final Application application;
    private final DatabaseManager databaseManager;

    @Inject
    public ProjectManager(Lazy<SynchronizationManager> synchronizationManager, Formatter formatter,
                          Lazy<FromItemProject> fromItemProject, Lazy<ToItemProject> toItemProject,
                          Lazy<FolderManager> folderManager, ImageManager imageManager,
                          Lazy<BuiltInDataManager> builtInDataManager, Lazy<LogRecordManager> logRecordManager,
                          Lazy<HelperExportToFile> helperExportToFile, Lazy<GalleryRecordManager> galleryRecordManager,
                          ObreRa api, Application application, DatabaseManager databaseManager) {
        this.synchronizationManager = synchronizationManager;
        this.formatter = formatter;
        this.fromItemProject = fromItemProject;
        this.toItemProject = toItemProject;
        this.folderManager = folderManager;
        this.imageManager = imageManager;
        this.builtInDataManager = builtInDataManager;
        this.logRecordManager = logRecordManager;
        this.helperExportToFile = helperExportToFile;
        this.galleryRecordManager = galleryRecordManager;
        this.api = api;
        this.application = application;
        this.databaseManager = databaseManager;
    }

    private static Long getUserId(User user) {
        return user == null ? null : user.id;
    }

    /**
     * Limits the query to the user's rows, or to rows of nobody for null.
     */
    private static From whereUser(From from, User user) {
        // Adds the user condition to the filters the query already has, with the user id bound as
        // a parameter.
        return user == null ? from.where("user_id IS NULL") : from.where("user_id = ?", user.id);
    }

    /**
     * Only signed-in users synchronize; this subscribes and returns without waiting for the
     * result.
     */
    private void synchronize(User user, Project project) {
        if (user != null) synchronizationManager.get().synchronize(project).subscribe(new RxSubscriberSafe<>());
    }

    /**
     * Every failure comes out as a JSONException. Running out of memory becomes
     * JSONExceptionOutOfMemory, a JSONException passes through unchanged, and any other exception
     * is wrapped with its text.
     */
    private String toData(ItemProject item) throws JSONException {
        try {
            return fromItemProject.get().convert(item).toString();
        } catch (OutOfMemoryError e) {
            throw new JSONExceptionOutOfMemory(e);
        } catch (JSONException e) {
            throw e;
        } catch (Exception e) {
            throw new JSONException(e.toString());
        }
    }

    //region Reading

    /**
     * The user's project, null when it is unknown, deleted or another user's.
     */
    public Project getInstant(User user, Long id) {
        if (id == null) return null;
        // deleted = 0 hides rows that delete() has only marked, and whereUser hides other users'
        // rows.
        return whereUser(new Select().from(Project.class).where("id = ? AND deleted = 0", id), user).executeSingle();
    }

    /**
     * Applies neither the user nor the deleted filter, so a marked or foreign row is still
     * returned.
     */
    public SynchronizedModel getInstantEvenIfDeletedOrOtherUser(Long id) {
        if (id == null) return null;
        return new Select().from(Project.class).where("id = ?", id).executeSingle();
    }

    /**
     * The user's projects in a folder (all of them for null), newest first.
     */
    public List<Project> getList(User user, Long folderId) {
        final com.activeandroid.query.From from = whereUser(new Select().from(Project.class).where("deleted = 0"), user);
        // A folder id that is null, 0 or negative lists the projects of every folder.
        if (folderId != null && folderId > 0) from.where("folder_id = ?", folderId);
        return from.orderBy("date_updated DESC, id DESC").execute();
    }

    public Observable<Project> get(User user, Long id) {
        return RxUtils.fromCallable(() -> getInstant(user, id)).subscribeOn(RxSchedulers.threadPool);
    }

    /**
     * Opens a project link (see getProjectUri; "/project/&lt;hash&gt;" at the end of its path) as a
     * new project of the signed-in user, not saved.
     */
    public Observable<Project> get(String uri) {
        return RxUtils.fromCallable(() -> {
            // Example: the path /a/project/abc gives start at the last /project/ and the hash abc.
            // A URI without a path gives null and is rejected below.
            final String path = Uri.parse(uri).getPath();
            final int start = path == null ? -1 : path.lastIndexOf(URI_PATH);
            if (start < 0) throw new IllegalArgumentException("Not a project link: " + uri);

            final Response response = api.project(path.substring(start + URI_PATH.length()));
            if (response.hasError()) throw new Exception("Project not available: " + uri);
            final JSONObject json = response.getData();

            // Uses newInstant rather than createInstant, so the project has no row id.
            // setProjectData and duplicate(User, Context, Project) both treat a missing id as
            // unsaved. A missing title becomes empty, and a missing data field throws.
            return newInstant(Application.getComponent().getUserManager().getLoggedIn(), null, json.optString("title", ""), json.getString("data"));
        }).subscribeOn(RxSchedulers.threadPool);
    }

    public Observable<ItemProject> getProjectItem(Project project) {
        return RxUtils.fromCallable(() -> {
            try {
                // project.data is parsed into one JSON object before conversion, and running out
                // of memory is reported as in toData.
                return toItemProject.get().convert(new JSONObject(project.data));
            } catch (OutOfMemoryError e) {
                throw new JSONExceptionOutOfMemory(e);
            }
        }).subscribeOn(RxSchedulers.threadPool);
    }

    public String getProjectUri(Project project) {
        // The result ends in URI_PATH and the uid, which is the form get(String) parses back.
        return ObreRa.URI + URI_PATH + project.uid;
    }

    public BitmapLoader.LoadInfo getProjectImageLocal(Context context, Project project, int maxSize, BitmapTarget target) {
        // Only a project with a built-in demo image has a local file; otherwise the answer is null
        // and nothing is loaded. Source 1 loads from a file path.
        final File file = builtInDataManager.get().getDemoProjectImage(project);
        return file == null ? null : imageManager.load(1, file.getAbsolutePath(), maxSize, maxSize, target, 0L, null);
    }

    public BitmapLoader.LoadInfo getProjectImageRemote(Project project, int maxSize, BitmapTarget target) {
        return project.thumbnailUri == null ? null : imageManager.getFromUri(project.thumbnailUri, maxSize, maxSize, target, 0L);
    }

    //endregion

    //region Writing

    private Project createInstant(User user, Long folderId, String title, String data) {
        // Saving right away gives the project its row id.
        final Project project = newInstant(user, folderId, title, data);
        project.save();
        return project;
    }

    private Project newInstant(User user, Long folderId, String title, String data) {
        final Project project = new Project();
        project.userId = getUserId(user);
        project.folderId = folderId;
        project.title = title;
        project.data = data;
        project.dateCreated = new Date();
        // dateUpdated shares the creation time, and modifiedLocally puts the new project into
        // getChanged for its first upload.
        project.dateUpdated = project.dateCreated;
        project.modifiedLocally = true;
        return project;
    }

    /**
     * A new project from the given project JSON.
     */
    public Observable<Project> create(User user, Long folderId, boolean synchronize, String title, byte[] data) {
        return RxUtils.fromCallable(() -> {
            final String json = new String(data, StandardCharsets.UTF_8);
            // Parsing here only validates: malformed data throws JSONException before any row is
            // written.
            new JSONObject(json);
            final Project project = createInstant(user, folderId, title, json);
            // Lets a caller store a project without uploading it; a signed-out user never uploads
            // anyway.
            if (synchronize) synchronize(user, project);
            return project;
        }).subscribeOn(RxSchedulers.threadPool);
    }

    /**
     * A new project of one empty floor.
     */
    public Observable<Project> createNew(User user, Long folderId, boolean synchronize) {
        // JSONObject.quote adds quotes and escapes, so a title such as Ground becomes "Ground",
        // and a quote inside a title cannot break the JSON.
        return create(user, folderId, synchronize, application.getString(R.string.project_new_title),
                String.format(PROJECT_NEW, JSONObject.quote(application.getString(R.string.floor_ground))).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Makes a project of each demo project for the signed-out user, while that user has none.
     */
    public void createDemoProjects() {
        // Runs only when the signed-out user has no live project, so once all of those are deleted
        // a later call makes the demos again.
        if (whereUser(new Select().from(Project.class).where("deleted = 0"), null).exists()) return;
        for (DemoProject demoProject : builtInDataManager.get().getDemoProjects()) {
            if (demoProject.data == null) continue;
            final Project project = createInstant(null, null, demoProject.title, new String(demoProject.data, StandardCharsets.UTF_8));
            builtInDataManager.get().setDemoProjectForProject(project, demoProject);
        }
    }

    /**
     * Stores at once, on the thread that changed the project.
     */
    private Project saveInstant(User user, Project project) {
        // The flags and date are set before save so that the stored row carries them.
        // Synchronization starts after save, when the row has the id that toJSONObject sends.
        project.modifiedLocally = true;
        project.dateUpdated = new Date();
        project.save();
        synchronize(user, project);
        return project;
    }

    public Observable<Project> save(User user, Project project) {
        return RxUtils.fromCallable(() -> saveInstant(user, project)).subscribeOn(RxSchedulers.threadPool);
    }

    /**
     * Stores the editor's project; unless forced, a project whose JSON is unchanged is not saved.
     */
    public Observable<Project> setProjectData(User user, Project project, ItemProject item, boolean forced) {
        // One save of a project at a time, each writing the project as it is then: a save that
        // runs late doesn't write over a newer one with older data.
        return RxUtils.fromCallable(() -> {
            // The lock is this Project object, so only saves of the same instance are serialized;
            // another instance loaded for the same row is not covered.
            synchronized (project) {
                final String data = toData(item);
                // An unchanged project is skipped only if it already has a row. A project never
                // saved, with a null id, is stored even when its data matches.
                if (!forced && data.equals(project.data) && project.getId() != null) return project;
                project.data = data;
                // A project without a user goes to the user who saves it; a project that has a
                // user keeps that user.
                if (project.userId == null) project.userId = getUserId(user);
                return saveInstant(user, project);
            }
        }).subscribeOn(RxSchedulers.threadPool);
    }

    public void setProjectTitle(User user, long id, String title) {
        // Nobody receives an answer, so an unknown or deleted id, or one belonging to another
        // user, simply does nothing.
        RxUtils.fromRunnableVoid(() -> {
            final Project project = getInstant(user, id);
            if (project == null) return;
            project.title = title;
            saveInstant(user, project);
        }).subscribeOn(RxSchedulers.threadPool).subscribe(new RxSubscriberSafe<>());
    }

    /**
     * Writes the project JSON to a file in the Downloads folder and answers its URI.
     */
    public Observable<String> saveProjectToFile(Project project, ItemProject item) {
        // The file name is the title plus .json, or project.json when there is no title; the
        // answer is the file-scheme URI string of the written file.
        return RxUtils.fromCallable(() -> toData(item))
                .flatMap(data -> helperExportToFile.get().export(application, (project.title == null ? "project" : project.title) + ".json",
                        stream -> stream.write(data.getBytes(StandardCharsets.UTF_8))))
                .map(file -> Uri.fromFile(file).toString())
                .subscribeOn(RxSchedulers.threadPool);
    }

    public Observable<Project> duplicate(User user, Context context, long id) {
        return RxUtils.fromCallable(() -> {
            final Project source = getInstant(user, id);
            if (source == null) throw new IllegalArgumentException("No project #" + id);
            // The copy keeps the source's folder and data and gets a new title built from the
            // source title.
            final Project project = createInstant(user, source.folderId,
                    context.getString(R.string.project_copy_title, source.title), source.data);
            synchronize(user, project);
            // Listeners are told only after the copy is stored and its upload has started.
            Events.projectsChanged.post();
            return project;
        }).subscribeOn(RxSchedulers.threadPool);
    }

    /**
     * A copy of the project; of one not saved (a shared project), a new project of its data.
     */
    public Observable<Project> duplicate(User user, Context context, Project project) {
        // A project without a row id goes through create, which checks that the data is valid JSON
        // and uploads the copy.
        if (project.getId() == null) return create(user, project.folderId, true,
                context.getString(R.string.project_copy_title, project.title), project.data.getBytes(StandardCharsets.UTF_8));
        return duplicate(user, context, project.getId());
    }

    /**
     * Marks the project deleted; the row goes once the server knows, or at once when it never got
     * there.
     */
    public void delete(Project project) {
        // The demo link and all revisions are removed in every case, before the project row is
        // touched.
        builtInDataManager.get().deleteDemoProjectForProject(project);
        new Delete().from(ProjectRevision.class).where("project_id = ?", project.getId()).execute();
        // A project without a uid was never given one by the server, so there is nothing to tell
        // it and the row is deleted at once.
        if (project.uid == null) {
            project.delete();
            return;
        }
        // Otherwise the row stays as a marker. modifiedLocally makes getChanged upload it,
        // toJSONObject sends it without data, and synchronize(User, JSONObject) removes it when a
        // record with deleted set arrives.
        project.deleted = true;
        project.modifiedLocally = true;
        project.save();
        final Long userId = project.userId;
        // delete takes no user, so one is built from the stored user id; a project without a user
        // is not synchronized.
        synchronize(userId == null ? null : new User(userId), project);
    }

    /**
     * Hands the projects made while signed out to the user. With skipDemoProjects, projects made
     * from demo projects stay with the signed-out user.
     */
    public void moveProjectsToUser(long userId, boolean skipDemoProjects) {
        // Runs in one transaction: endTransaction in finally commits only after
        // setTransactionSuccessful, so if anything throws, no project moves.
        ActiveAndroid.beginTransaction();
        try {
            for (Project project : new Select().from(Project.class).where("user_id IS NULL").<Project>execute()) {
                if (skipDemoProjects && new Select().from(ProjectToDemoProject.class).where("project_id = ?", project.getId()).exists()) {
                    continue;
                }
                project.userId = userId;
                // modifiedLocally queues each moved project for upload under its new user.
                project.modifiedLocally = true;
                project.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Removes the projects of signed-in users from this device.
     */
    public void clear() {
        ActiveAndroid.beginTransaction();
        try {
            // Signed-out projects stay. For every other project, its revisions and demo link are
            // deleted before the project row, all in one transaction.
            for (Project project : new Select().from(Project.class).where("user_id IS NOT NULL").<Project>execute()) {
                new Delete().from(ProjectRevision.class).where("project_id = ?", project.getId()).execute();
                new Delete().from(ProjectToDemoProject.class).where("project_id = ?", project.getId()).execute();
                project.delete();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    //endregion

    //region Conflicts

    public boolean hasConflict(Project project) {
        // Set by synchronize(User, JSONObject) when a server record meets unsent local changes,
        // and cleared by resolveConflict.
        return project.conflicted;
    }

    /**
     * The newest version the server sent while the project had local changes; the local version
     * when there is none.
     */
    public ProjectRevision getLatestRevision(Project project) {
        // A revision's date_created is the server's update time when synchronize stored it; id
        // DESC picks the later row when two times are equal.
        final ProjectRevision revision = new Select().from(ProjectRevision.class).where("project_id = ?", project.getId())
                .orderBy("date_created DESC, id DESC").executeSingle();
        // The fallback is built from the project itself and is not saved.
        return revision != null ? revision : new ProjectRevision(project);
    }

    public Observable<Void> resolveConflict(User user, ProjectRevision local, ProjectRevision remote, ConflictResolution resolution) {
        // Checks run inside the Observable, so a null resolution or an unknown project reaches the
        // subscriber as an error. The work runs on the thread pool, and the result is delivered on
        // the main thread.
        return RxUtils.fromRunnableVoid(() -> {
            if (resolution == null) throw new IllegalArgumentException("No resolution");
            final Project project = getInstant(user, local.projectId);
            if (project == null) throw new IllegalStateException("No project #" + local.projectId);

            // Remote copies the title and data of the remote revision; Local keeps the project's
            // current fields.
            if (resolution == ConflictResolution.Remote) {
                project.title = remote.title;
                project.data = remote.data;
            }
            project.conflicted = false;
            // Clearing the flag and all revisions, and then saveInstant marking the project
            // modifiedLocally, puts the chosen version back into getChanged so that it is
            // uploaded.
            new Delete().from(ProjectRevision.class).where("project_id = ?", project.getId()).execute();
            saveInstant(user, project);
        }).subscribeOn(RxSchedulers.threadPool).observeOn(RxSchedulers.mainThread);
    }

    //endregion

    //region Synchronization

    public List<Project> getChanged(User user) {
        // Booleans are stored as 0 or 1. Conflicted projects wait for resolveConflict, and deleted
        // markers are included.
        return whereUser(new Select().from(Project.class).where("modified_locally = 1 AND conflicted = 0"), user).execute();
    }

    /**
     * The upload record: "id" is the local id, which the server echoes back for new projects.
     */
    public JSONObject toJSONObject(User user, Project project) throws JSONException {
        // A folder id that no longer resolves for this user is sent as no folder.
        final Folder folder = project.folderId == null ? null : folderManager.get().getById(user, project.folderId);
        // org.json drops a key whose value is null, so a project never uploaded is sent without
        // "hash", and one without a folder is sent without "folder".
        final JSONObject json = new JSONObject()
                .put("id", project.getId())
                .put("hash", project.uid)
                .put("title", project.title)
                .put("folder", folder == null ? null : folder.uid)
                .put("deleted", project.deleted)
                .put("updated", project.dateUpdated == null ? 0 : project.dateUpdated.getTime());
        if (!project.deleted) json.put("data", project.data);
        return json;
    }

    /**
     * Applies a project record from the server. A record of our own upload ("synchronized") clears
     * the local changes it carried; a record of a revision this copy already has (our own upload,
     * downloaded again) changes nothing; any other record that meets unsent local changes is kept
     * as a revision and puts the project in conflict.
     */
    @Override
    public void synchronize(User user, JSONObject json) {
        try {
            final boolean own = json.optBoolean("synchronized", false);
            final String uid = json.optString("hash", null);

            Project project = uid == null ? null : whereUser(new Select().from(Project.class).where("uid = ?", uid), user).executeSingle();
            // Fallback for our own upload of a new project: it had no uid yet, so it is found by
            // the local id the upload sent, without the user filter.
            if (project == null && own && json.has("id")) {
                project = new Select().from(Project.class).where("id = ?", json.getLong("id")).executeSingle();
            }

            // A deleted record removes the row and its revisions outright, even when there are
            // unsent local changes; a record for an unknown project is ignored.
            if (json.optBoolean("deleted", false)) {
                if (project != null) {
                    new Delete().from(ProjectRevision.class).where("project_id = ?", project.getId()).execute();
                    project.delete();
                }
                return;
            }

            final int serverRevision = json.optInt("revision", 0);
            // Example: with local revision 5, a foreign record at revision 4 or 5 is ignored and
            // one at 6 goes on. A missing or zero revision always goes on, as does an own record.
            if (project != null && !own && serverRevision > 0 && serverRevision <= project.revision) {
                return;
            }

            // A foreign record that meets unsent local changes is kept as a revision, with the
            // server's title, data and update time, falling back to the local values. The project
            // keeps its own data, takes the uid and is flagged conflicted.
            if (project != null && project.modifiedLocally && !own) {
                final ProjectRevision revision = new ProjectRevision(project);
                revision.title = json.optString("title", project.title);
                revision.data = json.optString("data", revision.data);
                revision.dateCreated = new Date(json.optLong("updated", System.currentTimeMillis()));
                revision.save();
                project.uid = uid;
                project.conflicted = true;
                project.save();
                return;
            }

            if (project == null) {
                project = new Project();
                project.userId = getUserId(user);
                project.dateCreated = new Date();
            }

            // The server's uid and revision are stored for own records too, and a missing revision
            // is stored as 0.
            project.uid = uid;
            project.revision = serverRevision;
            // For our own upload, the local title, data, folder and date already match what the
            // server holds, so they are kept.
            if (!own) {
                project.title = json.optString("title", project.title);
                if (json.has("data")) project.data = json.getString("data");
                HelperProjectPersistence.clear();
                final String folderUid = json.optString("folder", null);
                // A folder uid that is absent, or unknown on this device, leaves the project
                // outside any folder.
                final Folder folder = folderUid == null ? null : folderManager.get().getByUid(user, folderUid);
                project.folderId = folder == null ? null : folder.getId();
                project.dateUpdated = new Date(json.optLong("updated", System.currentTimeMillis()));
            }
            // Changed again since this upload: it stays to be sent.
            project.modifiedLocally = own && project.dateUpdated != null && project.dateUpdated.getTime() > json.optLong("updated", Long.MAX_VALUE);
            // Example for the flag above: an own record with updated 1000 and a local dateUpdated
            // of 1500 keeps the project queued. At 1000 the flag is cleared, and a foreign record
            // or a missing updated value always clears it.
            project.save();
        } catch (JSONException e) {
            // A malformed record is logged with its text through LogRecordManager and not
            // rethrown; rows saved before the failure stay.
            logRecordManager.get().saveAndPost(new LogRecord("synchronization_project", json.toString(), e));
        }
    }

    public void setProjectThumbnail(String hash, String uri, User user) {
        // Matched by hash among the user's rows; an unknown hash changes nothing, and the save
        // does not queue the project for upload.
        final Project project = whereUser(new Select().from(Project.class).where("uid = ?", hash), user).executeSingle();
        if (project != null) {
            project.thumbnailUri = uri;
            project.save();
        }
    }

    //endregion
}

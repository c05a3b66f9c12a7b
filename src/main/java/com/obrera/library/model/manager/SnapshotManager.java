/*
 * Manages the user's snapshots from two sources. Server snapshots are reached through the API with
 * the user's credentials via the call helper; device snapshots are SnapshotLocal rows with an
 * image file. Each operation that takes a snapshot item branches on whether it is a SnapshotLocal,
 * and most work runs in a background Observable whose subscribers receive the result or the error.
 * Server responses become Snapshot objects built from their JSON data, and call turns any API
 * error into an Exception. Most collaborators are held as Lazy, so each is created only when an
 * operation first needs it.
 */
package com.obrera.library.model.manager;

import android.content.Context;

import com.activeandroid.query.Select;
import com.obrera.library.activity.helper.HelperExportToFile;
import com.obrera.library.api.ObreRa;
import com.obrera.library.api.Response;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.Folder;
import com.obrera.library.model.Project;
import com.obrera.library.model.Snapshot;
import com.obrera.library.model.SnapshotItem;
import com.obrera.library.model.SnapshotLocal;
import com.obrera.library.model.User;
import com.obrera.library.model.converter.json.to.FromItemProject;
import com.obrera.library.model.manager.config.ConfigManager;
import com.obrera.library.model.manager.config.Feature;
import com.obrera.library.model.manager.synchronization.SynchronizationManager;
import com.obrera.library.services.bitmaploader.BitmapLoader;
import com.obrera.library.services.bitmaploader.background.postprocess.PostProcess;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.renderrealistic.RenderCamera;
import com.obrera.library.services.renderrealistic.RenderVariant;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.widget.editor.editor3d.model.asset.loader.AssetManager3DModelLoader;

import dagger.Lazy;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;

/**
 * The user's snapshots: those rendered on the server (listed, moved and deleted through the
 * server) and those rendered on this device (rows of the app database with an image file).
 */
@Singleton
public class SnapshotManager implements Manager {

    private final ObreRa api;
    private final Lazy<FolderManager> folderManager;
    private final ImageManager imageManager;
    private final Lazy<ProjectManager> projectManager;
    private final Formatter formatter;
    private final Lazy<FromItemProject> fromItemProject;
    private final Lazy<SynchronizationManager> synchronizationManager;
    private final Lazy<HelperExportToFile> helperExportToFile;
    private final Application application;
    private final ApplicationConfiguration configuration;
    private final Lazy<UserManager> userManager;
    private final Lazy<AssetManager3DModelLoader> assetManager3DModelLoader;
    private final Lazy<MessageManager> messageManager;
    private final Lazy<ConfigManager> configManager;

    @Inject
    public SnapshotManager(ObreRa api, Lazy<FolderManager> folderManager, ImageManager imageManager,
                           Lazy<ProjectManager> projectManager, Formatter formatter, Lazy<FromItemProject> fromItemProject,
                           Lazy<SynchronizationManager> synchronizationManager, Lazy<HelperExportToFile> helperExportToFile,
                           Application application, ApplicationConfiguration configuration, Lazy<UserManager> userManager,
                           Lazy<AssetManager3DModelLoader> assetManager3DModelLoader, Lazy<MessageManager> messageManager,
                           Lazy<ConfigManager> configManager) {
        this.api = api;
        this.folderManager = folderManager;
        this.imageManager = imageManager;
        this.projectManager = projectManager;
        this.formatter = formatter;
        this.fromItemProject = fromItemProject;
        this.synchronizationManager = synchronizationManager;
        this.helperExportToFile = helperExportToFile;
        this.application = application;
        this.configuration = configuration;
        this.userManager = userManager;
        this.assetManager3DModelLoader = assetManager3DModelLoader;
        this.messageManager = messageManager;
        this.configManager = configManager;
    }

    /**
     * Runs an API request for the user through UserManager and turns every failure into an
     * Exception. Exceptions pass through unchanged, other throwables are wrapped, and a response
     * that reports an error throws with its message, so callers only ever get successful
     * responses.
     */
    private Response call(User user, UserManager.ApiUserRequest request) throws Exception {
        final Response response;
        try {
            response = userManager.get().executeApiWithUser(user, request);
        } catch (Exception e) {
            // Exceptions are rethrown as they are, so the Throwable clause below only sees errors
            // and other non-Exception throwables.
            throw e;
        } catch (Throwable e) {
            throw new Exception(e);
        }
        if (response.hasError()) throw new Exception(response.getErrorMessage());
        return response;
    }

    /**
     * Snapshots are rendered on the server unless this build renders on the device and the remote
     * configuration shows those renders.
     */
    public boolean canRenderOnServer() {
        // Returns false only when both the build option and the remote feature flag are on. If
        // either is off, for example on-device rendering enabled but the flag disabled, rendering
        // stays on the server.
        return !(configuration.enableRenderOnDevice() && configManager.get().isFeatureEnabled(Feature.ShowOnDeviceRenders));
    }

    /**
     * The image of a snapshot at the given size (0 for full size).
     */
    public BitmapLoader.LoadInfo getSnapshotImage(Context context, SnapshotItem snapshot, int size, BitmapTarget target, PostProcess postProcess) {
        // Device snapshots load from the absolute path of their file, and server snapshots from
        // their image URI. Any other item type, or a server snapshot without a URI, gives null and
        // nothing is loaded. The same size is used for both width and height.
        if (snapshot instanceof SnapshotLocal) {
            return imageManager.load(1, ((SnapshotLocal) snapshot).getFile(context).getAbsolutePath(), size, size, target, 0L, postProcess);
        }
        final String uri = snapshot instanceof Snapshot ? ((Snapshot) snapshot).imageUri : null;
        return uri == null ? null : imageManager.load(0, uri, size, size, target, 0L, postProcess);
    }

    /**
     * The user's snapshots in a folder (all for null): server ones first, newest first, then the
     * ones of this device.
     */
    public Observable<List<SnapshotItem>> getList(User user, Folder folder) {
        // Runs on a background thread; without a user only device snapshots are listed.
        return RxUtils.fromCallableBackground(() -> {
            final List<SnapshotItem> result = new ArrayList<>();
            if (user != null) {
                // Pages are requested from 0 upward until a page has no items or the response does
                // not set more to true, so a missing more flag stops after the first page.
                for (int page = 0; ; page++) {
                    final int pageIndex = page;
                    final Response response = call(user, () -> api.getSnapshots(user.id, pageIndex));
                    final JSONArray items = response.getData().optJSONArray("items");
                    if (items == null || items.length() == 0) break;
                    for (int i = 0; i < items.length(); i++) {
                        final Snapshot snapshot = new Snapshot(items.getJSONObject(i));
                        // Filtering happens here: a null folder keeps everything, and a folder
                        // without a uid matches no server snapshot.
                        if (folder == null || (folder.uid != null && folder.uid.equals(snapshot.folderUid))) result.add(snapshot);
                    }
                    if (!response.getData().optBoolean("more", false)) break;
                }
            }
            // Device snapshots are read from the database, newest date_created first, filtered by
            // folder_id when a folder is given, and appended after all server results.
            final List<SnapshotLocal> local = folder == null
                    ? new Select().from(SnapshotLocal.class).orderBy("date_created DESC").<SnapshotLocal>execute()
                    : new Select().from(SnapshotLocal.class).where("folder_id = ?", folder.getId()).orderBy("date_created DESC").<SnapshotLocal>execute();
            result.addAll(local);
            return result;
        });
    }

    /**
     * Moves the snapshot into the folder, or out of any folder for null.
     */
    public Observable<Void> move(User user, SnapshotItem snapshot, Folder folder) {
        return RxUtils.fromCallableBackground(() -> {
            // A device snapshot changes only its local row. A server snapshot is moved by an API
            // call that sends the folder uid, or JSON null to take it out of any folder.
            if (snapshot instanceof SnapshotLocal) {
                ((SnapshotLocal) snapshot).folderId = folder == null ? null : folder.getId();
                ((SnapshotLocal) snapshot).save();
            } else {
                final JSONObject data = new JSONObject().put("folder", folder == null ? JSONObject.NULL : folder.uid);
                final Response response = call(user, () -> api.moveSnapshotToFolder(snapshot.getId(), data));
            }
            return null;
        });
    }

    /**
     * Moves a snapshot of the server into the folder, in the background.
     */
    public void setFolder(User user, long snapshotId, Long folderId) {
        // The folder lookup runs synchronously on the calling thread before the request is
        // scheduled; only the API call runs on the thread pool.
        final Folder folder = folderId == null ? null : folderManager.get().getById(user, folderId);
        // Nothing is returned to the caller, so success or failure of the move cannot be observed
        // from here.
        RxUtils.fromCallable(() -> {
            final JSONObject data = new JSONObject().put("folder", folder == null ? JSONObject.NULL : folder.uid);
            call(user, () -> api.moveSnapshotToFolder(snapshotId, data));
            return null;
        }).subscribeOn(RxSchedulers.threadPool).subscribe(new RxSubscriberSafe<>());
    }

    /**
     * Asks the server to render the synchronized project from the camera in the variant; answers
     * the queued snapshot.
     */
    public Observable<Snapshot> create(User user, Project project, RenderCamera camera, RenderVariant variant) {
        return RxUtils.fromCallableBackground(() -> {
            // Thrown inside the callable, so a null or unsynchronized project reaches subscribers
            // as an error rather than at call time.
            if (project == null || project.uid == null) throw new IllegalStateException("The project is not synchronized");
            // Request body: title, variant id and pixel size, plus a camera with position and
            // target as [x, y, z] arrays and the field of view.
            final JSONObject data = new JSONObject()
                    .put("title", project.title)
                    .put("variant", variant.id)
                    .put("width", variant.width)
                    .put("height", variant.height)
                    .put("camera", new JSONObject()
                            .put("position", new JSONArray().put(camera.position.x).put(camera.position.y).put(camera.position.z))
                            .put("target", new JSONArray().put(camera.target.x).put(camera.target.y).put(camera.target.z))
                            .put("fov", camera.fov));
            // The created snapshot is built from the data of the server's response.
            return new Snapshot(call(user, () -> api.createSnapshot(project.uid, data)).getData());
        });
    }

    /**
     * Downloads an image to a file in the Downloads folder.
     */
    public Observable<File> saveFromUri(Context context, String title, String uri) {
        // The file name is the title plus .jpg, or image.jpg when the title is null or empty; a
        // title of Kitchen gives Kitchen.jpg.
        return helperExportToFile.get().export(context, (title == null || title.isEmpty() ? "image" : title) + ".jpg", stream -> {
            // The connection is disconnected in the finally block even when reading or copying
            // fails, and try-with-resources closes the input stream.
            final HttpURLConnection connection = SystemUtils.openConnectionData(uri);
            try (InputStream input = connection.getInputStream()) {
                IOUtils.copy(input, stream);
            } finally {
                connection.disconnect();
            }
        });
    }

    /**
     * Deletes a snapshot in the background. For a device snapshot the image file is removed
     * quietly before the database row, so a missing file does not stop the row from being deleted.
     * A server snapshot is deleted through the API, and any API error surfaces through the
     * Observable.
     */
    public Observable<Void> delete(User user, SnapshotItem snapshot) {
        return RxUtils.fromCallableBackground(() -> {
            if (snapshot instanceof SnapshotLocal) {
                FileUtils.deleteQuietly(((SnapshotLocal) snapshot).getFile(application));
                ((SnapshotLocal) snapshot).delete();
            } else {
                final Response response = call(user, () -> api.deleteSnapshot(snapshot.getId()));
            }
            return null;
        });
    }
}

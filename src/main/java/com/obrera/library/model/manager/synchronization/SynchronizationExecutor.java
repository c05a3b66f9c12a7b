/*
 * Runs one synchronization pass for a user against the remote API. A full pass pages through
 * remote folder and project changes from a stored date using a "last" cursor, saves the new date
 * in shared preferences, uploads local changes (folders without a uid before everything else),
 * then pages through project thumbnails under a separate key. A single-model pass only uploads
 * that model. Upload requests give each model a create, update or delete action, are split by a
 * byte limit, and each response is fed back to the folder and project managers. Failures that
 * reach execute are logged, except network-kind Retrofit errors.
 */
package com.obrera.library.model.manager.synchronization;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrera.library.api.ObreRa;
import com.obrera.library.api.Response;
import com.obrera.library.model.Folder;
import com.obrera.library.model.LogRecord;
import com.obrera.library.model.Project;
import com.obrera.library.model.SynchronizedModel;
import com.obrera.library.model.User;
import com.obrera.library.model.manager.FolderManager;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.config.SharedPreferencesManager;
import com.obrera.library.services.utility.SystemUtils;

import dagger.Lazy;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

public class SynchronizationExecutor {

    /**
     * Byte limit handed to UploadRequest.split: 2 * 1024 * 1024 = 2,097,152.
     */
    private static final long REQUEST_MAX_SIZE_UPLOAD = 2 * 1024 * 1024;

    @Inject
    protected FolderManager folderManager;
    @Inject
    protected ProjectManager projectManager;
    @Inject
    protected SharedPreferencesManager preferences;
    @Inject
    protected ObreRa api;
    @Inject
    protected Lazy<UserManager> userManager;
    @Inject
    protected Lazy<LogRecordManager> logManager;

    /**
     * Wall-clock milliseconds recorded by the previous limitRate call; null until the first
     * execute.
     */
    private Long last = null;

    @Inject
    public SynchronizationExecutor() {
    }

    //region Requests

    private Response requestRemoteChanges(String skip, String date) throws Throwable {
        // The first page is requested without a cursor; later pages pass the previous response's
        // "last" value as skip.
        return skip == null ? api.remoteToLocal(date) : api.remoteToLocal(date, skip);
    }

    private Response sendUploadRequest(UploadRequest request) throws Throwable {
        return api.localToRemote(request.toJSON());
    }

    //endregion

    //region Data manipulation

    private List<UploadRequest> createUploadRequests(List<SynchronizedModel> models, User user) {
        //Compose request
        UploadRequest uploadRequest = new UploadRequest();
        // Each model gets one action or is skipped. Deleted models with no server uid are skipped.
        // Models without a uid are looked up in storage, since the stored copy may already carry a
        // uid (for example after the separate new-folder upload), which turns a Create into an
        // Update. Models with a uid are sent only when modifiedLocally.
        for (SynchronizedModel model : models) {
            UploadRequest.Action reason;

            if (model.deleted) {
                if (model.uid == null) continue;
                reason = UploadRequest.Action.Delete;
            } else if (model.uid == null) {
                SynchronizedModel stored = null;
                if (model instanceof Project) {
                    stored = projectManager.getInstant(user, model.getId());
                } else if (model instanceof Folder) {
                    stored = folderManager.getById(user, model.getId());
                }
                if (stored != null) {
                    model.uid = stored.uid;
                }

                if (model.uid == null) {
                    reason = UploadRequest.Action.Create;
                } else {
                    reason = UploadRequest.Action.Update;
                }
            } else if (model.modifiedLocally) {
                reason = UploadRequest.Action.Update;
            } else {
                continue;
            }

            // A JSONException while serializing drops only this model. A model that is neither a
            // Project nor a Folder gets an action but is never added.
            try {
                if (model instanceof Project) {
                    uploadRequest.add(reason, model, projectManager.toJSONObject(user, (Project) model));
                } else if (model instanceof Folder) {
                    uploadRequest.add(reason, model, folderManager.toJSONObject(user, (Folder) model));
                }
            } catch (JSONException ignored) {
            }
        }
        return uploadRequest.split(REQUEST_MAX_SIZE_UPLOAD);
    }

    private void downloadChanges(JSONArray models, SynchronizationModelManager manager, User user) throws JSONException {
        int count = models.length();
        for (int i = 0; i < count; i++) {
            manager.synchronize(user, models.getJSONObject(i));
        }
    }

    /**
     * Thumbnails use their own key, the sync key plus a suffix, so their date is stored apart from
     * the change date.
     */
    private void downloadThumbnails(User user, String cacheKey) throws Exception {
        cacheKey += "_thumbnails_projects";

        Response response;
        String date = preferences.preferences.getString(cacheKey, null);
        Long lastId = null;
        do {
            response = api.remoteToLocalThumbnails(date, lastId == null ? null : String.valueOf(lastId));
            // A null response on any page leaves response null after the loop, so the stored
            // thumbnail date is not updated.
            if (response == null) break;
            processThumbnailsResponse(response.getData().getJSONArray("projects"), user);
            lastId = response.getData().has("last") ? response.getData().getLong("last") : null;
        } while (lastId != null);

        if (response != null) {
            // The saved date comes from the last page received.
            preferences.preferences.edit().putString(cacheKey, response.getData().getString("date")).apply();
        }
    }

    private void executeAll(User user, String cacheKey) throws Throwable {
        Response response;
        // Date from the previous completed pass; null the first time this key is used.
        String date = preferences.preferences.getString(cacheKey, null);
        Long lastId = null;
        do {
            // Copied into a new effectively final local on each iteration so the lambda can
            // capture it.
            String skip = lastId == null ? null : String.valueOf(lastId);
            response = userManager.get().executeApiWithUser(user, () -> requestRemoteChanges(skip, date));
            // Returning here skips saving the date, the upload and the thumbnails, so the next
            // pass starts again from the same stored date.
            if (response == null) return;
            lastId = processDownloadResponse(response, user);
        } while (lastId != null);

        // Saved only after every page has been applied; an exception thrown while paging leaves
        // the old date in place.
        preferences.preferences.edit().putString(cacheKey, response.getData().getString("date")).apply();

        uploadLocal(user);
        downloadThumbnails(user, cacheKey);
    }

    /**
     * Example with limitTime 1500: previous call at t=1000, this one at t=1600, gap 600, so it
     * sleeps 900 ms. last is set to the time read before sleeping.
     */
    private void limitRate(long limitTime) {
        long time = System.currentTimeMillis();
        if (last != null && time - last < limitTime) {
            SystemUtils.sleepQuiet(Math.max(1, limitTime - (time - last)));
        }
        last = time;
    }

    private void log(Throwable e) {
        // With no log manager injected, the error is rethrown unchecked rather than dropped.
        if (logManager == null) throw new RuntimeException(e);
        logManager.get().saveAndPost(new LogRecord("synchronization", null, e));
    }

    /**
     * Folders are applied before projects within each page. Returns the next cursor, or null when
     * the response has no "last" field, which ends paging.
     */
    private Long processDownloadResponse(Response response, User user) throws JSONException {
        downloadChanges(response.getData().getJSONArray("folders"), folderManager, user);
        downloadChanges(response.getData().getJSONArray("projects"), projectManager, user);
        return response.getData().has("last") ? response.getData().getLong("last") : null;
    }

    private void processThumbnailsResponse(JSONArray models, User user) throws Exception {
        for (int i = 0; i < models.length(); i++) {
            JSONObject model = models.getJSONObject(i);
            projectManager.setProjectThumbnail(model.getString("hash"), model.getString("uri"), user);
        }
    }

    //endregion

    //region Upload

    private void processUploadDataResponse(Response response, List<SynchronizedModel> models, User user) {
        try {
            HashMap<String, SynchronizationModelManager> managers = new HashMap<>();
            managers.put("folders", folderManager);
            managers.put("projects", projectManager);

            // Updated ("put") items are applied before created ("post") items. A JSONException
            // anywhere stops the rest, including the local deletes.
            processUploadDataResponseModify(false, response.getData(), managers, user);
            processUploadDataResponseModify(true, response.getData(), managers, user);
            processUploadDataResponseDelete(models);
        } catch (JSONException ignored) {
        }
    }

    private void processUploadDataResponseDelete(List<SynchronizedModel> models) {
        for (SynchronizedModel model : models) {
            if (model.deleted) {
                // Local deletion happens only after the server answered; a null response in upload
                // never reaches here.
                model.delete();
            }
        }
    }

    private void processUploadDataResponseModify(
            boolean newIds,
            JSONObject data,
            HashMap<String, SynchronizationModelManager> managers,
            User user) throws JSONException {

        String key = newIds ? "post" : "put";
        if (!data.has(key)) return;

        JSONObject items = data.getJSONObject(key);

        // HashMap iteration gives no fixed order between folders and projects.
        for (String className : managers.keySet()) {
            if (!items.has(className)) continue;

            JSONArray jsonItems = items.getJSONArray(className);
            int length = jsonItems.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonItem = jsonItems.getJSONObject(i);
                // Marked synchronized before the manager stores it, so the stored copy reflects
                // the server's acknowledgement.
                jsonItem.put("synchronized", true);
                SynchronizationModelManager manager = managers.get(className);
                if (manager != null) {
                    manager.synchronize(user, jsonItem);
                }
            }
        }
    }

    private void upload(List<SynchronizedModel> models, User user) throws Throwable {
        List<UploadRequest> uploadRequests = createUploadRequests(models, user);
        for (UploadRequest uploadRequest : uploadRequests) {
            Response response = userManager.get().executeApiWithUser(user, () -> sendUploadRequest(uploadRequest));
            // A null response skips this chunk's local bookkeeping; the other chunks still go out.
            if (response == null) continue;
            processUploadDataResponse(response, uploadRequest.getModels(), user);
        }
    }

    private void uploadLocal(User user) throws Throwable {
        List<SynchronizedModel> models = new LinkedList<>();
        models.addAll(folderManager.getChanged(user));
        models.addAll(projectManager.getChanged(user));

        //Upload first folders
        uploadNewFolders(models, user);

        //Upload all
        upload(models, user);
    }

    /**
     * Folders without a uid are taken out of the caller's list and uploaded in their own batch, so
     * the server has answered for them before the remaining models are uploaded.
     */
    private void uploadNewFolders(List<SynchronizedModel> models, User user) throws Throwable {
        List<SynchronizedModel> folders = new LinkedList<>();
        for (SynchronizedModel model : models) {
            if (model instanceof Folder && model.uid == null) folders.add(model);
        }
        for (SynchronizedModel folder : folders) {
            // Removing them from the shared list keeps the following upload from sending these
            // folders a second time.
            models.remove(folder);
        }
        upload(folders, user);
    }

    //endregion

    public void execute(@Nullable SynchronizedModel model, @NonNull User user) {
        // Spaces calls at least 1500 ms apart by sleeping, as in limitRate.
        limitRate(1500);

        try {
            if (model != null) {
                upload(Collections.singletonList(model), user);
            } else {
                try {
                    // Each user has their own date keys; user id 42 gives synchronization_user_42
                    // and synchronization_user_42_thumbnails_projects.
                    executeAll(user, "synchronization_user_" + user.id);
                } catch (JSONException e) {
                    log(e);
                }
            }
        } catch (Throwable e) {
            // Network-kind Retrofit errors end the pass without a log record; any other failure is
            // logged.
            if (e instanceof RetrofitError && ((RetrofitError) e).getKind() == RetrofitError.Kind.NETWORK) return;
            log(e);
        }
    }
}

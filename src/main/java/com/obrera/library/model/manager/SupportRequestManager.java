/*
 * Turns stored SupportRequest records into feedback calls to the server, together with the app
 * version, device, package and installation hash. When the record asks for it, the call also
 * carries the JSON of the newest project stored locally. post() reads the record's fields and,
 * when its attachment flag is set, asks getAttachment() for that body. Its boolean result reports
 * to the base record manager whether the send succeeded.
 */
package com.obrera.library.model.manager;

import com.activeandroid.query.Select;
import com.obrera.library.api.ObreRa;
import com.obrera.library.api.Response;
import com.obrera.library.application.Application;
import com.obrera.library.model.Project;
import com.obrera.library.model.SupportRequest;
import com.obrera.library.services.utility.SystemUtils;

import dagger.Lazy;

import java.nio.charset.StandardCharsets;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedByteArray;

/**
 * Messages to support: stored first, then sent as feedback to the server.
 */
@Singleton
public class SupportRequestManager extends ExternalRecordManager<SupportRequest> {

    private final ObreRa api;
    private final Application application;
    private final InstallationManager installationManager;
    private final Lazy<ProjectManager> projectManager;
    private final Lazy<LogRecordManager> logRecordManager;

    @Inject
    public SupportRequestManager(ObreRa api, Application application, InstallationManager installationManager,
                                 Lazy<ProjectManager> projectManager, Lazy<LogRecordManager> logRecordManager) {
        this.api = api;
        this.application = application;
        this.installationManager = installationManager;
        this.projectManager = projectManager;
        this.logRecordManager = logRecordManager;
    }

    /**
     * values() returns a new copy of the enum array on every call, so callers may reorder it
     * freely.
     */
    public SupportRequest.Type[] getTypes() {
        return SupportRequest.Type.values();
    }

    /**
     * Names the stored record type for the base record manager.
     */
    @Override
    protected Class<SupportRequest> getModelClass() {
        return SupportRequest.class;
    }

    /**
     * The project JSON of the most recently changed project on this device, or null.
     */
    private TypedByteArray getAttachment() {
        // Deleted rows are skipped, and ties on date_updated go to the higher id. Of two projects
        // saved at the same moment with ids 4 and 7, project 7 is sent.
        final Project project = new Select().from(Project.class).where("deleted = 0")
                .orderBy("date_updated DESC, id DESC").executeSingle();
        // A project row with no data gives no attachment, the same as having no project at all.
        return project == null || project.data == null ? null
                : new TypedByteArray("application/json", project.data.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected boolean post(SupportRequest record, JSONObject structure) throws JSONException {
        final Response response = api.feedback(
                SystemUtils.getApplicationVersionCodeAndName(application),
                record.type,
                record.description,
                record.notes,
                SystemUtils.device() + " / " + SystemUtils.android(),
                application.getPackageName(),
                SystemUtils.getApplicationVersionCode(application),
                installationManager.getInstallationHashInstant(),
                record.email,
                record.attachment ? getAttachment() : null);
        // Only the error flag of the response decides the result; its body is not read.
        return !response.hasError();
    }
}

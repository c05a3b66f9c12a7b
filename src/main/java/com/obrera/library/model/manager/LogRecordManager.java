/*
 * Sends diagnostic LogRecord rows to the server as the ExternalRecordManager for that model.
 * getModelClass names the model. post fills the given JSON structure with the record's fields and
 * with details of the app, the device and the installation, then sends it through ObreRa.log and
 * answers true only when the response reports no error.
 */
package com.obrera.library.model.manager;

import com.obrera.library.api.ObreRa;
import com.obrera.library.api.Response;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.LogRecord;
import com.obrera.library.services.utility.SystemUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Diagnostic records: stored first, then sent to the server's log.
 */
@Singleton
public class LogRecordManager extends ExternalRecordManager<LogRecord> {

    /**
     * These fields are set after construction by LogRecordManager_MembersInjector, so they are
     * still null inside the constructor.
     */
    @Inject
    protected ObreRa api;
    @Inject
    protected ApplicationConfiguration configuration;
    @Inject
    protected Application application;
    @Inject
    protected SupportRequestManager supportRequestManager;
    @Inject
    protected InstallationManager installationManager;

    @Inject
    public LogRecordManager() {
    }

    @Override
    protected Class<LogRecord> getModelClass() {
        return LogRecord.class;
    }

    @Override
    protected boolean post(LogRecord record, JSONObject structure) throws JSONException {
        // org.json removes a key whose value is null instead of storing it, so a record without a
        // creation date, tag, data or error is sent without that key.
        structure.put("tag", record.tag)
                .put("data", record.data)
                .put("error", record.error)
                .put("date", record.dateCreated == null ? null : record.dateCreated.getTime())
                .put("application", application.getPackageName())
                .put("application_version", SystemUtils.getApplicationVersionCode(application))
                .put("device", SystemUtils.device())
                .put("operating_system", SystemUtils.android())
                .put("installation_hash", installationManager.getInstallationHashInstant());

        final Response response = api.log(structure);
        return !response.hasError();
    }
}

/*
 * Reads one snapshot record from the server's JSON and exposes it as a SnapshotItem, so it can be
 * listed next to snapshots rendered on the device.
 */
package com.obrera.library.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * A snapshot rendered on the server, as the server lists it.
 */
public class Snapshot implements SnapshotItem {

    public final long id;
    public final String title;
    public final int status;
    public final Date dateCreated;
    public final String imageUri;
    public final String folderUid;

    public Snapshot(JSONObject json) throws JSONException {
        // id is the only required key: getLong throws JSONException when it is missing, and the
        // constructor passes that on.
        this.id = json.getLong("id");
        this.title = json.optString("title", "");
        // A record without status counts as done (4).
        this.status = json.optInt("status", STATUS_DONE);
        // date is in seconds and is scaled to Date's milliseconds, e.g. 1500 gives 1,500,000 ms; a
        // missing date gives 0 ms, the epoch.
        this.dateCreated = new Date(json.optLong("date", 0) * 1000L);
        this.imageUri = json.optString("image", null);
        this.folderUid = json.optString("folder", null);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public Date getDateCreated() {
        return dateCreated;
    }
}

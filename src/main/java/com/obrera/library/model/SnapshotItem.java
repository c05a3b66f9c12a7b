package com.obrera.library.model;

import java.util.Date;

/**
 * A snapshot (realistic render) in the user's list, rendered on the server (Snapshot) or on this
 * device (SnapshotLocal). Status: 1 queued, 2 and 3 rendering, 4 done, 5 failed.
 */
public interface SnapshotItem {

    int STATUS_QUEUED = 1;
    int STATUS_RENDERING = 2;
    int STATUS_RENDERING_FINISHING = 3;
    int STATUS_DONE = 4;
    int STATUS_FAILED = 5;

    Long getId();

    int getStatus();

    String getTitle();

    Date getDateCreated();
}

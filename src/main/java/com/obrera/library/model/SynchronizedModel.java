package com.obrera.library.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

import java.util.Date;

/**
 * A record that is synchronized with the server. uid is the server's id (null until uploaded);
 * modifiedLocally marks local changes not yet uploaded; deleted marks a local delete waiting for its
 * upload, after which the row is removed.
 */
public abstract class SynchronizedModel extends Model {

    @Column(name = "uid")
    public String uid;

    @Column(name = "user_id")
    public Long userId;

    @Column(name = "deleted")
    public boolean deleted;

    @Column(name = "modified_locally")
    public boolean modifiedLocally;

    @Column(name = "date_created")
    public Date dateCreated;

    @Column(name = "date_updated")
    public Date dateUpdated;

    public SynchronizedModel() {
        super();
    }

    public Date getDateUpdatedForUser() {
        return dateUpdated != null ? dateUpdated : dateCreated;
    }
}

package com.obrera.library.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A project of a user (or of nobody, when created signed out): its title, folder and the project
 * JSON that the editor reads and writes.
 */
@Table(name = "projects")
public class Project extends SynchronizedModel {

    public enum SynchronizationState {
        Synchronized, Waiting, Conflicted
    }

    @Column(name = "title")
    public String title;

    @Column(name = "folder_id")
    public Long folderId;

    @Column(name = "data")
    public String data;

    @Column(name = "thumbnail_uri")
    public String thumbnailUri;

    @Column(name = "conflicted")
    public boolean conflicted;

    /**
     * The server's revision of the record this copy was last synchronized with.
     */
    @Column(name = "revision")
    public int revision;

    public Project() {
        super();
    }

    public SynchronizationState getSynchronizationState() {
        if (conflicted) return SynchronizationState.Conflicted;
        return uid != null && !modifiedLocally ? SynchronizationState.Synchronized : SynchronizationState.Waiting;
    }
}

package com.obrera.library.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Date;

/**
 * One version of a project's contents. The local revision is built from the project itself; a
 * remote revision is stored when the server sends a version of a project that has unsent local
 * changes, which puts the project in conflict until the user picks one.
 */
@Table(name = "project_revisions")
public class ProjectRevision extends Model {

    @Column(name = "project_id")
    public Long projectId;

    @Column(name = "title")
    public String title;

    @Column(name = "data")
    public String data;

    @Column(name = "date_created")
    public Date dateCreated;

    public ProjectRevision() {
        super();
    }

    public ProjectRevision(Project project) {
        super();
        this.projectId = project.getId();
        this.title = project.title;
        this.data = project.data;
        this.dateCreated = project.getDateUpdatedForUser();
    }
}

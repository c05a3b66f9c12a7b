package com.obrera.library.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Links a local project to the demo project it was created from.
 */
@Table(name = "project_to_demo_project")
public class ProjectToDemoProject extends Model {

    @Column(name = "project_id")
    public Long projectId;

    @Column(name = "demo_project_id")
    public long demoProjectId;

    public ProjectToDemoProject() {
        super();
    }
}

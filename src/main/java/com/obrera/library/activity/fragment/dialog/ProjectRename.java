/*
 * Renames a project of the logged-in user. TitleEdit asks getModel for the project by id and shows
 * its current title. It then calls save with the new title. save writes the title through
 * ProjectManager.setProjectTitle using the project id, posts projectsChanged, logs a rename
 * statistics event and sends true once. If the project cannot be found, false is sent and nothing
 * changes.
 */
package com.obrera.library.activity.fragment.dialog;

import androidx.annotation.NonNull;

import com.obrera.library.R;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.model.Project;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEvent;
import com.obrera.library.model.manager.statistics.events.StatisticsEventProjects;
import com.obrera.library.services.Events;

import javax.inject.Inject;

/**
 * Renames the project Key.id.
 */
public class ProjectRename extends TitleEdit<Project, Boolean> {

    @Inject
    protected ProjectManager projectManager;
    @Inject
    protected UserManager userManager;

    @Override
    protected void initialize(@NonNull ApplicationComponent component) {
        // Both managers are used by getModel and save, so injection must come first.
        component.inject(this);
    }

    @Override
    protected Project getModel(long id) {
        // getInstant returns the project directly rather than through a subscription, which lets
        // TitleEdit use it synchronously.
        return projectManager.getInstant(userManager.getLoggedIn(), id);
    }

    @Override
    protected void save(Project model, String title) {
        if (model == null) {
            sendResultOnce(false);
            return;
        }
        // The new title is passed to the manager by project id; model.title is not assigned here.
        projectManager.setProjectTitle(userManager.getLoggedIn(), model.getId(), title);
        Events.projectsChanged.post();
        StatisticsEventProjects.INSTANCE.projectsProjectAction(StatisticsEventProjects.ProjectAction.rename, StatisticsEvent.Factory.FormState.success);
        sendResultOnce(true);
    }

    @Override
    protected String getTitle(Project model) {
        // The dialog title is the same whether or not the project was found, because this dialog
        // never creates projects.
        return getString(R.string.project_rename);
    }

    @Override
    protected String getModelTitle(Project model) {
        // When the project is missing, the field shows an empty string instead of failing on a
        // null model.
        return model == null ? "" : model.title;
    }
}

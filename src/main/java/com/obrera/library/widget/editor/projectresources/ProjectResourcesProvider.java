package com.obrera.library.widget.editor.projectresources;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * Keeps the history and rulers of each project opened in this run, so that leaving the editor
 * (or switching between 2D and 3D) and coming back keeps them.
 */
@Singleton
public class ProjectResourcesProvider {

    private final Provider<ProjectResources> factory;
    private final Map<String, ProjectResources> map = new HashMap<>();

    @Inject
    ProjectResourcesProvider(final Provider<ProjectResources> factory) {
        this.factory = factory;
    }

    private ProjectResources get(final String projectKey) {
        synchronized (map) {
            ProjectResources resources = map.get(projectKey);
            if (resources == null) {
                map.put(projectKey, resources = factory.get());
            }
            return resources;
        }
    }

    public ProjectHistory getHistory(final String projectKey) {
        return get(projectKey).history;
    }

    public ProjectRulers getRulers(final String projectKey) {
        return get(projectKey).rulers;
    }
}

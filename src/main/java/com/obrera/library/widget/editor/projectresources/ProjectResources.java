package com.obrera.library.widget.editor.projectresources;

import javax.inject.Inject;

/**
 * The editor's resources of one project: its undo history and its rulers.
 */
class ProjectResources {

    final ProjectHistory history;
    final ProjectRulers rulers;

    @Inject
    ProjectResources(final ProjectHistory history, final ProjectRulers rulers) {
        this.history = history;
        this.rulers = rulers;
    }
}

package com.obrera.library.activity.helper;

import com.obrera.library.model.Project;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.services.renderrealistic.RenderCamera;

import javax.inject.Inject;

/**
 * Carries a snapshot (realistic render) request from the editor to the snapshot screens: the
 * project, its plan and the camera.
 */
public class HelperSnapshotCreate {

    /**
     * What the editor asked to render.
     */
    public static class Request {
        public final Project project;
        public final ItemProject itemProject;
        public final RenderCamera camera;

        Request(Project project, ItemProject itemProject, RenderCamera camera) {
            this.project = project;
            this.itemProject = itemProject;
            this.camera = camera;
        }
    }

    private static Request pending = null;

    @Inject
    SnapshotManager snapshotManager;
    @Inject
    UserManager userManager;
    @Inject
    MessageManager messageManager;

    @Inject
    public HelperSnapshotCreate() {
    }

    public static void request(Project project, ItemProject itemProject, RenderCamera camera) {
        pending = new Request(project, itemProject, camera);
    }

    public static Request getPending() {
        return pending;
    }

    /**
     * Server rendering needs a signed-in user, whose snapshots the server keeps.
     */
    public boolean canRender() {
        return snapshotManager.canRenderOnServer() && userManager.getLoggedIn() != null;
    }
}

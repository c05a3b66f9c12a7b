/*
 * Carries HelperEditor callbacks back to the screen that hosts the editor. The callbacks that need
 * the controller's activity do nothing when there is none. A load failure presses Back, and a
 * finished load invalidates the options menu. A mode change either starts the cardboard activity
 * with the editor state or requests the opposite 2D or 3D screen. A snapshot request registers the
 * snapshot and then opens its setup screen.
 */
package com.obrera.library.activity.fragment.projects;

import android.app.Activity;
import android.content.Intent;

import com.obrera.library.activity.MainCardboard;
import com.obrera.library.activity.fragment.FragmentController;
import com.obrera.library.activity.fragment.snapshots.SnapshotSetup;
import com.obrera.library.activity.helper.HelperSnapshotCreate;
import com.obrera.library.activity.helper.event.content.ContentRequest;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.application.Application;
import com.obrera.library.model.Project;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.services.Key;
import com.obrera.library.services.renderrealistic.RenderCamera;
import com.obrera.library.services.utility.BundleBuilder;
import com.obrera.library.widget.editor.helper.HelperEditor;

/**
 * What the 2D and 3D project screens do for their editor: leave when the project can't be opened,
 * switch between 2D, 3D and VR, open the snapshot setup.
 */
class ProjectEditorListener implements HelperEditor.Listener {

    private final FragmentController controller;
    private final HelperEditor helper;
    /**
     * Fetched once per listener from the application component, not injected; it supplies the
     * content request now on show.
     */
    private final MenuManager menuManager = Application.getComponent().getMenuManager();

    ProjectEditorListener(FragmentController controller, HelperEditor helper) {
        this.controller = controller;
        this.helper = helper;
    }

    @Override
    public void onProjectLoaded(ItemProject itemProject) {
        invalidateOptionsMenu();
    }

    @Override
    public void onProjectLoadFailed(Throwable error) {
        final Activity activity = controller.getActivity();
        if (activity != null) {
            // The screen is left as it would be by Back; the error itself is neither shown nor
            // logged here.
            activity.onBackPressed();
        }
    }

    @Override
    public void invalidateOptionsMenu() {
        final Activity activity = controller.getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * The other editor opens with this one's arguments and state; Back still leads to the screen
     * before this one.
     */
    @Override
    public void changeMode(boolean cardboard) {
        final Activity activity = controller.getActivity();
        if (activity == null) return;
        if (cardboard) {
            // The editor state goes as extras to a separate activity; this screen is not finished,
            // so it stays underneath.
            activity.startActivity(new Intent(activity, MainCardboard.class).putExtras(helper.getEditorState()));
            return;
        }
        // When no request is active, the new screen gets no previous entry.
        final ContentRequest active = menuManager.getActiveEvent();
        // A 3D helper opens Project2D, and a 2D helper opens Project3D.
        new ContentRequestBuilder(helper.isEditor3D() ? Project2D.class : Project3D.class, helper.getEditorState())
                .setPrevious(active == null ? null : active.getPrevious())
                .request();
    }

    @Override
    public void requestSnapshot(Project project, RenderCamera camera) {
        // The snapshot is registered before the setup screen opens, and that screen gets only the
        // project id. Its previous entry is the current editor request.
        HelperSnapshotCreate.request(project, helper.getItemProject(), camera);
        new ContentRequestBuilder(SnapshotSetup.class, new BundleBuilder().set(Key.id, project.getId()).build())
                .setPrevious(menuManager.getActiveEvent())
                .request();
    }
}

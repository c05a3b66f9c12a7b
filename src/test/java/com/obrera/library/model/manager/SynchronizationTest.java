/*
 * Both tests sign up a new user against the test server from ServerTestBase, wait out the sync
 * pass started by the sign-up, create a project and sync it, then stop the server so that an edit
 * can only be saved locally. In the first test, another install uploads its own version through
 * the raw API before the offline edit. The next pass must then report a conflict, which is
 * resolved in favor of the local version, and the server must end up holding it. The second test
 * makes no competing upload and expects the offline change to reach the server without a conflict.
 */
package com.obrera.library.model.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obrera.library.ServerTestBase;
import com.obrera.library.TestSupport;
import com.obrera.library.application.Application;
import com.obrera.library.model.Project;
import com.obrera.library.model.ProjectRevision;
import com.obrera.library.model.User;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.manager.synchronization.SynchronizationManager;
import com.obrera.library.model.manager.user.ActionAfterLogIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Project sync through the app's SynchronizationManager and ProjectManager against the
 * replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class SynchronizationTest extends ServerTestBase {

    @Test
    public void aProjectChangedOnTwoInstallsIsReportedAsAConflictAndResolved() throws Throwable {
        final UserManager userManager = Application.getComponent().getUserManager();
        final User user = TestSupport.await(userManager.signUp("eva@example.se", "secret5", new ActionAfterLogIn.None()));
        final ProjectManager projects = userManager.projectManager.get();
        final SynchronizationManager sync = userManager.synchronizationManager;
        // The pass that the sign-up starts ends first.
        TestSupport.await(sync.synchronize(null));

        // Made here and synchronized: the server gives it its id.
        final long id = TestSupport.await(projects.createNew(user, null, false)).getId();
        TestSupport.await(sync.synchronize(null));
        Project project = projects.getInstant(user, id);
        assertNotNull(project.uid);
        // The uid is only checked to be present once the project has been synchronized.
        assertEquals(Project.SynchronizationState.Synchronized, project.getSynchronizationState());

        // Another install of the account uploads its version.
        final String tablet = "{\"floors\":[{\"items\":[],\"title\":\"Tablet\"}],\"activeFloor\":0}";
        // Puts a version of the project under its uid with the current time as its update time, as
        // another install would; hasError() being false means the server accepted it.
        assertFalse(userManager.api.localToRemote(new JSONObject().put("put", new JSONObject().put("projects", new JSONArray()
                .put(new JSONObject().put("hash", project.uid).put("title", "From the tablet").put("data", tablet)
                        .put("updated", System.currentTimeMillis()))))).hasError());

        // This install edits it while the server can't be reached: the change stays local.
        final int port = server.getPort();
        server.stop();
        final ItemProject item = TestSupport.await(projects.getProjectItem(project));
        item.getActiveFloor().title = "Laptop";
        TestSupport.await(projects.setProjectData(user, project, item, false));
        TestSupport.await(sync.synchronize(project));
        server.start(port);
        // The sync attempted while the server was down must leave the edit marked as modified
        // locally.
        assertTrue(projects.getInstant(user, id).modifiedLocally);

        // The next pass meets both changes: the project is in conflict and nothing is uploaded.
        TestSupport.await(sync.synchronize(null));
        project = projects.getInstant(user, id);
        assertTrue(projects.hasConflict(project));
        assertEquals(Project.SynchronizationState.Conflicted, project.getSynchronizationState());
        // The local revision is built from the project's own stored data and the remote one is the
        // latest revision kept for it, so they should hold the laptop and tablet versions.
        final ProjectRevision local = new ProjectRevision(project);
        final ProjectRevision remote = projects.getLatestRevision(project);
        assertTrue(local.data.contains("Laptop"));
        assertEquals(tablet, remote.data);
        assertEquals("From the tablet", remote.title);
        // The server still has the tablet's data, which shows the conflicted pass uploaded
        // nothing.
        assertEquals(tablet, userManager.api.project(project.uid).getData().getString("data"));

        // Keeping this install's version uploads it and ends the conflict.
        TestSupport.await(projects.resolveConflict(user, local, remote, ProjectManager.ConflictResolution.Local));
        // Polls every 20 ms for up to 10 seconds until the conflicted flag clears, because the
        // resolution can finish after the await returns; the next pass then runs on the resolved
        // project.
        for (long end = System.currentTimeMillis() + 10_000; projects.getInstant(user, id).conflicted && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        TestSupport.await(sync.synchronize(null));
        project = projects.getInstant(user, id);
        assertEquals(Project.SynchronizationState.Synchronized, project.getSynchronizationState());
        assertNull(projects.getLatestRevision(project).getId());
        // After resolution the server holds exactly the local data.
        assertEquals(local.data, userManager.api.project(project.uid).getData().getString("data"));
    }

    @Test
    public void aChangeMadeOfflineAfterASyncIsUploadedWithoutAConflict() throws Throwable {
        final UserManager userManager = Application.getComponent().getUserManager();
        final User user = TestSupport.await(userManager.signUp("fia@example.se", "secret6", new ActionAfterLogIn.None()));
        final ProjectManager projects = userManager.projectManager.get();
        final SynchronizationManager sync = userManager.synchronizationManager;
        TestSupport.await(sync.synchronize(null));
        final long id = TestSupport.await(projects.createNew(user, null, false)).getId();
        TestSupport.await(sync.synchronize(null));

        final int port = server.getPort();
        server.stop();
        // Read after the sync, so the offline edit starts from the synchronized state.
        final Project project = projects.getInstant(user, id);
        final ItemProject item = TestSupport.await(projects.getProjectItem(project));
        item.getActiveFloor().title = "Attic";
        TestSupport.await(projects.setProjectData(user, project, item, false));
        server.start(port);

        // The pass downloads this install's own upload again before it sends the change.
        TestSupport.await(sync.synchronize(null));
        // No conflict is raised, and the server's data now includes the offline floor title.
        assertEquals(Project.SynchronizationState.Synchronized, projects.getInstant(user, id).getSynchronizationState());
        assertTrue(userManager.api.project(project.uid).getData().getString("data").contains("Attic"));
    }
}

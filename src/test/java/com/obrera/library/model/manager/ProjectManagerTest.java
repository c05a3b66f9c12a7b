/*
 * Each test starts with a freshly initialized ActiveAndroid database holding the built-in data,
 * and takes ProjectManager and FolderManager from the app's user manager. A null user is passed
 * throughout. Results of observable methods are taken with toBlocking().single(), which waits for
 * completion and fails unless exactly one item is emitted. The tests cover a save and reopen
 * cycle, title, folder and delete operations together with the folder picker's selection, and the
 * repeated creation of the demo project.
 */
package com.obrera.library.model.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.activeandroid.ActiveAndroid;
import com.obrera.library.TestSupport;
import com.obrera.library.application.Application;
import com.obrera.library.model.Folder;
import com.obrera.library.model.Project;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.widget.folderselection.FolderSelectionAdapter;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Projects of the signed-out user: made, listed, edited, saved and opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectManagerTest {

    private ProjectManager projectManager;
    private FolderManager folderManager;

    @Before
    public void setUp() {
        final Application application = (Application) RuntimeEnvironment.getApplication();
        TestSupport.startProviders();
        ActiveAndroid.initialize(application);
        final UserManager userManager = Application.getComponent().getUserManager();
        userManager.builtInDataManager.initialize().toBlocking().lastOrDefault(null);
        projectManager = userManager.projectManager.get();
        folderManager = userManager.folderManager.get();
    }

    @After
    public void tearDown() {
        ActiveAndroid.dispose();
    }

    @Test
    public void aProjectIsSavedListedAndReopened() {
        final Project project = projectManager.createNew(null, null, false).toBlocking().single();

        final List<Project> list = projectManager.getList(null, null);
        assertEquals(1, list.size());
        assertEquals(project.getId(), list.get(0).getId());

        // The loaded item tree is edited in memory; the new floor title reaches storage only
        // through setProjectData.
        final ItemProject item = projectManager.getProjectItem(list.get(0)).toBlocking().single();
        assertNotNull(item.getActiveFloor());
        item.getActiveFloor().title = "Upstairs";
        projectManager.setProjectData(null, list.get(0), item, false).toBlocking().single();

        // Fetched again by id after the save, so both the title and the modifiedLocally flag are
        // checked on the saved project.
        final Project reopened = projectManager.getInstant(null, project.getId());
        assertEquals("Upstairs", projectManager.getProjectItem(reopened).toBlocking().single().getActiveFloor().title);
        assertTrue(reopened.modifiedLocally);
    }

    /**
     * What the projects screen's rename, move-to-folder and delete dialogs do.
     */
    @Test
    public void aProjectIsRenamedMovedToAFolderAndDeleted() throws InterruptedException {
        final Project project = projectManager.createNew(null, null, false).toBlocking().single();
        final Project other = projectManager.createNew(null, null, false).toBlocking().single();

        projectManager.setProjectTitle(null, project.getId(), "Kitchen");
        // setProjectTitle is not awaited, so this loop polls the stored title every 10 ms up to
        // 200 times, about 2 seconds, and the assertion after it fails if the title never arrives.
        for (int i = 0; i < 200 && !"Kitchen".equals(TestSupport.storedTitle(project.getId())); i++) {
            Thread.sleep(10);
        }
        assertEquals("Kitchen", projectManager.getInstant(null, project.getId()).title);

        final Folder folder = folderManager.create(null, "Plans", Folder.TYPE_PROJECTS);
        // Only this one projects folder exists at this point.
        assertEquals(1, folderManager.getList(null, Folder.TYPE_PROJECTS).size());
        // The move dialog's list keeps the chosen folder when its row is reused for another one.
        folderManager.create(null, "Garden", Folder.TYPE_PROJECTS);
        final FolderSelectionAdapter adapter = new FolderSelectionAdapter(folderManager.getList(null, Folder.TYPE_PROJECTS), Application.getComponent().getFormatter());
        final ListView parent = new ListView(RuntimeEnvironment.getApplication());
        // A fresh row is made for position 1, and clicking it selects that folder. Passing the
        // same row for position 2 below reuses it as a recycling list would, and the selection
        // must stay with the chosen folder rather than move with the row.
        final View row = adapter.getView(1, null, parent);
        row.performClick();
        final Folder chosen = adapter.getItem(1);
        adapter.getView(2, row, parent);
        assertSame(chosen, adapter.getSelected());
        final Project moved = projectManager.getInstant(null, project.getId());
        // The move is made by setting folderId and saving the project.
        moved.folderId = folder.getId();
        projectManager.getList(null, null); // a read before the save, as the projects list may make
        projectManager.save(null, moved).toBlocking().single();
        final List<Project> inFolder = projectManager.getList(null, folder.getId());
        assertEquals(1, inFolder.size());
        assertEquals(project.getId(), inFolder.get(0).getId());

        // After the folder is deleted and the project saved again, no project is listed under the
        // deleted folder's id.
        folderManager.delete(null, folder);
        projectManager.save(null, moved).toBlocking().single();
        assertTrue(projectManager.getList(null, folder.getId()).isEmpty());

        // Deleting the second project leaves only the renamed one.
        projectManager.delete(projectManager.getInstant(null, other.getId()));
        final List<Project> left = projectManager.getList(null, null);
        assertEquals(1, left.size());
        assertEquals("Kitchen", left.get(0).title);
    }

    @Test
    public void demoProjectsAreMadeOnceFromTheShippedData() {
        // Called twice, yet exactly one project is listed afterwards, so the second call adds
        // nothing.
        projectManager.createDemoProjects();
        projectManager.createDemoProjects();

        final List<Project> list = projectManager.getList(null, null);
        assertEquals(1, list.size());
        assertEquals("Demo house", list.get(0).title);

        final ItemProject item = projectManager.getProjectItem(list.get(0)).toBlocking().single();
        // The demo project's active floor must hold five children.
        assertEquals(5, item.getActiveFloor().getChildren().length);
    }
}

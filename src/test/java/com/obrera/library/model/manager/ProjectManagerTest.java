package com.obrera.library.model.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.activeandroid.ActiveAndroid;
import com.obrera.library.TestSupport;
import com.obrera.library.application.Application;
import com.obrera.library.model.Project;
import com.obrera.library.model.item.ItemProject;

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

    @Before
    public void setUp() {
        final Application application = (Application) RuntimeEnvironment.getApplication();
        TestSupport.startProviders();
        ActiveAndroid.initialize(application);
        final UserManager userManager = Application.getComponent().getUserManager();
        userManager.builtInDataManager.initialize().toBlocking().lastOrDefault(null);
        projectManager = userManager.projectManager.get();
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

        final ItemProject item = projectManager.getProjectItem(list.get(0)).toBlocking().single();
        assertNotNull(item.getActiveFloor());
        item.getActiveFloor().title = "Upstairs";
        projectManager.setProjectData(null, list.get(0), item, false).toBlocking().single();

        final Project reopened = projectManager.getInstant(null, project.getId());
        assertEquals("Upstairs", projectManager.getProjectItem(reopened).toBlocking().single().getActiveFloor().title);
        assertTrue(reopened.modifiedLocally);
    }

    @Test
    public void demoProjectsAreMadeOnceFromTheShippedData() {
        projectManager.createDemoProjects();
        projectManager.createDemoProjects();

        final List<Project> list = projectManager.getList(null, null);
        assertEquals(1, list.size());
        assertEquals("Demo house", list.get(0).title);

        final ItemProject item = projectManager.getProjectItem(list.get(0)).toBlocking().single();
        assertEquals(5, item.getActiveFloor().getChildren().length);
    }
}

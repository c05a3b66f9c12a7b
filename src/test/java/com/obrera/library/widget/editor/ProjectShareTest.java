/*
 * Robolectric tests of the editor's share menu entry on a server-backed base class. Each test
 * opens the editor with arguments, clicks share, takes the next started activity, which must be a
 * chooser wrapping an ACTION_SEND intent, and checks that intent's text and subject. A guest
 * project shares the store page, a synchronized project of a signed-in user shares its project
 * link, and a project opened from share arguments shares the given link. The last test opens a
 * synchronized project by its link, read-only, and clones it. tearDown calls the share receiver
 * after every test.
 */
package com.obrera.library.widget.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obrera.library.R;
import com.obrera.library.ServerTestBase;
import com.obrera.library.TestSupport;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.application.Application;
import com.obrera.library.model.Project;
import com.obrera.library.model.User;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.user.ActionAfterLogIn;
import com.obrera.library.services.Key;
import com.obrera.library.services.share.ShareReceiver;
import com.obrera.library.services.utility.BundleBuilder;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.helper.HelperProjectPersistence;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The editor's share entry: what a guest, a signed-in user and a read-only project share.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectShareTest extends ServerTestBase {

    private ProjectManager projectManager;
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // Persistence is cleared and built-in data loaded before any project is made or the editor
        // opened.
        HelperProjectPersistence.clear();
        TestSupport.builtInData().initialize().toBlocking().lastOrDefault(null);
        projectManager = TestSupport.projects();
        activity = TestSupport.host();
    }

    @After
    public void tearDown() {
        // The chooser's answer: the share receiver lets go of this test's application, as it does
        // after a pick on a device.
        ShareReceiver.INSTANCE.onReceive(activity, null);
    }

    /**
     * Clicks the share entry; gives what the chooser it opens shares.
     */
    private Intent share(Bundle arguments) {
        // Every test goes through here, so each asserts both the chooser and the wrapped send
        // intent before its own checks.
        final HelperEditor helper = TestSupport.openEditor(activity, arguments);
        assertTrue(TestSupport.clickMenu(helper, activity, R.id.action_share));
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The intent to share travels inside the chooser as EXTRA_INTENT.
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void aGuestSharesTheStorePage() {
        // A null user makes this a guest project.
        final Project project = projectManager.createNew(null, null, false).toBlocking().single();
        final Intent send = share(new ContentRequestBuilder(project, false, null, true).build().arguments);
        // The store page text is the string resource formatted with the app's package name.
        assertEquals(activity.getString(R.string.uri_play_store_app, activity.getPackageName()), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aSignedInUserSharesTheProjectLink() throws Throwable {
        final User user = TestSupport.await(Application.getComponent().getUserManager()
                .signUp("dan@example.se", "secret4", new ActionAfterLogIn.None()));
        // As the projects screen makes it: synchronized, so the server names it.
        final Project project = projectManager.createNew(user, null, true).toBlocking().single();
        // Waits until the stored copy has a server uid; before that the project has no link to
        // share.
        TestSupport.waitFor(() -> projectManager.getInstant(user, project.getId()).uid != null);
        final Intent send = share(new ContentRequestBuilder(project, false, null, true).build().arguments);
        // Read again after the share so the expected link and title come from the synchronized
        // copy.
        final Project shared = projectManager.getInstant(user, project.getId());
        assertEquals(projectManager.getProjectUri(shared), send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(activity.getString(R.string.subject_share_project, shared.title), send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void aReadOnlyProjectSharesItsShareLink() {
        // No stored project: the editor opens from raw project data, a title and a share link
        // passed as arguments.
        final Intent send = share(new BundleBuilder()
                .set(Key.projectData, "{\"floors\":[{\"items\":[]}],\"activeFloor\":0}".getBytes(StandardCharsets.UTF_8))
                .set(Key.projectTitle, "Summer house")
                .set(Key.projectUriShare, "https://design.example/project/abc123")
                .build());
        // The shared text is exactly the link passed in, and the subject carries the passed title.
        assertEquals("https://design.example/project/abc123", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(activity.getString(R.string.subject_share_project, "Summer house"), send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /**
     * The gallery opens a shared project by its link, read-only, and keeps it only as a clone.
     */
    @Test
    public void aSharedProjectOpensFromItsLink() throws Throwable {
        final User user = TestSupport.await(Application.getComponent().getUserManager()
                .signUp("eli@example.se", "secret7", new ActionAfterLogIn.None()));
        final Project project = projectManager.createNew(user, null, true).toBlocking().single();
        projectManager.setProjectTitle(user, project.getId(), "Stuga");
        // Until the server holds the new title.
        TestSupport.waitFor(() -> {
            final Project synced = projectManager.getInstant(user, project.getId());
            try {
                return synced.uid != null && "Stuga".equals(Application.getComponent().getApi().project(synced.uid).getData().optString("title"));
            } catch (RuntimeException notYetThere) {
                return false;
            }
        });
        // The link is taken from the synchronized copy, which now has its uid.
        final String link = projectManager.getProjectUri(projectManager.getInstant(user, project.getId()));

        // Opening by the share link alone makes the editor read-only with the server's title.
        final HelperEditor helper = TestSupport.openEditor(activity, new BundleBuilder().set(Key.projectUriShare, link).build());
        assertTrue(helper.isReadOnly());
        assertEquals("Stuga", helper.getProject().title);
        // Opening the shared project adds nothing to the user's list.
        assertEquals(1, projectManager.getList(user, null).size());

        assertTrue(TestSupport.clickMenu(helper, activity, R.id.action_clone_project));
        // The clone adds a second project, listed first, with the copy title built from "Stuga".
        TestSupport.waitFor(() -> projectManager.getList(user, null).size() == 2);
        assertEquals(activity.getString(R.string.project_copy_title, "Stuga"), projectManager.getList(user, null).get(0).title);
    }
}

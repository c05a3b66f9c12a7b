/*
 * Drives the app's screens against the replacement server held in `server`. Each test first puts
 * feed records, promo codes or accounts on the server, or signs up through the user manager. It
 * then hosts a screen in a fresh activity from TestSupport.host and runs the main looper with
 * TestSupport.waitFor until a list, a text, a message or ContentRequest.requested shows the
 * result. Several pieces of state outlive a single test: the server's feed, the application's
 * component graph and the static ContentRequest.requested. A wait therefore checks a count, an
 * order prefix or a specific value rather than assuming an empty start.
 */
package com.obrera.library.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.badlogic.gdx.math.Vector3;
import com.obrera.library.R;
import com.obrera.library.ServerTestBase;
import com.obrera.library.TestSupport;
import com.obrera.library.activity.fragment.dialog.authentication.AuthenticationDialogState;
import com.obrera.library.activity.fragment.dialog.authentication.AuthenticationStayInTouch;
import com.obrera.library.activity.fragment.dialog.authentication.AuthenticationViewModel;
import com.obrera.library.activity.fragment.gallery.GalleryProjects;
import com.obrera.library.activity.fragment.gallery.GallerySnapshots;
import com.obrera.library.activity.fragment.menu.MainMenuViewModel;
import com.obrera.library.activity.fragment.projects.Projects;
import com.obrera.library.activity.fragment.settings.Settings;
import com.obrera.library.activity.fragment.snapshots.SnapshotList;
import com.obrera.library.activity.fragment.snapshots.SnapshotRender;
import com.obrera.library.activity.fragment.user.Login;
import com.obrera.library.activity.helper.HelperSnapshotCreate;
import com.obrera.library.activity.helper.HelperUI;
import com.obrera.library.activity.helper.event.content.ContentRequest;
import com.obrera.library.application.Application;
import com.obrera.library.model.GalleryRecord;
import com.obrera.library.model.Project;
import com.obrera.library.model.Snapshot;
import com.obrera.library.model.SnapshotItem;
import com.obrera.library.model.User;
import com.obrera.library.model.manager.GalleryRecordManager;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.user.ActionAfterLogIn;
import com.obrera.library.services.Key;
import com.obrera.library.services.renderrealistic.RenderCamera;
import com.obrera.library.services.utility.BundleBuilder;
import com.obrera.library.widget.TextInputEditTextCompat;
import com.obrera.library.widget.listitem.ListItemSnapshotView;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Screens against the replacement server, each hosted as the program hosts it (a
 * FragmentControllerProxy) in a plain activity, since Main stays at its licence screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensServerTest extends ServerTestBase {

    /**
     * Read from the application's component graph at each call, the same graph the hosted screens
     * are built from, so sign-ups and logouts here are seen by those screens.
     */
    private static UserManager userManager() {
        return Application.getComponent().getUserManager();
    }

    /**
     * Adds rather than replaces, since the activity is new and its content view is empty.
     * commitNow runs the transaction at once, so the screen's views can be found right after the
     * return. Each call makes a new activity, which TestSupport.endApp destroys.
     */
    private static AppCompatActivity host(Class<? extends FragmentController> screen, Bundle arguments) {
        final AppCompatActivity activity = TestSupport.host();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FragmentControllerProxy.factory(screen, arguments, null, null))
                .commitNow();
        return activity;
    }

    /**
     * Looks only at the children the RecyclerView has attached, and returns the first whose tag is
     * a GalleryRecord. It gives null until the adapter has bound a record row, which is the
     * condition the callers poll on.
     */
    private static GalleryRecord record(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getTag() instanceof GalleryRecord) return (GalleryRecord) list.getChildAt(i).getTag();
        }
        return null;
    }

    @Test
    public void theGalleryListsTheServersFeed() throws Exception {
        // Record 7 is put on the "projects" feed before the screen is hosted, so the screen's
        // first load already includes it.
        server.addFeedItem("projects", new JSONObject().put("id", 7).put("title", "Stuga").put("uri", "stuga")
                .put("image", server.getEndpoint() + "/none").put("likes", 3));

        final AppCompatActivity activity = host(GalleryProjects.class, null);
        final RecyclerView list = activity.findViewById(R.id.list);
        TestSupport.waitFor(() -> record(list) != null);

        final GalleryRecord record = record(list);
        assertEquals(7, record.id);
        assertEquals("Stuga", record.title);
        // The item count before record 8 exists; the last assertion compares against it.
        final int shown = ((FragmentControllerListAdapter<?, ?>) list.getAdapter()).getItems().size();

        // Back from a record shows the kept list (GalleryListCache), not a new page of the feed.
        server.addFeedItem("projects", new JSONObject().put("id", 8).put("uri", "villa").put("image", server.getEndpoint() + "/none"));
        final androidx.fragment.app.FragmentManager fragments = activity.getSupportFragmentManager();
        // The bundle a return to this list carries, which includes its scroll position. It becomes
        // the arguments of the screen hosted next, just as when coming back from a record.
        final Bundle back = ((com.obrera.library.widget.GridRecyclerView) list).getContentBundleWithScrollPosition();
        // The old screen is removed in its own transaction first, so the next one is built fresh
        // and can only show the earlier items if it gets them from a kept list.
        fragments.beginTransaction().remove(fragments.findFragmentById(android.R.id.content)).commitNow();
        fragments.beginTransaction().add(android.R.id.content, FragmentControllerProxy.factory(GalleryProjects.class, back, null, null)).commitNow();
        // There is no condition to wait on, because the test must see that nothing changes. So it
        // idles the looper 100 times for 10 ms, with a 10 ms sleep after each, about 2 s in all,
        // giving a feed request time to arrive.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        final RecyclerView again = activity.findViewById(R.id.list);
        // A fresh page of the feed would also hold record 8 and give one more item. Equal counts
        // mean the kept list was shown.
        assertEquals(shown, ((FragmentControllerListAdapter<?, ?>) again.getAdapter()).getItems().size());
    }

    /**
     * Hosts the screen, with the filter's bundle under Key.filter or with no arguments, and waits
     * until the adapter holds at least count items. It then joins their ids in list order with no
     * separator; records 3, 2, 1 give "321". Because the wait is "at least", older records can
     * follow the expected ones.
     */
    private static String ids(AppCompatActivity activity, Class<? extends FragmentController> screen, GalleryRecordManager.ListFilter filter, int count) {
        // The screen before is gone first, as a screen left for another one is.
        final androidx.fragment.app.FragmentManager fragments = activity.getSupportFragmentManager();
        if (fragments.findFragmentById(android.R.id.content) != null) {
            fragments.beginTransaction().remove(fragments.findFragmentById(android.R.id.content)).commitNow();
        }
        fragments.beginTransaction().add(android.R.id.content, FragmentControllerProxy.factory(screen,
                filter == null ? null : new BundleBuilder().set(Key.filter, filter.toBundle()).build(), null, null)).commitNow();
        final RecyclerView list = activity.findViewById(R.id.list);
        TestSupport.waitFor(() -> ((FragmentControllerListAdapter<?, ?>) list.getAdapter()).getItems().size() >= count);
        final StringBuilder ids = new StringBuilder();
        for (Object item : ((FragmentControllerListAdapter<?, ?>) list.getAdapter()).getItems()) ids.append(((GalleryRecord) item).id);
        return ids.toString();
    }

    /**
     * Newest first, a category (tag) by popularity, as a record's tag opens it; a gallery opened
     * anew after it shows its own list, not the kept one, and the snapshots gallery its own.
     */
    @Test
    public void theGalleryShowsEachViewItsOwnRecords() throws Exception {
        // Tag id 5 here is the same 5L that the category filter below selects.
        final JSONArray kitchen = new JSONArray().put(new JSONObject().put("id", 5).put("title", "Kitchen"));
        // Records 1 and 2 carry the tag, with 1 and 9 likes. Record 3 has 5 likes but no tag, and
        // record 4 is on the separate "ideas" feed.
        server.addFeedItem("projects", new JSONObject().put("id", 1).put("uri", "a").put("image", "none").put("likes", 1).put("tags", kitchen));
        server.addFeedItem("projects", new JSONObject().put("id", 2).put("uri", "b").put("image", "none").put("likes", 9).put("tags", kitchen));
        server.addFeedItem("projects", new JSONObject().put("id", 3).put("uri", "c").put("image", "none").put("likes", 5));
        server.addFeedItem("ideas", new JSONObject().put("id", 4).put("uri", "d").put("image", "none"));
        final AppCompatActivity activity = TestSupport.host();
        final GalleryRecordManager.GalleryRecordType projects = GalleryRecordManager.GalleryRecordType.projects;

        // (the server's feed keeps the other tests' records, which are older)
        assertTrue(ids(activity, GalleryProjects.class, null, 3).startsWith("321"));
        // Projects, sorted by popularity, limited to tag 5: record 2 (9 likes) comes before record
        // 1 (1 like), giving "21". Record 3 has no tag, so it is left out.
        assertEquals("21", ids(activity, GallerySnapshots.class, new GalleryRecordManager.ListFilter(projects, GalleryRecordManager.SortBy.popular, null, 5L), 2));
        // Opened with no filter right after the filtered view, the projects gallery is back to
        // newest first, so it did not reuse the filtered list.
        assertTrue(ids(activity, GalleryProjects.class, null, 3).startsWith("321"));
        // With no filter the snapshots gallery reads the "ideas" feed. The exact "4" requires
        // record 4 to be the only item there.
        assertEquals("4", ids(activity, GallerySnapshots.class, null, 1));
    }

    /**
     * The server's config turns the gallery on: the drawer's menu offers it.
     */
    @Test
    public void theDrawerOffersTheGalleryTheServerTurnsOn() {
        // A new MainMenuViewModel is created from the graph's factory on every poll, until one of
        // its groups opens GallerySnapshots. The only failure is waitFor's AssertionError after 60
        // s.
        TestSupport.waitFor(() -> ((MainMenuViewModel) Application.getComponent().getViewModelFactory().create(MainMenuViewModel.class))
                .getData().stream().anyMatch(group -> group.fragmentClass == GallerySnapshots.class));
    }

    /**
     * Counts 0 while no adapter is set, so a wait can start before the screen has attached one.
     */
    private static int items(RecyclerView list) {
        return list.getAdapter() == null ? 0 : ((FragmentControllerListAdapter<?, ?>) list.getAdapter()).getItems().size();
    }

    @Test
    public void theProjectsScreenOpensItsAddMenuAndListsADuplicate() throws Throwable {
        // Initialised and awaited before a project is created. TestSupport.await runs the main
        // looper until the observable ends.
        TestSupport.await(TestSupport.builtInData().initialize());
        final ProjectManager projectManager = TestSupport.projects();
        // A project with no user. The wait below expects it to be the only item the projects
        // screen lists.
        final Project project = TestSupport.await(projectManager.createNew(null, null, false));
        final AppCompatActivity activity = host(Projects.class, null);
        final RecyclerView list = activity.findViewById(R.id.list);
        TestSupport.waitFor(() -> items(list) == 1);

        // The "+" menu is placed once the screen is laid out, then opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The looper was first idled for a second so the screen is laid out and the "+" menu
        // placed; only then is the button clicked.
        activity.findViewById(R.id.fab).performClick();
        final ViewGroup popups = activity.findViewById(R.id.popup_container);
        // The menu counts as open when the popup container holds exactly one child and that
        // child's first view is shown.
        TestSupport.waitFor("the menu does not open", () -> popups.getChildCount() == 1 && ((ViewGroup) popups.getChildAt(0)).getChildAt(0).isShown());

        // The copy is made through the project manager directly. The list growing from 1 to 2
        // shows the screen picks up a project it did not create itself.
        TestSupport.await(projectManager.duplicate(null, activity, project));
        TestSupport.waitFor("the copy is not listed", () -> items(list) == 2);
    }

    /**
     * Returns the first attached child that is a snapshot row, or null while none is bound.
     */
    private static ListItemSnapshotView row(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof ListItemSnapshotView) return (ListItemSnapshotView) list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void aSnapshotRequestShowsInTheListWithItsStatus() throws Throwable {
        final UserManager userManager = userManager();
        final User user = TestSupport.await(userManager.signUp("dan@example.se", "secret4", new ActionAfterLogIn.None()));
        server.addPromoCode("HD1", 1, 0, 0);
        // The code is redeemed for this user before the snapshot is requested.
        TestSupport.await(userManager.consumePromoCode(user, "HD1"));

        final ProjectManager projectManager = TestSupport.projects();
        final Project project = TestSupport.await(projectManager.createNew(user, null, true));
        // The request needs the server's uid, which the project gets only after it has synced, so
        // the project is read again from the manager until its uid is set.
        TestSupport.waitFor(() -> projectManager.getInstant(user, project.getId()).uid != null);
        final Project synced = projectManager.getInstant(user, project.getId());
        // Queues a snapshot of the synced project, with its item and a fixed camera.
        HelperSnapshotCreate.request(synced, TestSupport.await(projectManager.getProjectItem(synced)),
                new RenderCamera(new Vector3(0, 1.6f, 5), new Vector3(0, 1, 0), 60));

        final AppCompatActivity render = host(SnapshotRender.class, null);
        final TextView status = render.findViewById(R.id.status);
        // The wait stops either when the render screen finishes its activity or when it shows the
        // failed text. The assertion then tells these apart, so a failure shows up at once instead
        // of as a 60 s timeout.
        TestSupport.waitFor(() -> render.isFinishing() || render.getString(R.string.snapshot_render_failed).contentEquals(status.getText()));
        assertTrue(render.isFinishing());

        final AppCompatActivity activity = host(SnapshotList.class, null);
        final RecyclerView list = activity.findViewById(R.id.list);
        TestSupport.waitFor(() -> row(list) != null);

        final ListItemSnapshotView row = row(list);
        assertEquals(synced.title, ((TextView) row.findViewById(R.id.title)).getText().toString());
        final Snapshot snapshot = (Snapshot) ((FragmentControllerListAdapter<?, ?>) list.getAdapter()).getItems().get(0);
        // A status of queued means the request reached the list but nothing has been rendered yet.
        assertEquals(SnapshotItem.STATUS_QUEUED, snapshot.status);
    }

    @Test
    public void signingInShowsTheErrorOfAWrongPasswordAndOpensTheProjectsWithTheRightOne() throws Throwable {
        final UserManager userManager = userManager();
        TestSupport.await(userManager.signUp("eva@example.se", "secret5", new ActionAfterLogIn.None()));
        // Logging out leaves the login screen to start with no user signed in.
        TestSupport.await(userManager.logout());
        final AppCompatActivity activity = host(Login.class, null);
        final EditText email = activity.findViewById(R.id.email);
        final EditText password = activity.findViewById(R.id.password);
        final View submit = activity.findViewById(R.id.button_submit);

        email.setText("eva@example.se");
        password.setText("wrong");
        submit.performClick();
        // A wrong password is reported as the message manager's active message, not on a field.
        TestSupport.waitFor(() -> Application.getComponent().getMessageManager().getActive().getValue() != null);
        assertEquals(activity.getString(R.string.error_username_or_passwrd),
                Application.getComponent().getMessageManager().getActive().getValue().getMessage().getMessage().text(activity).toString());
        assertNull(userManager.getLoggedIn());
        // After the failure the submit button is enabled again, so the second try below can be
        // clicked.
        assertTrue(submit.isEnabled());

        password.setText("secret5");
        submit.performClick();
        // Both must hold: the user is signed in, and a screen has been requested. The requested
        // screen is then checked to be Projects.
        TestSupport.waitFor(() -> userManager.getLoggedIn() != null && ContentRequest.requested.getValue() != null);
        assertEquals("eva@example.se", userManager.getLoggedIn().email);
        assertSame(Projects.class, ContentRequest.requested.getValue().fragmentClass);
    }

    /**
     * An email that another account holds is not saved: the stay-in-touch page stays open and
     * shows why on the field.
     */
    @Test
    public void stayInTouchStaysOpenWithTheErrorWhenTheEmailIsNotSaved() throws Throwable {
        // After the second sign-up, ida's address belongs to an account other than the one signed
        // up last, which is what the page must refuse to save.
        TestSupport.await(userManager().signUp("ida@example.se", "secret7", new ActionAfterLogIn.None()));
        TestSupport.await(userManager().signUp("ola@example.se", "secret8", new ActionAfterLogIn.None()));
        final AppCompatActivity activity = TestSupport.host();
        // The page is added on its own, without FragmentControllerProxy, and so is the owner used
        // for its view model below.
        final AuthenticationStayInTouch page = new AuthenticationStayInTouch();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        final TextInputEditTextCompat email = activity.findViewById(R.id.authenticationStayInTouchEmail);

        email.setText("ida@example.se");
        activity.findViewById(R.id.authenticationStayInTouchFinish).performClick();
        // The refusal is shown as the error of the field's TextInputLayout.
        TestSupport.waitFor(() -> email.getTextInputLayout().getError() != null);
        // The view model is read with the page as owner and the graph's factory. A state other
        // than dismissed means the page stayed open.
        final AuthenticationViewModel dialog = new ViewModelProvider(page, Application.getComponent().getViewModelFactory()).get(AuthenticationViewModel.class);
        assertNotEquals(AuthenticationDialogState.dismissed, dialog.getState().getValue());
    }

    @Test
    public void theDrawersHeaderOpensLoginAndOnceSignedInTheUsersSettings() throws Throwable {
        final AppCompatActivity activity = TestSupport.host();
        // Gives the activity the main layout, so the drawer and its profile header exist before
        // HelperUI attaches to them.
        activity.setContentView(R.layout.activity_main);
        new HelperUI(Application.getComponent().getMenuManager(), null, userManager()).onCreate(activity, null, activity);
        final View header = activity.findViewById(R.id.main_menu_profile);
        final TextView name = header.findViewById(R.id.profileName);
        assertEquals(activity.getString(R.string.sign_in), name.getText().toString());
        header.performClick();
        // Idling delivers the click's work, which sets ContentRequest.requested.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Login.class, ContentRequest.requested.getValue().fragmentClass);

        final User user = TestSupport.await(userManager().signUp("ada@example.se", "secret9", new ActionAfterLogIn.None()));
        final DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opening and closing the drawer with no animation shows the header as a user would see it
        // after signing up.
        drawer.openDrawer(GravityCompat.START, false);
        drawer.closeDrawer(GravityCompat.START, false);
        assertEquals(user.name, name.getText().toString());
        header.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Settings.class, ContentRequest.requested.getValue().fragmentClass);
    }
}

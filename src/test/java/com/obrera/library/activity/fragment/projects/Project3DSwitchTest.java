/*
 * Opens a new project's 2D editor in a host activity, waits for its helper to be ready, then
 * triggers the mode switch. The test reads the ContentRequest that the switch publishes and shows
 * that 3D screen the same way. It then checks the libGDX view, the camera state, the mode button
 * and the joystick view option. Project2D.getActiveHelper is static state, read again after each
 * screen is shown, because the 3D screen replaces the 2D helper. No GL runs here, so only the
 * creation and wiring of objects are checked.
 */
package com.obrera.library.activity.fragment.projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.obrera.library.R;
import com.obrera.library.TestSupport;
import com.obrera.library.activity.fragment.FragmentControllerProxy;
import com.obrera.library.activity.helper.event.content.ContentRequest;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.model.Project;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.services.Key;
import com.obrera.library.widget.editor.editor3d.Editor3D;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The 2D editor's mode switch opens the 3D screen, which makes the libGDX view and joins its
 * editor (no GL here: what is made and joined, not what is drawn).
 */
@RunWith(RobolectricTestRunner.class)
public class Project3DSwitchTest {

    /**
     * Taken from the app graph after startApp, so it is the manager the screens themselves use.
     */
    private ProjectManager projectManager;

    @Before
    public void setUp() {
        TestSupport.startApp();
        // The screens' own managers, from the graph.
        TestSupport.builtInData().initialize().toBlocking().lastOrDefault(null);
        projectManager = TestSupport.projects();
    }

    @After
    public void tearDown() {
        TestSupport.endApp();
    }

    /**
     * Shows the requested screen in the activity, as the app's screen host does.
     */
    private static View show(AppCompatActivity activity, ContentRequest request) {
        // commitNow runs the transaction synchronously, so the proxy's view exists when getView is
        // called; commit would leave it null at that point.
        final FragmentControllerProxy proxy = FragmentControllerProxy.factory(request.fragmentClass, request.arguments, null, null);
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, proxy).commitNow();
        return proxy.getView();
    }

    @Test
    public void switchingTo3DMakesTheLibGdxViewAndHandsItTheEditor() throws Exception {
        // Blocks for the single new project.
        final Project project = projectManager.createNew(null, null, false).toBlocking().single();
        final AppCompatActivity activity = TestSupport.host();

        show(activity, new ContentRequestBuilder(project, false, null, true).build());
        // The helper belongs to the 2D screen shown just above.
        final HelperEditor helper2D = Project2D.getActiveHelper();
        // Advances the main looper by 10 ms of virtual time per pass and sleeps 5 ms of real time
        // so other threads can progress. Stops when the helper accepts menu actions or after 30 s
        // of wall-clock time.
        for (long end = System.currentTimeMillis() + 30_000; !helper2D.canExecuteMenuListener() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        // After a timeout this assertion fails with its message instead of letting the test go on
        // with an unloaded editor.
        assertTrue("the 2D editor loads", helper2D.canExecuteMenuListener());
        helper2D.changeMode(false);

        // changeMode does not switch screens itself; it publishes a request that the test reads
        // and shows.
        final ContentRequest request = ContentRequest.requested.getValue();
        assertSame(Project3D.class, request.fragmentClass);
        // The project id travels as a long under the id key.
        assertEquals((long) project.getId(), request.arguments.getLong(Key.id.key));

        final View root = show(activity, request);
        // Read again because showing the 3D screen replaced the active helper.
        final HelperEditor helper = Project2D.getActiveHelper();
        assertTrue(helper.isEditor3D());
        final Editor3D editor = (Editor3D) helper.getEditor();
        // The camera looks at the plan where the 2D editor opens (position, then target).
        TestSupport.waitFor(() -> helper.getItemProject() != null);
        // Read as x, y, z triples (position at 0 to 2, target at 3 to 5), index 3 is the target's
        // x and index 5 its third axis, which is matched with the plan's y.
        final float[] camera = editor.getState().getFloatArray(Key.data.key);
        assertEquals(helper.getDefaultPosition().x, camera[3], 0.01f);
        assertEquals(helper.getDefaultPosition().y, camera[5], 0.01f);
        final View view = ((ViewGroup) root.findViewById(R.id.editor)).getChildAt(0);
        assertTrue(view instanceof GLSurfaceView);
        // The view in the editor container must be the same instance libGDX draws into.
        assertSame(view, ((AndroidGraphics) editor.getLibGdxApplication().getGraphics()).getView());
        // The navigation mode switch is joined to its button.
        assertTrue(root.findViewById(R.id.fab_mode_switch).hasOnClickListeners());

        // The view option shows the on-screen joysticks.
        final View joystick = root.findViewById(R.id.joystick_left);
        // Joysticks are hidden under the default view options.
        assertEquals(View.GONE, joystick.getVisibility());
        // Copies the current options and changes only the joystick flag; the view updates
        // synchronously, with no wait.
        helper.setViewOptions(new ViewOptions.Builder(helper.getViewOptions()).setVirtualJoystick(true).build());
        assertEquals(View.VISIBLE, joystick.getVisibility());
    }
}

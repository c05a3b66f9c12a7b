/*
 * Shows a loaded project in a head-mounted viewer. libGDX drives create, resize and render on this
 * listener through the view built in createView. create loads the project and starts loading its
 * models into a Scene3D. Each render then reads the head pose and the walk button from the
 * controller, moves the first-person navigation, and draws the scene twice, once into each half of
 * the screen, with the camera shifted sideways per eye. The scene, asset manager and project pass
 * between the load callback and the render loop through volatile fields; createView must run
 * before create, which needs the libGDX application and arguments it stores.
 */
package com.obrera.library.widget.editor.editor3dcardboard;

import android.content.Context;
import android.opengl.GLES20;
import android.os.Bundle;
import android.view.View;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Vector3;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.manager.GlobalSettingsManager;
import com.obrera.library.model.manager.ImageManager;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.widget.editor.editor3d.Editor3DInterface;
import com.obrera.library.widget.editor.editor3d.compatibility.AndroidApplicationCompatible;
import com.obrera.library.widget.editor.editor3d.compatibility.AndroidGraphicsCompatible;
import com.obrera.library.widget.editor.editor3d.controller.navigation.Editor3DNavigation;
import com.obrera.library.widget.editor.editor3d.model.Model3DInstance;
import com.obrera.library.widget.editor.editor3d.model.Model3DLoaderTask;
import com.obrera.library.widget.editor.editor3d.model.asset.AssetManager3D;
import com.obrera.library.widget.editor.editor3d.model.asset.loader.AssetManager3DModelLoader;
import com.obrera.library.widget.editor.editor3d.scene3d.Scene3D;
import com.obrera.library.widget.editor.helper.HelperProjectPersistence;
import com.obrera.library.widget.editor.helper.ProjectLoadInfo;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * The VR (cardboard) view of a project: the floors up to the active one seen in first person,
 * one picture per eye side by side, turned by the head and walked through with the headset's
 * button. Read only.
 */
public class Editor3DCardboard implements Editor3DInterface, ApplicationListener {
    /**
     * Distance between the eyes in plan units.
     */
    static final float EYE_DISTANCE = 6.4f;
    /**
     * Handed to navigation.move on every rendered frame while the button is held, so the distance
     * walked grows with the number of frames drawn.
     */
    private static final float WALK_STEP = 3f;

    @Inject
    ProjectManager projectManager;
    @Inject
    Application applicationAndroid;
    @Inject
    UserManager userManager;
    @Inject
    ApplicationConfiguration configuration;
    @Inject
    GlobalSettingsManager globalSettingsManager;
    @Inject
    LogRecordManager logRecordManager;
    /**
     * Kept as a provider: createView calls get() once for each view it builds.
     */
    @Inject
    Provider<GvrRenderViewFactoryCardboard> glSurfaceViewFactoryCardboardProvider;
    @Inject
    HelperProjectPersistence helperProjectPersistence;
    @Inject
    MessageManager messageManager;
    @Inject
    TextureManager textureManager;
    @Inject
    ImageManager imageManager;
    @Inject
    AssetManager3DModelLoader modelLoader;

    private final Context context;
    private final Editor3DCardboardController controller;
    private final Editor3DNavigation navigation;
    /**
     * A 90 degree field of view for each eye; the 1 by 1 viewport holds only until resize sets
     * half the screen width.
     */
    private final PerspectiveCamera camera = new PerspectiveCamera(90, 1, 1);
    /**
     * Scratch vectors reused every frame; head stays zero until the first sensor reading, and
     * render uses that to keep the navigation's own orientation.
     */
    private final Vector3 head = new Vector3(), up = new Vector3(), right = new Vector3();
    private final ViewOptions viewOptions = new ViewOptions.Builder().build();
    private AndroidApplicationCompatible libGdx = null;
    /**
     * Written by create and by the load callback and read on every frame, so volatile makes the
     * new values visible to the render loop.
     */
    private volatile Scene3D scene = null;
    private volatile AssetManager3D assetManager = null;
    private volatile ItemProject itemProject = null;
    private Bundle arguments = null;
    /**
     * Start at 1 rather than 0 until resize gives the real size.
     */
    private int width = 1, height = 1;

    public Editor3DCardboard(Context context) {
        // Injection runs first, because the injected managers are read in createView and create.
        Application.getComponent().inject(this);
        this.context = context;
        this.controller = new Editor3DCardboardController(context);
        this.navigation = new Editor3DNavigation(context);
        // First person, so the camera stands inside the rooms at eye height instead of orbiting
        // them.
        this.navigation.setNavigation(Editor3DNavigation.Navigation.FirstPerson);
        camera.near = 0.1f;
        camera.far = 300f;
    }

    /**
     * The VR view of the project the arguments name (as the editor's state gives them).
     */
    public View createView(Bundle arguments) {
        // Kept until libGDX calls create, which passes them to the project loader.
        this.arguments = arguments;
        final AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // Eight bits per colour channel, a 16-bit depth buffer, and no audio or motion sensors
        // from libGDX; the controller reads the rotation sensor itself.
        config.r = config.g = config.b = config.a = 8;
        config.depth = 16;
        config.disableAudio = true;
        config.useAccelerometer = false;
        config.useCompass = false;
        // The graphics are built through the supplied factory so the view comes from a new render
        // view factory taken from the injected provider.
        libGdx = new AndroidApplicationCompatible(context, this, config,
                (app, configuration) -> new AndroidGraphicsCompatible(app, configuration, glSurfaceViewFactoryCardboardProvider.get()));
        final View view = ((AndroidGraphics) libGdx.getGraphics()).getView();
        // Touches on the view go to the controller, which turns a press into walking and a release
        // or cancel into stopping.
        view.setOnTouchListener(controller);
        return view;
    }

    public void onResume() {
        // The controller registers its sensor listener before libGDX resumes; on pause it also
        // stops walking, so a press held during pause does not carry over.
        controller.onResume();
        if (libGdx != null) libGdx.onResume();
    }

    public void onPause() {
        controller.onPause();
        if (libGdx != null) libGdx.onPause();
    }

    public void onDestroy() {
        if (libGdx != null) libGdx.onDestroy();
    }

    @Override
    public com.badlogic.gdx.Application getLibGdxApplication() {
        // Null until createView has run.
        return libGdx;
    }

    /**
     * Loads the project, then every model of the floors drawn.
     */
    @Override
    public void create() {
        // Errors from loading assets go to the message queue.
        assetManager = new AssetManager3D(libGdx, textureManager, modelLoader, messageManager::queue);
        final Scene3D scene = new Scene3D(libGdx, assetManager, context, globalSettingsManager, logRecordManager, false, null);
        this.scene = scene;
        helperProjectPersistence.load(arguments).subscribe(new RxSubscriberSafe<ProjectLoadInfo>() {
            @Override
            public void onNext(ProjectLoadInfo info) {
                final ItemProject itemProject = info.getItem();
                Editor3DCardboard.this.itemProject = itemProject;
                // The scene gets the project with an empty instance array before the loader task,
                // which is handed the scene, starts loading models.
                scene.set(new Model3DInstance[0], itemProject);
                Model3DLoaderTask.create(com.obrera.library.widget.editor.editor3d.Editor3D.getItemsToLoad(itemProject), assetManager, scene, false).subscribe(new RxSubscriberSafe<>());
            }

            @Override
            public void onErrorSafe(Throwable e) {
                // On a failed load the error is queued for display and the scene stays without a
                // project, so floorOffset stays 0.
                messageManager.queue(e);
            }
        });
    }

    @Override
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        // Each eye gets half the width, so the aspect ratio is per eye; for example 1920 by 1080
        // gives a 960 by 1080 viewport.
        camera.viewportWidth = width / 2f;
        camera.viewportHeight = height;
    }

    /**
     * Each eye gets half of the screen; the scissor keeps one eye's clear off the other half.
     */
    @Override
    public void render() {
        // Volatile fields are read once into locals so that a single frame works with one
        // consistent value.
        final Scene3D scene = this.scene;
        if (scene == null) return;
        final ItemProject itemProject = this.itemProject;
        final float floorOffset = itemProject == null ? 0 : itemProject.getActiveFloorZ();
        if (controller.getHead(head, up)) {
            // Navigation gets only the horizontal part of the head direction (y set to 0), so
            // turning the head steers the walk but looking up or down does not.
            navigation.look(new Vector3(head.x, 0, head.z));
        }
        if (controller.isWalking()) {
            // Moves forward by WALK_STEP with the scene's obstacles and the active floor's height.
            navigation.move(WALK_STEP, 0, scene.getNavigationObstacles(), floorOffset);
        }
        navigation.setToCamera(camera, floorOffset);
        // After the navigation has placed the camera, the full head orientation, with pitch and
        // roll, replaces its direction and up; before the first reading head is zero and the
        // navigation's orientation is kept.
        if (!head.isZero()) {
            camera.direction.set(head);
            camera.up.set(up);
        }
        // Right is direction cross up, normalised and scaled to half the eye distance; for
        // example, 6.4 plan units gives 3.2 plan units, converted by to3DScale into scene units.
        right.set(camera.direction).crs(camera.up).nor().scl(ItemLayout.to3DScale(EYE_DISTANCE / 2));
        // Light and render setup run once per frame and are shared by both eyes.
        scene.resetLight(camera);
        scene.renderSetup();
        // glClear ignores the viewport, so without the scissor the second eye's clear would erase
        // the first eye's picture.
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        for (int eye = 0; eye < 2; eye++) {
            // Left eye at x 0 and right eye at width / 2; at 1920 wide that is 0 and 960.
            final int x = eye == 0 ? 0 : width / 2;
            GLES20.glViewport(x, 0, width / 2, height);
            GLES20.glScissor(x, 0, width / 2, height);
            // The left eye moves by -right from the centre; the right eye then moves by +2 right,
            // ending at centre plus right, so the eyes are one full eye distance apart.
            camera.position.add(eye == 0 ? -right.x : 2 * right.x, eye == 0 ? -right.y : 2 * right.y, eye == 0 ? -right.z : 2 * right.z);
            // The view matrices must be rebuilt after each shift, or both eyes would render from
            // the same position.
            camera.update();
            scene.render(camera, viewOptions);
        }
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
        // The full-screen viewport is restored for any drawing after the two eye passes.
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        // Null checks cover a dispose that comes before create has run.
        final Scene3D scene = this.scene;
        if (scene != null) scene.dispose(context.getApplicationContext());
        final AssetManager3D assetManager = this.assetManager;
        if (assetManager != null) assetManager.dispose();
    }
}

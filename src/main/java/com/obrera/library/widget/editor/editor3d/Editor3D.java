/*
 * Hosts the libGDX 3D view of the project editor and connects it to the editor interfaces. The
 * libGDX render thread builds the scene in create, which releases setItemProject through
 * sceneReady. Each frame, render reads the view options, places the shared camera from the
 * navigation and draws the scene. The UI thread drives navigation and object dragging from touch,
 * and the rotate and move calls apply their deltas to the layout saved when the gesture starts.
 * Screen points and plan points are converted through the camera, with plan x and y mapped to
 * scene x and z and height mapped to scene y.
 */
package com.obrera.library.widget.editor.editor3d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Plane;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.Ray;
import com.obrera.library.application.Application;
import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemEarth;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemGrid;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemPr;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.manager.GlobalSettingsManager;
import com.obrera.library.model.manager.ImageManager;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.services.renderrealistic.RenderCamera;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.widget.editor.Editor;
import com.obrera.library.widget.editor.editaction.EditAction;
import com.obrera.library.widget.editor.editaction.EditActionProvider;
import com.obrera.library.widget.editor.editor3d.compatibility.AndroidApplicationCompatible;
import com.obrera.library.widget.editor.editor3d.compatibility.AndroidGraphicsCompatible;
import com.obrera.library.widget.editor.editor3d.compatibility.GlSurfaceRenderViewFactory;
import com.obrera.library.widget.editor.editor3d.controller.navigation.Editor3DNavigation;
import com.obrera.library.widget.editor.editor3d.model.LoadingStateHandle;
import com.obrera.library.widget.editor.editor3d.model.Model3DInstance;
import com.obrera.library.widget.editor.editor3d.model.Model3DLoaderTask;
import com.obrera.library.widget.editor.editor3d.model.asset.AssetManager3D;
import com.obrera.library.widget.editor.editor3d.model.asset.loader.AssetManager3DModelLoader;
import com.obrera.library.widget.editor.editor3d.scene3d.Scene3D;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * The 3D view of the project editor: a libGDX view drawing the floors up to the active one, with
 * the camera of Editor3DNavigation. One finger turns the camera (or drags the selected object),
 * two fingers move and zoom it, a tap selects.
 */
public class Editor3D implements Editor, Editor3DInterface, ApplicationListener {
    private static final float CAMERA_FOV = 67;
    /**
     * The time renderToImage waits for the render thread to run its render job before giving up.
     */
    private static final long RENDER_TO_IMAGE_TIMEOUT_MS = 10000;

    private final Application application;
    private final GlobalSettingsManager globalSettingsManager;
    private final LogRecordManager logRecordManager;
    private final MessageManager messageManager;
    private final TextureManager textureManager;
    private final ImageManager imageManager;
    private final AssetManager3DModelLoader modelLoader;
    /**
     * Emits the scene once create has built it on the render thread. setItemProject waits on its
     * first value, so a project set before GL starts is loaded later.
     */
    private final BehaviorSubject<Scene3D> sceneReady = BehaviorSubject.create();
    private final LoadingStateHandle loadingState = new LoadingStateHandle(this);
    /**
     * Shared by the render thread and the UI thread. resize, render, project, unproject and
     * getPickRay use or change it only while synchronized on it.
     */
    private final PerspectiveCamera camera = new PerspectiveCamera(CAMERA_FOV, 1, 1);

    private AndroidApplicationCompatible libGdx = null;
    private Editor3DNavigation navigation = null;
    private View view = null;
    private volatile Scene3D scene = null;
    private volatile AssetManager3D assetManager = null;
    private volatile HelperEditor helper = null;
    private volatile ItemProject itemProject = null;
    /**
     * Holds a state given before createView. createView passes it to the new navigation, and until
     * then getState returns it.
     */
    private Bundle pendingState = null;
    /**
     * The selected item's layout when a rotate or move began, or null when none is running. rotate
     * and moveUpDown rebuild the layout from this copy, so their values are totals counted from
     * the start, not per-event steps.
     */
    private ItemLayout layoutStart = null;
    private boolean rotateAroundX = false;

    @Inject
    public Editor3D(Application application, GlobalSettingsManager globalSettingsManager, LogRecordManager logRecordManager, MessageManager messageManager, TextureManager textureManager, ImageManager imageManager, AssetManager3DModelLoader modelLoader) {
        this.application = application;
        this.globalSettingsManager = globalSettingsManager;
        this.logRecordManager = logRecordManager;
        this.messageManager = messageManager;
        this.textureManager = textureManager;
        this.imageManager = imageManager;
        this.modelLoader = modelLoader;
        camera.near = 0.1f;
        camera.far = 300f;
    }

    /**
     * Makes the libGDX view; rendering starts once the host resumes it.
     */
    public View createView(Context context) {
        navigation = new Editor3DNavigation(context);
        // A state saved before the view existed is restored into the fresh navigation here.
        if (pendingState != null) navigation.fromBundle(pendingState);
        final AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.r = config.g = config.b = config.a = 8;
        config.depth = 16;
        // 8 bits per colour channel with alpha, a 16-bit depth buffer and 2 multisample samples.
        config.numSamples = 2;
        config.disableAudio = true;
        config.useAccelerometer = false;
        config.useCompass = false;
        // The graphics factory builds the GL surface view with a fill resolution strategy, so the
        // surface takes the whole size of the view.
        libGdx = new AndroidApplicationCompatible(context, this, config,
                (app, configuration) -> new AndroidGraphicsCompatible(app, configuration, new GlSurfaceRenderViewFactory(context, new FillResolutionStrategy())));
        view = ((AndroidGraphics) libGdx.getGraphics()).getView();
        // Touch handles every gesture on the surface; it reads the scene and navigation fields set
        // in create and above.
        view.setOnTouchListener(new Touch(context));
        return view;
    }

    /**
     * The shadow setting may have changed on another screen, so the scene reads it again.
     */
    public void onResume() {
        if (libGdx != null) libGdx.onResume();
        final Scene3D scene = this.scene;
        if (scene != null) {
            // Shadows are read from the global settings again, and the repeating loader stopped in
            // onPause is restarted.
            scene.globalSettingChanged();
            scene.repeatLoaderStart();
        }
    }

    public void onPause() {
        final Scene3D scene = this.scene;
        if (scene != null) scene.repeatLoaderStop();
        if (libGdx != null) libGdx.onPause();
    }

    @Nullable
    public Scene3D getScene() {
        return scene;
    }

    @Override
    public com.badlogic.gdx.Application getLibGdxApplication() {
        return libGdx;
    }

    private ViewOptions getViewOptions() {
        final HelperEditor helper = this.helper;
        final ViewOptions options = helper == null ? null : helper.getViewOptions();
        // With no helper or no options, default options are built, so callers never get null.
        return options == null ? new ViewOptions.Builder().build() : options;
    }

    // ****************************************************
    // What is drawn
    // ****************************************************

    /**
     * The floors from the ground floor up to the active one; the ones above are not drawn.
     */
    static List<ItemFloor> getFloorsDrawn(ItemProject itemProject) {
        // Floors are taken in array order and nulls are skipped. The loop stops right after the
        // active floor is added, so for floors [ground, first, second] with first active, [ground,
        // first] is returned. If the active floor is not in the array, every floor is returned.
        final List<ItemFloor> floors = new ArrayList<>();
        final ItemFloor active = itemProject.getActiveFloor();
        for (ItemFloor floor : itemProject.getFloorArray()) {
            if (floor == null) continue;
            floors.add(floor);
            if (floor == active) break;
        }
        return floors;
    }

    /**
     * The plot, its grid and the floors drawn.
     */
    public static Item[] getItemsToLoad(ItemProject itemProject) {
        final List<Item> items = new ArrayList<>();
        final ItemEarth earth = itemProject.getEarth();
        if (earth != null) {
            items.add(earth);
            // The grid is made on top of the earth item, so a project without earth gets no grid.
            items.add(new ItemGrid(earth));
        }
        items.addAll(getFloorsDrawn(itemProject));
        return items.toArray(new Item[0]);
    }

    /**
     * The camera stands on the active floor, or on the ground floor when the view option says so.
     */
    static float getCameraFloorOffset(@Nullable ItemProject itemProject, ViewOptions options) {
        // Returns 0 with no project or with positionIn3dFirstFloor set; otherwise it returns the
        // active floor's height, which all camera and picking code adds as the floor level.
        return itemProject == null || options.positionIn3dFirstFloor ? 0 : itemProject.getActiveFloorZ();
    }

    // ****************************************************
    // libGDX (render thread)
    // ****************************************************

    @Override
    public void create() {
        final Context context = view.getContext();
        // Runs on the render thread once GL is ready; the asset manager must exist before the
        // scene, which is built on top of it.
        assetManager = new AssetManager3D(libGdx, textureManager, modelLoader, messageManager::queue);
        final Scene3D scene = new Scene3D(libGdx, assetManager, context, globalSettingsManager, logRecordManager, true, helper);
        this.scene = scene;
        // Publishing the scene last means setItemProject's waiters get a fully built scene.
        sceneReady.onNext(scene);
    }

    @Override
    public void resize(int width, int height) {
        synchronized (camera) {
            camera.viewportWidth = width;
            camera.viewportHeight = height;
            camera.update();
        }
    }

    @Override
    public void render() {
        final Scene3D scene = this.scene;
        // Frames before create or createView draw nothing.
        if (scene == null || navigation == null) return;
        final ViewOptions options = getViewOptions();
        // The navigation mode is read again each frame, so a changed view option takes effect on
        // the next frame.
        navigation.setNavigation(options.navigation3D);
        synchronized (camera) {
            // The camera is placed above the floor offset while it is locked, so UI-thread picking
            // never sees a half-updated camera.
            navigation.setToCamera(camera, getCameraFloorOffset(itemProject, options));
        }
        scene.resetLight(camera);
        scene.renderSetup();
        scene.render(camera, options);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        final Scene3D scene = this.scene;
        // Both are created in create, so before it they are null and nothing is disposed.
        if (scene != null) scene.dispose(view.getContext().getApplicationContext());
        final AssetManager3D assetManager = this.assetManager;
        if (assetManager != null) assetManager.dispose();
    }

    // ****************************************************
    // Editor
    // ****************************************************

    @Override
    public Observable<Void> disposeObserve() {
        return RxUtils.fromRunnableVoid(() -> {
            // libGDX is torn down on the main thread; its own dispose callback then frees the
            // scene and assets.
            if (libGdx != null) libGdx.onDestroy();
        }).subscribeOn(RxSchedulers.mainThread);
    }

    /**
     * Waits for the scene (made when GL first runs), then loads every model of the drawn floors.
     */
    @Override
    public Observable<LoadingData> setItemProject(final ItemProject itemProject) {
        // The view opens on the plan where the 2D editor opens; a restored state comes after.
        if (this.itemProject == null && navigation != null && helper != null) {
            // Only the first project moves the target to the helper's default plan point; later
            // projects keep the current camera.
            final PointF center = helper.getDefaultPosition();
            navigation.setTarget(center.x, center.y);
        }
        // first() takes the current or next scene once, so the loading runs a single time per
        // call.
        return sceneReady.first().flatMap(scene -> {
            this.itemProject = itemProject;
            // The scene is emptied and given the new project before any model loads, so models of
            // the old project are not drawn with it.
            scene.set(new Model3DInstance[0], itemProject);
            loadingState.getState().begin();
            return Model3DLoaderTask.create(getItemsToLoad(itemProject), assetManager, scene, false)
                    .map(instances -> {
                        loadingState.getState().end();
                        scene.repeatLoaderStart();
                        // Loading is reported as one final step at 100 once every model has
                        // loaded; the loading state ends and the repeating loader starts.
                        return new LoadingData(100);
                    });
        });
    }

    @Override
    public Bundle getState() {
        // Before createView there is no navigation, so the pending state, or an empty bundle,
        // stands in for it.
        return navigation == null ? (pendingState == null ? new Bundle() : pendingState) : navigation.toBundle();
    }

    @Override
    public void setState(Bundle state) {
        if (navigation == null) pendingState = state;
        else navigation.fromBundle(state);
    }

    @Override
    public void setHelper(HelperEditor helper) {
        this.helper = helper;
    }

    @Override
    public void execute(EditAction action, ItemProject itemProject, BuiltInDataManager builtInDataManager) {
        final HelperEditor helper = this.helper;
        if (helper == null) return;
        // Each action gets a new provider with the current asset manager and scene; execute
        // applies the action and update refreshes what depends on it.
        final EditActionProvider provider = new EditActionProvider(itemProject, builtInDataManager, null, helper);
        provider.assetManager = assetManager;
        provider.scene3D = scene;
        action.execute(provider);
        action.update(provider);
    }

    @Override
    public void rotateStart(float x, boolean alt) {
        final Item item = getSelectedItem();
        // A copy of the layout is kept, so later changes to the item do not change the starting
        // point.
        layoutStart = item == null ? null : item.getLayout(new ItemLayout());
        // alt is saved for the whole rotation, so switching it mid-gesture has no effect until the
        // next rotateStart.
        rotateAroundX = alt;
    }

    /**
     * Degrees counted from rotateStart, around Y, or around X for boxes.
     */
    @Override
    public void rotate(float rotation, boolean snap) {
        final Item item = getSelectedItem();
        final Scene3D scene = this.scene;
        if (item == null || layoutStart == null || scene == null) return;
        final ItemLayout layout = new ItemLayout().set(layoutStart);
        // Only ItemPr items turn around X when alt is set; every other item turns around Y even
        // with alt.
        if (rotateAroundX && item instanceof ItemPr) {
            final com.badlogic.gdx.math.Vector3 rotation3 = layoutStart.getRotation(new com.badlogic.gdx.math.Vector3());
            layout.setRotationX(rotation3.x + rotation);
        } else {
            layout.setRotationY(layoutStart.getRotationY() + rotation);
        }
        // The layout goes through the scene, so the 3D model moves with the item.
        scene.modifyLayout(item, layout);
    }

    @Override
    public void rotateEnd(Item item) {
        layoutStart = null;
        final Scene3D scene = this.scene;
        // Holes are rebuilt only at the end, so a rotating window or door does not rebuild its
        // wall on every step.
        if (scene != null) scene.rebuildWallsHoles();
    }

    @Override
    public Observable<Void> setSelected(final Item item) {
        return RxUtils.fromRunnableVoid(() -> {
            final Scene3D scene = this.scene;
            if (scene != null) {
                if (item == null) scene.clearSelect();
                else scene.setSelected(item);
            }
        });
    }

    /**
     * Plan units counted from moveStart.
     */
    @Override
    public void moveUpDown(float delta) {
        final Item item = getSelectedItem();
        final Scene3D scene = this.scene;
        if (item == null || layoutStart == null || scene == null) return;
        // The height is kept at 0 or above: a start of 0.3 with delta -0.5 gives -0.2, raised to
        // 0.
        scene.modifyLayout(item, new ItemLayout().set(layoutStart).setPositionZ(Math.max(0, layoutStart.getPositionZ() + delta)));
    }

    @Override
    public void moveStart() {
        final Item item = getSelectedItem();
        layoutStart = item == null ? null : item.getLayout(new ItemLayout());
        final Scene3D scene = this.scene;
        // Moving mode is set even when no item is selected; moveEnd is what turns it off again.
        if (scene != null) scene.setMoving(true);
    }

    @Override
    public void moveEnd() {
        layoutStart = null;
        final Scene3D scene = this.scene;
        if (scene != null) {
            scene.setMoving(false);
            // A moved window or door opens its wall elsewhere.
            scene.rebuildWallsHoles();
        }
    }

    @Override
    public Item getSelectedItem() {
        final Scene3D scene = this.scene;
        return scene == null ? null : scene.getSelectedItem();
    }

    /**
     * The camera in plan units, looking one metre ahead.
     */
    @Override
    public RenderCamera getRenderCamera() {
        // The camera position is turned from scene units into plan units.
        final Vector3 position = ItemLayout.from3DScale(new Vector3(camera.position));
        // The direction is a unit vector in scene space, so scaling it by from3DScale(1) gives the
        // length of one scene unit in plan units before it is added to the position.
        final Vector3 target = new Vector3(camera.direction).scl(ItemLayout.from3DScale(1)).add(position);
        return new RenderCamera(position, target, camera.fieldOfView);
    }

    @Override
    public Observable<Bitmap> renderToImage() {
        return RxUtils.fromCallableBackground(() -> {
            final Scene3D scene = this.scene;
            if (scene == null || view == null) throw new IllegalStateException("No 3D view");
            // Each side is at least 1 pixel, so a view that is not yet laid out still gives a
            // valid bitmap size.
            final int width = Math.max(1, view.getWidth()), height = Math.max(1, view.getHeight());
            final ViewOptions options = getViewOptions();
            // One-slot arrays carry the pixels and any error out of the lambda that runs on the
            // render thread.
            final byte[][] pixels = new byte[1][];
            final Throwable[] error = new Throwable[1];
            // Blocks this background thread until the render thread has run the job or the timeout
            // has passed; done tells which happened.
            final boolean done = scene.postOrTimeout(RENDER_TO_IMAGE_TIMEOUT_MS, () -> {
                try {
                    pixels[0] = scene.renderToImage(camera, options, width, height);
                } catch (Throwable e) {
                    error[0] = e;
                }
            });
            // A failure inside the render job is raised again here, wrapped, on the caller's
            // thread.
            if (error[0] != null) throw new RuntimeException(error[0]);
            if (!done || pixels[0] == null) throw new IllegalStateException("The 3D view did not render");
            final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The bytes are copied as ARGB_8888, so the buffer must hold at least width × height ×
            // 4 bytes.
            bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(pixels[0]));
            return bitmap;
        });
    }

    /**
     * The point on the floor plan that the screen point shows, on the camera's floor.
     */
    @Override
    public PointF project(PointF point) {
        final Vector3 hit = new Vector3();
        final Ray ray = getPickRay(point.x, point.y);
        // The plane has the Y axis as its normal and d equal to minus the floor height in scene
        // units, so it is the horizontal plane y = floor height.
        final Plane floor = new Plane(Vector3.Y, -ItemLayout.to3DScale(getCameraFloorOffset(itemProject, getViewOptions())));
        if (!Intersector.intersectRayPlane(ray, floor, hit)) {
            synchronized (camera) {
                // When the ray misses the floor, for example when looking at or above the horizon,
                // the point 5 scene units ahead of the camera is used instead.
                hit.set(camera.direction).scl(5f).add(camera.position);
            }
        }
        // Scene x and z become plan x and y.
        return new PointF(ItemLayout.from3DScale(hit.x), ItemLayout.from3DScale(hit.z));
    }

    /**
     * The screen point showing the plan point (x, y) at height z.
     */
    @Override
    public PointF unproject(Vector3 point) {
        // Plan y becomes scene z, and the height plus the floor offset becomes scene y.
        final Vector3 world = new Vector3(ItemLayout.to3DScale(point.x), ItemLayout.to3DScale(point.z + getCameraFloorOffset(itemProject, getViewOptions())), ItemLayout.to3DScale(point.y));
        final int width = view == null ? 0 : view.getWidth(), height = view == null ? 0 : view.getHeight();
        synchronized (camera) {
            camera.project(world, 0, 0, width, height);
        }
        // camera.project counts y up from the bottom of the viewport, so it is flipped to screen
        // coordinates, which count down from the top.
        return new PointF(world.x, height - world.y);
    }

    private Ray getPickRay(float x, float y) {
        // A size of 1 stands in when there is no view, so the pick ray gets a non-empty viewport.
        final int width = view == null ? 1 : view.getWidth(), height = view == null ? 1 : view.getHeight();
        synchronized (camera) {
            return new Ray().set(camera.getPickRay(x, y, 0, 0, width, height));
        }
    }

    @Override
    public void onDirectionalEvent(Vector2 joystickVector, Vector2 joystickVectorRaw) {
        final Scene3D scene = this.scene;
        if (navigation == null || scene == null || joystickVector.isZero()) return;
        // Joystick y moves forward and x sideways, each scaled by 10 and blocked by the scene's
        // obstacles.
        navigation.move(joystickVector.y * 10, joystickVector.x * 10, scene.getNavigationObstacles(), getCameraFloorOffset(itemProject, getViewOptions()));
    }

    /**
     * The gestures of the 3D view, on the UI thread.
     */
    private class Touch implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener {
        private final ScaleGestureDetector scale;
        private final float touchSlop;
        private final float dp;
        private final PointF down = new PointF(), last = new PointF();
        /**
         * moved stays true once the finger passes the touch slop; multiTouch stays true from a
         * second finger until the next first-finger down.
         */
        private boolean moved = false, draggingItem = false, multiTouch = false;
        /**
         * Plan offset from the grab point to the item's position, with y in the second component,
         * so the item does not jump under the finger.
         */
        private final Vector3 dragOffset = new Vector3();

        Touch(Context context) {
            scale = new ScaleGestureDetector(context, this);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            // Pixels per dp, so camera moves follow physical distance on every screen density.
            dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final Scene3D scene = Editor3D.this.scene;
            // Events are consumed even before the scene exists, so the surface keeps getting the
            // whole gesture.
            if (scene == null || navigation == null) return true;
            // The scale detector sees every event before the switch, so pinch zoom runs next to
            // the pan handling below.
            scale.onTouchEvent(event);
            // The centroid of all pointers is used, so two-finger pans follow the middle of the
            // fingers.
            final float x = midX(event), y = midY(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    down.set(x, y);
                    last.set(x, y);
                    moved = false;
                    multiTouch = false;
                    draggingItem = startDrag(scene, x, y);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    multiTouch = true;
                    endDrag();
                    // The centroid jumps when a finger is added or lifted, so last is reset to
                    // keep the next move from jumping the camera.
                    last.set(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The distance is measured from the first down point, so small jitter before
                    // the slop is never treated as a move.
                    if (Math.hypot(x - down.x, y - down.y) > touchSlop) moved = true;
                    if (!moved) break;
                    if (draggingItem) {
                        drag(scene, x, y);
                    } else if (event.getPointerCount() > 1) {
                        // A two-finger pan moves the camera by the centroid's movement in dp:
                        // vertical motion moves forward, horizontal moves sideways.
                        navigation.move((y - last.y) / dp, -(x - last.x) / dp, scene.getNavigationObstacles(), getCameraFloorOffset(itemProject, getViewOptions()));
                    } else if (!multiTouch) {
                        navigation.rotate(-(x - last.x) / dp, -(y - last.y) / dp);
                    }
                    last.set(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    endDrag();
                    // Only a tap with one finger and no move selects, using the screen point and
                    // its pick ray.
                    if (!moved && !multiTouch) {
                        scene.select(new PointF(x, y), getPickRay(x, y));
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    endDrag();
                    break;
            }
            return true;
        }

        private float midX(MotionEvent event) {
            float sum = 0;
            for (int i = 0; i < event.getPointerCount(); i++) sum += event.getX(i);
            return sum / event.getPointerCount();
        }

        private float midY(MotionEvent event) {
            float sum = 0;
            for (int i = 0; i < event.getPointerCount(); i++) sum += event.getY(i);
            return sum / event.getPointerCount();
        }

        /**
         * Objects (models, boxes) are dragged over their floor; other selections let the camera
         * turn.
         */
        private boolean startDrag(Scene3D scene, float x, float y) {
            final HelperEditor helper = Editor3D.this.helper;
            final Item item = scene.getSelectedItem();
            // Dragging needs a helper that is not read-only and a selected ItemNs or ItemPr, and
            // the touch must hit that object.
            if (helper == null || helper.isReadOnly() || !(item instanceof ItemNs || item instanceof ItemPr)) return false;
            if (!scene.getIsOnSelected(getPickRay(x, y))) return false;
            final Vector3 hit = floorPoint(x, y);
            if (hit == null) return false;
            final ItemLayout layout = item.getLayout(new ItemLayout());
            // The offset is item position minus the floor point under the finger, with plan y
            // taken from the hit's z.
            dragOffset.set(layout.getPositionX() - hit.x, layout.getPositionY() - hit.z, 0);
            // The helper is told the move started, so the matching moveEnd in endDrag closes it.
            helper.moveStart();
            return true;
        }

        private void drag(Scene3D scene, float x, float y) {
            final Item item = scene.getSelectedItem();
            final Vector3 hit = floorPoint(x, y);
            if (item == null || hit == null) return;
            final ItemLayout layout = item.getLayout(new ItemLayout());
            // Only x and y follow the finger; the item's height stays as it was.
            scene.modifyLayout(item, layout.setPosition(hit.x + dragOffset.x, hit.z + dragOffset.y, layout.getPositionZ()));
        }

        private void endDrag() {
            if (draggingItem) {
                draggingItem = false;
                final HelperEditor helper = Editor3D.this.helper;
                // moveEnd is called only once per drag, because draggingItem is cleared first.
                if (helper != null) helper.moveEnd();
            }
        }

        /**
         * The floor point under the finger in plan units (x, _, y as z).
         */
        @Nullable
        private Vector3 floorPoint(float x, float y) {
            // project falls back to a point ahead of the camera when the floor is missed, so a
            // point is always returned.
            final PointF point = project(new PointF(x, y));
            return new Vector3(point.x, 0, point.y);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            final Scene3D scene = Editor3D.this.scene;
            // A pinch does not zoom the camera while an object is being dragged.
            if (scene != null && !draggingItem) {
                navigation.zoom(detector.getScaleFactor(), scene.getNavigationObstacles(), getCameraFloorOffset(itemProject, getViewOptions()));
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }
}

/*
 * Hosts an interactive 2D editor on a TextureView, connecting a Scene2D model, the painter Data
 * object (view transform, zoom, rendering, selection modification) and a HelperEditor that owns
 * selection and view options. Loading runs setItemProject, then loadProject (project set on the
 * scene), then setScene(Scene2D), then loadSceneData, which reports progress and finishes by
 * placing the view at the helper's default position. onTouch sends each event to pinch zoom first,
 * then to the gizmo handler, then to item dragging or panning, and keeps the shared flags below
 * consistent across one gesture. Surface callbacks create, recreate or drop the Painter under
 * painterLock.
 */
package com.obrera.library.widget.editor.editor2d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;

import com.badlogic.gdx.math.Vector3;
import com.obrera.library.R;
import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.services.Key;
import com.obrera.library.services.renderrealistic.RenderCamera;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.utility.BundleBuilder;
import com.obrera.library.services.utility.BundleParser;
import com.obrera.library.services.utility.ReflectionUtils;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.widget.editor.Editor;
import com.obrera.library.widget.editor.editaction.EditAction;
import com.obrera.library.widget.editor.editaction.EditActionProvider;
import com.obrera.library.widget.editor.editor2d.painter.Data;
import com.obrera.library.widget.editor.editor2d.painter.Painter;
import com.obrera.library.widget.editor.editor2d.painter.PainterResources;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

import rx.Observable;
import rx.Subscriber;

public class Editor2D extends Editor2DTextureView implements TextureView.SurfaceTextureListener, View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener, Editor, SurfaceHolder.Callback {

    /**
     * Navigation modes stop touch and joystick input from driving the view at the same time;
     * onTouch ignores events while the joystick is active, and onDirectionalEvent ignores input
     * while touch is active.
     */
    private static final int NAVIGATION_NONE = 0;
    private static final int NAVIGATION_TOUCH = 1;
    private static final int NAVIGATION_JOYSTICK = 2;
    private final Data painterData;
    private final ScaleGestureDetector scaleGestureDetector;
    private Painter painter = null;
    /**
     * Guards painter and painterInitiallyCreated, which surface callbacks may change on different
     * threads.
     */
    private final Object painterLock = new Object();
    private Scene2D scene = null;
    /**
     * Set once the default position has been applied or a saved state restored, so positionScene
     * moves the view at most once.
     */
    private boolean scenePositioned = false;
    private final PointF mouseLast = new PointF();
    private HelperEditor helper = null;
    private boolean laidOut = false;
    private final Vector2 vectorMoveStart = new Vector2();
    private final Vector2 vectorTemp = new Vector2();
    /**
     * State passed to setState before a scene exists; it is applied when setScene(Scene2D) assigns
     * one.
     */
    private Bundle restoreState = null;
    private int activeNavigation = NAVIGATION_NONE;
    /**
     * Lets surfaceChanged create the first painter after surfaceCreated, even though no painter
     * exists to compare sizes against.
     */
    private boolean painterInitiallyCreated = false;
    private PointF lastPoint = new PointF();
    private PointF pointEvent = new PointF();
    private PointF pointEventOnScene = new PointF();
    /**
     * Per-gesture flags: sceneZoomed stops a pinch from ending in a tap selection, sceneMoved
     * stops a pan from selecting, and selectedItemMoved separates an item drag from a tap on the
     * item.
     */
    private boolean sceneZoomed = false;
    private boolean sceneMoved = false;
    private boolean selectedItemMoved = false;
    private boolean selectedItemMoveStarted = false;
    private final Editor2DGizmoHandler handlerGizmo = new Editor2DGizmoHandler();

    /**
     * Token returned by painterData.startModifyingSelected while the selected item is being
     * dragged; null when no drag is active.
     */
    private Data.ModifyingSelectedState modifyingSelectedState = null;
    /**
     * requestedReload and reloadInProgress are read and written only inside lock, so setScene()
     * reloads never overlap.
     */
    private boolean requestedReload = false;
    private boolean reloadInProgress = false;
    private final Object lock = new Object ();

    /**
     * Clears the shared PainterResources cache and disposes painterData; disposal also ends the
     * polling loop in waitForRendering.
     */
    private void releaseScene() {
        PainterResources.INSTANCE.clear();
        painterData.dispose();
        scene = null;
        helper = null;
    }

    /**
     * Needs a scene already assigned; the project is set with the helper's rulers and read-only
     * flag, and then the same scene is reloaded so the caller receives the loading progress.
     */
    private void loadProject(final ItemProject itemProject, final Subscriber subscriber) {
        if (scene != null) {
            // Local copy, so the callback reloads the scene this call started with, even if the
            // field changes meanwhile.
            final Scene2D scene = this.scene;
            scene
                    .setProject(itemProject, helper.getRulers(), helper.isReadOnly(), false)
                    .subscribe(new RxSubscriberSafe<Void>() {
                        @Override
                        public void onErrorSafe(Throwable e) {
                            subscriber.onError(e);
                        }

                        @Override
                        public void onNext(Void aVoid) {
                            setScene(scene).subscribe(new RxSubscriberSafe<>(subscriber));
                        }
                    });
        } else {
            // With no scene there is nothing to load the project into, so the caller gets an error
            // and no progress.
            subscriber.onError(new Exception("Scene is empty"));
        }
    }

    /**
     * Progress from painterData is capped at 99, so 100 is only sent after positioning finishes; a
     * painter report of 100 is forwarded as 99, then positionScene completes and 100 plus
     * completion follow.
     */
    private void loadSceneData(final Subscriber subscriber) {
        final HelperEditor helper = this.helper;
        final ViewOptions viewOptions = helper == null ? null : helper.getViewOptions();
        painterData
                .setScene(scene, viewOptions)
                .map(progress -> new Editor.LoadingData(Math.min(progress, 99)))
                .subscribe(new RxSubscriberSafe<Editor.LoadingData>(subscriber) {
                    @Override
                    public void onCompleted() {
                        positionScene(getMeasuredWidth(), getMeasuredHeight()).subscribe(new RxSubscriberSafe<Void>() {
                            @Override
                            public void onCompleted() {
                                subscriber.onNext(new Editor.LoadingData(100));
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onErrorSafe(Throwable e) {
                                subscriber.onError(e);
                            }
                        });
                    }
                });
    }

    private void applySelectedItem(final Item item) {
        painterData.setSelected(item);
    }

    /**
     * Returns true only when the touch hits the currently selected item and no drag is already
     * active; it then records the start point, tells the helper a move began and starts a Move
     * modification. A false result makes the caller start panning.
     */
    private boolean handleDownOnScene(PointF pointEvent, PointF pointEventOnScene) {
        if (scene == null) return false;
        if (scene.isItemAtPoint(scene.getSelected(), pointEventOnScene)) {
            lastPoint.set(pointEvent);
            selectedItemMoved = false;
            // A drag token is still held from an earlier gesture; returning false makes
            // onTouchMove stop that drag and clear the token.
            if (modifyingSelectedState != null) return false;
            if (helper != null) {
                selectedItemMoveStarted = true;
                helper.moveStart();
            }
            modifyingSelectedState = painterData.startModifyingSelected(pointEventOnScene, Data.ItemModification.Move);
            return true;
        }
        return false;
    }

    /**
     * Blocking poll every 10 ms until rendering is ready or painterData is disposed, so it must
     * run off the main thread, as waitForInitialization does.
     */
    private void waitForRendering(Subscriber subscriber) {
        while (!painterData.isRenderingInitialized() && !painterData.isDisposed()) {
            SystemUtils.sleepQuiet(10);
        }
        subscriber.onCompleted();
    }

    /**
     * Returns false when no drag is active, so the caller can fall back to panning. Before the
     * first real move, the finger must travel more than minimumMove pixels and at least 250 ms
     * must pass since ACTION_DOWN; for example, moving 30 px 100 ms after touching is ignored.
     * After the first move, every changed point updates the item.
     */
    private boolean onMoveItem(PointF pointEvent, PointF pointEventOnScene) {
        if (!painterData.isModifyingSelected(modifyingSelectedState)) return false;
        if (!lastPoint.equals(pointEvent)) {
            if (!selectedItemMoved) {
                if (new Vector2(lastPoint.x, lastPoint.y).sub(pointEvent.x, pointEvent.y).len() <= minimumMove)
                    return false;
                if (System.currentTimeMillis() - timeDown < 250) {
                    return false;
                }
            }

            lastPoint.set(pointEvent);
            selectedItemMoved = true;
            painterData.modifySelected(modifyingSelectedState, pointEventOnScene);
        }

        // True even when the point has not changed, so the event is still consumed by the drag.
        return true;
    }

    private boolean onTouchGizmo(MotionEvent event) {
        return handlerGizmo.handle(scene, painterData, event.getActionMasked(), pointEventOnScene, helper);
    }

    /**
     * ACTION_DOWN either starts an item drag or switches to panning, ACTION_MOVE drags or pans,
     * and ACTION_UP or ACTION_CANCEL ends the gesture and may select.
     */
    private boolean onTouchMove(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // Used by onMoveItem's 250 ms hold check.
            timeDown = System.currentTimeMillis();

            sceneZoomed = false;
            activeNavigation = NAVIGATION_TOUCH;
            vectorMoveStart.set(pointEvent.x, pointEvent.y);
            if (!handleDownOnScene(pointEvent, pointEventOnScene)) {
                painterData.stopModifyingSelected(modifyingSelectedState);
                modifyingSelectedState = null;

                painterData.setMoving(true);
                // Panning works from raw screen coordinates, which stay put when the view itself
                // shifts.
                mouseLast.set(event.getRawX(), event.getRawY());
            }
            return true;
        case MotionEvent.ACTION_MOVE:
            // Item dragging takes priority unless a pan has already started in this gesture.
            if (!sceneMoved && onMoveItem(pointEvent, pointEventOnScene)) return true;
            if (painterData.getMoving()) {
                if (mouseLast.x != event.getRawX() || mouseLast.y != event.getRawY()) {
                    if (!sceneMoved) {
                        // Panning starts only after the finger leaves the down point by 4 dp; at
                        // density 2, a 6 px move is 3 dp and is swallowed without moving the view.
                        if ((vectorTemp.set(vectorMoveStart).sub(event.getX(), event.getY()).len()
                                / getContext().getResources().getDisplayMetrics().density) < 4) return true;
                        sceneMoved = true;
                    }

                    if (scene != null && scene.getSelected() != null) {
                        // Panning the view clears the current selection through the helper.
                        helper.select(null);
                    }
                    // The delta is the previous point minus the current one, so a finger moving 10
                    // px right calls move(-10, 0).
                    painterData.move(Math.round(mouseLast.x - event.getRawX()), Math.round(mouseLast.y - event.getRawY()), true);
                    mouseLast.set(event.getRawX(), event.getRawY());
                }
                return true;
            }
            return false;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            activeNavigation = NAVIGATION_NONE;
            // A gesture that pinched ends here, without a tap selection or drag handling.
            if (sceneZoomed) {
                sceneZoomed = false;
                return true;
            }
            // Only a gesture that did not pan can finish a drag or select an item.
            if (!sceneMoved) onUpOnItem(pointEvent, pointEventOnScene);
            if (painterData.getMoving()) {
                painterData.setMoving(false);
                sceneMoved = false;
                return true;
            }
        }
        return false;
    }

    private boolean onTouchSceneZoom(MotionEvent event) {
        // Zoom is handled only for two pointers or an ongoing scale gesture, and never while an
        // item drag or gizmo operation is in progress.
        if ((scaleGestureDetector.isInProgress() || event.getPointerCount() == 2)
                && !painterData.isModifyingSelected(modifyingSelectedState)
                && !handlerGizmo.isInProgress()) {
            try {
                return scaleGestureDetector.onTouchEvent(event);
            } catch (IllegalArgumentException ex2) {
                return false;
            }
        }
        return false;
    }

    /**
     * Finishes a tap or drag at the touch-up point. If a drag was active, it ends; a drag that
     * never moved becomes a selection request among all items at the point. With no drag, the
     * topmost item at the point is selected directly.
     */
    private void onUpOnItem(PointF pointEvent, PointF pointEventOnScene) {

        final ViewOptions viewOptions = helper == null ? null : helper.getViewOptions();

        PointF pointEventGlobal = new PointF(pointEvent.x, pointEvent.y);
        int[] locationView = new int[2];
        getLocationInWindow(locationView);

        // Shifts the view-local point by the view's window position, because the helper's
        // selection request takes window coordinates.
        pointEventGlobal.offset(locationView[0], locationView[1]);

        // Modifying
        if (painterData.isModifyingSelected(modifyingSelectedState)) {
            painterData.stopModifyingSelected(modifyingSelectedState);
            modifyingSelectedState = null;

            if (helper != null) {
                selectedItemMoveEnd();

                // Item was not moved: request selection among the items at the point
                if (!selectedItemMoved) {
                    helper.selectItemRequest(pointEventGlobal,scene.getItemsAtPoint(pointEventOnScene, viewOptions)).subscribe(new RxSubscriberSafe<>());
                }
            }
        } else if (helper != null) {
            selectedItemMoveEnd();

            helper.selectItem(scene.getTopItemAtPoint(pointEventOnScene, viewOptions), true);
        }

        selectedItemMoved = false;
    }

    /**
     * Does nothing and emits null until scene, helper and a positive size all exist, and also once
     * positioning has already happened. Otherwise it centres the helper's default position: with
     * width 1080, density 3 and position.x 100, the x move is 100 - 540/3 = -80. The result
     * completes after the next repaint.
     */
    private Observable<Void> positionScene(final int width, final int height) {
        HelperEditor helper = this.helper;
        if (scene == null || scenePositioned || width <= 0 || height <= 0 || helper == null)
            return Observable.just(null);

        scenePositioned = true;
        PointF position = helper.getDefaultPosition();
        painterData.move(position.x - (width / 2) / painterData.density, position.y - (height / 2) / painterData.density, false);

        return painterData.waitForRepaint();
    }

    /**
     * Calls helper.moveEnd at most once for each moveStart issued in handleDownOnScene.
     */
    private void selectedItemMoveEnd() {
        if (selectedItemMoveStarted && helper != null) {
            selectedItemMoveStarted = false;
            helper.moveEnd();
        }
    }

    private long timeDown = 0;
    /**
     * Initialised after the superclass constructor, so resources are available; measured in pixels
     * and compared with pixel distances in onMoveItem.
     */
    private final int minimumMove = getResources().getDimensionPixelSize(R.dimen.item_minimum_move);

    // ****************************************************
    // Constructor
    // ****************************************************

    public Editor2D(Context context) {
        this(context, null);
    }

    public Editor2D(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Editor2D(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        painterData = new Data(context, this);
        setOnTouchListener(this);

        scaleGestureDetector = new ScaleGestureDetector(context, this);
        // Sets the detector's private minimum span to 0 through reflection, so pinches with
        // fingers close together are not ignored; any failure is swallowed by the quiet helper.
        ReflectionUtils.setFieldValueQuiet(scaleGestureDetector, scaleGestureDetector.getClass(), "mMinSpan", 0);
    }

    // ****************************************************
    // Editor interfaces
    // ****************************************************

    @Override
    public Observable<Void> disposeObserve() {
        // Resources are released on the thread pool, not on the calling thread.
        return RxUtils.fromRunnableVoid(() -> releaseScene()).subscribeOn(RxSchedulers.threadPool);
    }

    @Override
    public void execute(EditAction action, ItemProject itemProject, BuiltInDataManager builtInDataManager) {
        // Runs the action only when a helper exists; execute and update share one provider built
        // from the current project, data manager, scene and helper.
        if (helper != null) {
            EditActionProvider data = new EditActionProvider(itemProject, builtInDataManager, scene, helper);
            action.execute(data);
            action.update(data);
        }
    }

    @Override
    public RenderCamera getRenderCamera() {
        // Maps the view centre, the top-left corner and the size (bottom-right corner) into scene
        // coordinates, then takes the shorter visible extent as dist. The camera sits above the
        // centre at dist/2/tan(37.5°) over the active floor; dist 10 gives about 6.52. It looks at
        // the floor point one unit toward negative z, with scene y used as 3D z.
        Scene2D scene = this.scene;
        int width = getMeasuredWidth(), height = getMeasuredHeight();
        PointF size = new PointF(width, height);
        PointF position = new PointF(size.x / 2, size.y / 2);
        PointF topLeft = new PointF(0, 0);
        ItemProject itemProject = scene == null ? null : scene.getItemProject();
        float active_floor_z = itemProject == null ? 0 : itemProject.getActiveFloorZ();

        painterData.map(position);
        painterData.map(topLeft);
        painterData.map(size);

        float dist = Math.min(Math.abs(size.x - topLeft.x), Math.abs(size.y - topLeft.y));

        return new RenderCamera(
                new Vector3(Vector3.X)
                        .set(position.x, (float) (dist / 2 / Math.tan(Math.toRadians(37.5))) + active_floor_z, position.y),
                new Vector3(position.x, active_floor_z, position.y - 1), 50);
    }

    public Scene2D getScene() {
        return scene;
    }

    @Override
    public Item getSelectedItem() {
        return scene == null ? null : scene.getSelected();
    }

    @Override
    public Bundle getState() {
        // Painter state goes under Key.painter, and the scene then adds its own entries to the
        // same bundle.
        Bundle bundle = new BundleBuilder().set(Key.painter, painterData.saveInstanceState()).build();

        if (scene != null) scene.saveState(bundle);

        return bundle;
    }

    @Override
    public Observable<Editor.LoadingData> setItemProject(final ItemProject itemProject) {
        // Loading progress is delivered on the main thread.
        return Observable.create((Subscriber<? super Editor.LoadingData> subscriber) -> {
            loadProject(itemProject, subscriber);
        }).observeOn(RxSchedulers.mainThread);
    }

    /**
     * Coalesces reloads: a call made while a reload runs only sets requestedReload, and when that
     * reload completes or fails exactly one more runs. Three calls during a reload therefore lead
     * to one extra reload. Without a helper the call does nothing.
     */
    public void setScene() {
        synchronized (lock) {
            if (reloadInProgress) {
                requestedReload = true;
            } else {
                final HelperEditor helper = this.helper;

                // No helper to take view options from
                if (helper == null) return;

                reloadInProgress = true;

                painterData
                        .setScene(helper.getViewOptions())
                        .subscribe(new RxSubscriberSafe<Integer>(){
                            @Override
                            public void onErrorSafe(Throwable e) {
                                // Errors are handled like completion, so the in-progress flag is
                                // always cleared and a pending request still runs.
                                onCompleted();
                            }

                            @Override
                            public void onCompleted() {
                                synchronized (lock) {
                                    reloadInProgress = false;
                                    if (requestedReload) {
                                        requestedReload = false;
                                        setScene();
                                    }
                                }
                            }
                        });
            }
        }
    }

    @Override
    public Observable<Void> setSelected(final Item item) {
        // Selection is applied to the painter on the main thread.
        return RxUtils.fromRunnableVoid(() -> applySelectedItem(item)).subscribeOn(RxSchedulers.mainThread);
    }

    @Override
    public void setState(Bundle state) {
        // Marks the view as positioned, so the default position does not override the restored
        // view.
        scenePositioned = true;

        if (scene == null) {
            restoreState = state;
        } else {
            restoreState = null;

            Bundle bundlePainter = new BundleParser(state).getBundle(Key.painter, null);
            if (bundlePainter != null) {
                painterData.restoreInstanceState(bundlePainter);
                // The current painter rebuilds its matrix from the restored data; a painter
                // created later reads it on creation.
                if (painter != null) painter.resetMatrixFromData();
            }
            if (scene != null) {
                scene.restoreState(state);
            }
        }
    }

    public Observable<Editor.LoadingData> setScene(Scene2D scene) {
        // A pending saved state is applied as soon as the scene exists; the actual load runs only
        // when the returned observable is subscribed.
        this.scene = scene;
        if (restoreState != null) setState(restoreState);
        return Observable.create(this::loadSceneData);
    }

    // ****************************************************
    // Editor2D specific interfaces
    // ****************************************************

    public void repaint() {
        painterData.invalidate();
    }

    @Override
    public Observable<Bitmap> renderToImage() {
        return painterData.renderToImage();
    }

    // ****************************************************
    // View, Gesture, Listeners
    // ****************************************************

    public Observable<Void> waitForInitialization() {
        // Runs the blocking poll in the background and completes when rendering is initialised or
        // the data is disposed.
        return RxUtils.background(subscriber -> waitForRendering(subscriber));
    }

    @Override
    public void onDirectionalEvent(Vector2 joystickVector, Vector2 joystickVectorRaw) {
        // Joystick input takes over only when no touch navigation is active; it stops any drag and
        // starts moving, and a zero vector hands control back.
        if (activeNavigation == NAVIGATION_NONE || activeNavigation == NAVIGATION_JOYSTICK) {
            if (activeNavigation == NAVIGATION_NONE) {
                activeNavigation = NAVIGATION_JOYSTICK;
                painterData.stopModifyingSelected();
                painterData.setMoving(true);
            }
            if (joystickVector.isZero()) {
                activeNavigation = NAVIGATION_NONE;
                painterData.setMoving(false);
            } else {
                painterData.move(joystickVector.scl(10).x, joystickVector.y, false);
            }
        }
    }

    @Override
    public void moveStart() {
    }

    @Override
    public void moveEnd() {
        // Blocks until the pending repaint completes.
        painterData.waitForRepaintComplete();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Positioning is tried once, on the first layout; if scene or helper is still missing, it
        // does not mark the view as positioned, so loadSceneData positions it later.
        if (!laidOut) {
            laidOut = true;
            positionScene(right - left, bottom - top).observeOn(RxSchedulers.mainThread).subscribe(new RxSubscriberSafe<>());
        }
    }

    @Override
    public void rotate(float x, boolean snap) {
    }

    @Override
    public void rotateStart(float x, boolean snap) {
    }

    @Override
    public void rotateEnd(Item item) {
    }

    @Override
    public void moveUpDown(float value) {

    }

    // ****************************************************
    // View, Gesture, Listeners
    // ****************************************************

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Applies the detector's per-event scale factor to the painter's zoom.
        painterData.zoom(detector.getScaleFactor());
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        activeNavigation = NAVIGATION_TOUCH;
        // Flags the gesture as zoomed, so its ACTION_UP is not treated as a tap.
        sceneZoomed = true;
        painterData.startZooming(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        activeNavigation = NAVIGATION_NONE;
        painterData.endZooming();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        synchronized (painterLock) {
            // Drops any existing painter and resets the flag, so the next surfaceChanged builds a
            // fresh painter.
            painterInitiallyCreated = false;

            if (painter != null) {
                painterData.renderingStop();
                painter = null;
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int width, int height) {
        synchronized (painterLock) {
            // This method is called at least once after surface created and before paining.
            // Without a painter one is created only once; an existing painter is recreated on size change.
            if (painter == null ? !painterInitiallyCreated : (painter.getWidth() != width || painter.getHeight() != height)) {
                painterInitiallyCreated = true;

                painterData.renderingStop();
                painter = new Painter(painterData, width, height);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        synchronized (painterLock) {
            painterData.renderingStop();
            painter = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // TextureView callbacks are routed to the SurfaceHolder handlers with a null holder:
        // creation first, then the size.
        surfaceCreated(null);
        onSurfaceTextureSizeChanged(surface, width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        surfaceChanged(null, 0, width, height);
    }

    @SuppressWarnings("SameReturnValue")
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Stops rendering and drops the painter; returning true lets the TextureView release the
        // SurfaceTexture itself.
        surfaceCreated(null);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /*
     " *****************************************************
     " Editor2D UI (Touch) event handlers
     " *****************************************************
     */

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches are ignored without a scene, and also while the joystick drives navigation.
        if (scene == null) return false;

        switch (activeNavigation) {
        case NAVIGATION_NONE:
        case NAVIGATION_TOUCH:
            if (onTouchSceneZoom(event)) return true;

            // pointEvent stays in view coordinates, and pointEventOnScene is its copy mapped into
            // scene coordinates; both are shared with the gizmo and move handlers.
            pointEvent.set(event.getX(), event.getY());

            pointEventOnScene.set(pointEvent);
            painterData.map(pointEventOnScene);

            // The gizmo gets the event before item dragging or panning.
            return onTouchGizmo(event) || onTouchMove(event);
        default:
            return false;
        }
    }

    @Override
    public PointF project(PointF pointUnprojected) {
        // Copies the input, so the caller's point is not changed by painterData.map.
        PointF pointProjected = new PointF(pointUnprojected.x, pointUnprojected.y);

        painterData.map(pointProjected);

        return pointProjected;
    }

    @Override
    public PointF unproject(Vector3 point) {
        // Only x and y of the 3D point are used; z is ignored.
        Vector2 position = painterData.unmap(new Vector2(point.x, point.y));

        return new PointF(position.x, position.y);
    }

    // Set page helper
    @Override
    public void setHelper(HelperEditor helper) {
        // Most touch, loading and positioning paths skip their helper-dependent steps while this
        // is null.
        this.helper = helper;
    }
}

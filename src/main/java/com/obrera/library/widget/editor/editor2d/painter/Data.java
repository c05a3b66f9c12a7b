/*
 * Holds the state that a 2D editor view shares with a separate rendering thread, and the calls
 * that coordinate the two. Fields guarded by lock describe what to draw: the view matrix, the zoom
 * and move offsets, a snapshot of the scene's drawables and the current selection modification.
 * Fields guarded by renderingLock are flags: renderingRequest wakes the rendering thread through
 * them, and the wait methods poll renderingInProgress. Setting a scene pauses requests, waits for
 * loadable drawables, rebuilds the drawable snapshot and then resumes. Where both locks are held,
 * lock is taken first and renderingLock inside it.
 */
package com.obrera.library.widget.editor.editor2d.painter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.services.Key;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.utility.BundleBuilder;
import com.obrera.library.services.utility.BundleParser;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.widget.editor.editor2d.Scene2D;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditor;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditorCanvas;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditorLoadable;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscriber;

public class Data {

	/**
	 * Rendering flags, read and written under renderingLock; renderingThreadOnline and
	 * renderingThreadInitialized must both be true before startModifyingSelected accepts a
	 * modification.
	 */
	boolean
		renderingInProgress = false,
		renderingRequest = false,
		renderingRequestStop = false,
		renderingThreadOnline = false,
		renderingThreadInitialized = false;
	final Object renderingLock = new Object();
	/**
	 * When true, renderingRequest drops requests; it is set between renderingPause and
	 * renderingResume while a scene loads.
	 */
	private boolean renderingDisabled = false;
	/**
	 * Starts true so the first frame counts as invalidated; invalidate sets it again before
	 * requesting a frame.
	 */
	final AtomicBoolean invalidated = new AtomicBoolean(true);

	private boolean moving = false;

	PointF zoomCenter = new PointF();
	Painter.Zooming zooming = Painter.Zooming.Idle;

	final Object lock = new Object();
	private final Matrix matrix = new Matrix();
	Scene2D scene = null;
	boolean renderToImage = false;
	Bitmap renderedImage = null;

	private final Matrix matrixTemp = new Matrix();
	private final float[] pointsTemp = new float[]{0, 0};

	private boolean disposed = false;
	/**
	 * Pending pan in pixels, accumulated by move and reset to zero by setMoving and startZooming.
	 */
	final Point pointMove = new Point();
	private ModifyingSelectedState modifyingState = null;

	private final Object lockSceneLoading = new Object();

	/**
	 * Minimum and maximum zoom; zoom and startZooming do not clamp to these themselves.
	 */
	final PointF zoomLimits = new PointF(0.5f, 4f);
	float zoom = 1f, zoomingStart = 1;

	ViewOptions viewOptions = new ViewOptions.Builder().build();

	private final Vector2 tempVector = new Vector2();
	private final float[]
		tempMatrixValues = new float[9];
	private final PointF[] tempPoints = new PointF[]{new PointF(), new PointF()};
	private final DrawableEditorCanvas drawableEditorCanvas = new DrawableEditorCanvas();

	Item itemSelected = null;
	/**
	 * Snapshot rebuilt by resetPicture; each row is {DrawableEditor, Boolean selected, RectF
	 * bounds}, and the array is replaced as a whole under lock rather than edited in place.
	 */
	Object[][] drawables = new Object[0][];
	final Rect sceneBounds = new Rect();

	final CanvasProvider canvasProvider;
	public final float density, dpInPixels;

	public Data(Context context, CanvasProvider canvasProvider) {
		this.canvasProvider = canvasProvider;

		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

		//Scale all lines by 0.5
		this.density = displayMetrics.density / 2;

		// One dp in pixels equals displayMetrics.density, so it is twice this.density; on a
		// density 3.0 screen, density is 1.5 and dpInPixels is 3.
		this.dpInPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics);
	}

	/**
	 * Asks for one frame to be stored as a bitmap and blocks until it is drawn. Returns whatever
	 * renderedImage holds after the wait, or null if nothing was stored in time, and clears both
	 * fields so later frames draw to screen only.
	 */
	private Bitmap renderBitmapBlocking() throws Exception {
		synchronized (lock) {
			this.renderToImage = true;
			this.renderedImage = null;
		}

		waitForNextRepaintInternal();

		synchronized (lock) {
			Bitmap result = this.renderedImage;
			this.renderToImage = false;
			this.renderedImage = null;
			return result;
		}
	}

	/**
	 * Runs under lockSceneLoading so two scene loads never interleave, reporting progress 50, 60
	 * and 100. resetPicture's own request is dropped while rendering is disabled, which is why
	 * renderingResume is followed by an explicit renderingRequest.
	 */
	private void loadSceneInBackground(Subscriber<? super Integer> subscriber) {
		synchronized (this.lockSceneLoading) {
			this.renderingPause();
			subscriber.onNext(50);
			this.waitForDrawablesLoad();
			subscriber.onNext(60);
			this.resetPicture();
			this.renderingResume();
			this.renderingRequest();
			subscriber.onNext(100);
			subscriber.onCompleted();
		}
	}

	/**
	 * Disables requests, leaving a modification in progress to go on. The wait then sends no new
	 * request and only lets a frame already in progress finish.
	 */
	private void renderingPause() {
		this.stopModifyingSelected(null);

		synchronized (this.renderingLock) {
			this.renderingDisabled = true;
		}

		this.waitForRepaintBlocking();
	}

	/**
	 * Sets the flag and wakes one thread waiting on renderingLock; ignored while rendering is
	 * disabled.
	 */
	private void renderingRequest() {
		synchronized (this.renderingLock) {
			if (this.renderingDisabled)
				return;

			this.renderingRequest = true;
			this.renderingLock.notify();
		}
	}

	private void renderingResume() {
		synchronized (this.renderingLock) {
			this.renderingDisabled = false;
		}
	}

	/**
	 * Builds the new snapshot outside lock and publishes it in one step. With no scene it uses an
	 * empty list and fixed default bounds. selectedDrawables holds the selected item's whole
	 * drawable tree, so every drawable in that tree is marked selected.
	 */
	private void resetPicture() {
		Scene2D scene = this.scene;
		List<DrawableEditor> drawablesList = scene == null ? new ArrayList<>() : scene.getDrawables();
		RectF bounds = scene == null ? new RectF(0f, 0f, 800f, 8000f) : scene.getBounds();
		Item selected = scene == null ? null : scene.getSelected();
		List<DrawableEditor> selectedDrawables = new ArrayList<>();

		if (selected != null) {
			selectedDrawables.addAll(selected.getDrawableInstanceTreeList());
		}

		Object[][] drawables = new Object[drawablesList.size()][];

		for (int i = 0; i < drawablesList.size(); i++) {
			DrawableEditor editor = drawablesList.get(i);
			drawables[i] = new Object[]{
				editor,
				selectedDrawables.contains(editor),
				editor.getBounds(new RectF())
			};
		}

		synchronized (this.lock) {
			this.drawables = drawables;
			this.itemSelected = selected;
			// roundOut widens to whole pixels: bounds (0.2, 0.7, 10.1, 5.0) become Rect (0, 0, 11,
			// 5).
			bounds.roundOut(this.sceneBounds);
			this.invalidate();
		}
	}

	/**
	 * The density scale is concatenated after the view matrix, so drawing units are scaled by
	 * density before the matrix applies; map and unmap undo and redo this same order.
	 */
	private Matrix setCanvasMatrix(Canvas canvas, Matrix matrix) {
		synchronized (this.lock) {
			canvas.setMatrix(matrix);
			canvas.scale(this.density, this.density);
			return matrix;
		}
	}

	/**
	 * Polls every 10 ms until each DrawableEditorLoadable in the scene reports loaded; there is no
	 * timeout, so it returns only once all of them are loaded.
	 */
	private void waitForDrawablesLoad() {
		Scene2D scene = this.scene;
		List<DrawableEditor> drawablesList = scene == null ? new ArrayList<>() : scene.getDrawables();
		List<DrawableEditorLoadable> drawablesLoadable = new ArrayList<>();

		for (DrawableEditor drawable : drawablesList)
			if (drawable instanceof DrawableEditorLoadable)
				drawablesLoadable.add((DrawableEditorLoadable) drawable);

		while (!drawablesLoadable.isEmpty()) {
			if (drawablesLoadable.get(0).getIsLoaded()) {
				drawablesLoadable.remove(0);
			} else {
				SystemUtils.sleepQuiet(10);
			}
		}
	}

	/**
	 * If a frame was already running when this is called, it may have started before renderToImage
	 * was set, so a second wait covers a frame that starts afterwards.
	 */
	private void waitForNextRepaintInternal() {
		boolean wait;

		synchronized (this.renderingLock) {
			wait = this.renderingInProgress;
		}

		this.waitForRepaintBlocking();

		if (wait) {
			this.waitForRepaintBlocking();
		}
	}

	private void waitForRepaintBlocking() {
		this.renderingRequest();
		this.waitForRepaintComplete();
	}

	/**
	 * Stops the rendering thread before clearing the snapshot, so no frame runs while the
	 * drawables are emptied.
	 */
	public void dispose() {
		this.renderingStop();

		synchronized (this.lock) {
			this.drawables = new DrawableEditor[][]{};
			this.disposed = true;
		}

		this.scene = null;
	}

	/**
	 * Only a Started zoom moves to Finished; an Idle one stays Idle.
	 */
	public void endZooming() {
		synchronized (this.lock) {
			if (this.zooming == Painter.Zooming.Started) {
				this.zooming = Painter.Zooming.Finished;
			}
		}

		this.renderingRequest();
	}

	/**
	 * Clears the state without requesting a frame or rebuilding the snapshot, unlike
	 * stopModifyingSelected.
	 */
	void forceStopModifyingSelected() {
		synchronized (this.lock) {
			this.modifyingState = null;
		}
	}

	public Matrix getMatrix() {
		synchronized (this.lock) {
			return this.matrix;
		}
	}

	public ModifyingSelectedState getModifyingSelectedState() {
		synchronized (this.lock) {
			return this.modifyingState;
		}
	}

	public boolean getMoving() {
		return this.moving;
	}

	/**
	 * Maps the screen points (0,0) and (1,0) into scene units and scales their distance by
	 * dpInPixels. With a uniform view scale s the result is 2/s: at density 1.5 and s 2, (1,0)
	 * maps to 1/3, and 1/3 × 3 = 1.
	 */
	public float getPixelSize() {
		synchronized (this.tempMatrixValues) {
			this.getMatrix().getValues(this.tempMatrixValues);
			this.tempPoints[0].set(0, 0);
			this.tempPoints[1].set(1, 0);
			return this.dpInPixels * this.tempVector.set(
				this.map(this.tempPoints[0]).x,
				this.tempPoints[0].y
			).sub(
				this.map(this.tempPoints[1]).x,
				this.tempPoints[1].y
			).len();
		}
	}

	public void invalidate() {
		this.invalidated.set(true);
		this.renderingRequest();
	}

	public boolean isDisposed() {
		synchronized (this.lock) {
			return this.disposed;
		}
	}

	boolean isModifyingSelected() {
		synchronized (this.lock) {
			return this.modifyingState != null;
		}
	}

	public boolean isRenderingInitialized() {
		synchronized (this.renderingLock) {
			return this.renderingThreadOnline && this.renderingThreadInitialized;
		}
	}

	public boolean isRenderingOnline() {
		synchronized (this.renderingLock) {
			return this.renderingThreadOnline;
		}
	}

	/**
	 * Converts a screen point to scene units in place: applies the inverse of the view matrix,
	 * then divides by density; the argument is changed and returned.
	 */
	public PointF map(PointF point) {
		synchronized (this.matrixTemp) {
			this.pointsTemp[0] = point.x;
			this.pointsTemp[1] = point.y;

			this.matrix.invert(this.matrixTemp);
			this.matrixTemp.mapPoints(this.pointsTemp);

			point.set(
				this.pointsTemp[0] / this.density,
				this.pointsTemp[1] / this.density
			);
			return point;
		}
	}

	/**
	 * Ignores a null or stale state, so a gesture whose modification was replaced cannot move the
	 * newer one.
	 */
	public void modifySelected(ModifyingSelectedState modifyingState, PointF point) {
		synchronized (this.lock) {
			if (this.modifyingState != modifyingState || modifyingState == null) {
				return;
			}

			modifyingState.setPoint(point);
		}

		this.renderingRequest();
	}

	/**
	 * Values not in pixels are multiplied by density; the offset is truncated to int, so at
	 * density 1.5 a move of 3 adds 4, not 4.5.
	 */
	public void move(float dx, float dy, boolean inPixels) {
		synchronized (this.lock) {
			if (!inPixels) {
				dx *= this.density;
				dy *= this.density;
			}

			this.pointMove.offset((int) dx, (int) dy);
		}

		this.renderingRequest();
	}

	public Observable<Bitmap> renderToImage() {
		return RxUtils.fromCallable(this::renderBitmapBlocking).subscribeOn(RxSchedulers.threadPool);
	}

	/**
	 * Sets the stop flag once, then yields in a loop until renderingThreadOnline turns false;
	 * returns at once if the thread is not online.
	 */
	public void renderingStop() {
		while (true) {
			synchronized (this.renderingLock) {
				if (!this.renderingThreadOnline) return;

				if (!this.renderingRequestStop) {
					this.renderingRequestStop = true;
					this.renderingLock.notify();
				}
			}

			Thread.yield();
		}
	}

	/**
	 * Expects the nine matrix values written by saveInstanceState.
	 */
	public void restoreInstanceState(Bundle state) {
		BundleParser parser = new BundleParser(state);
		this.matrix.setValues(parser.getFloatArray(Key.matrix, null));
	}

	public Bundle saveInstanceState() {
		float[] matrix = new float[9];
		this.matrix.getValues(matrix);
		return new BundleBuilder().set(Key.matrix, matrix).build();
	}

	public void setMatrix(Matrix matrix) {
		synchronized (this.lock) {
			this.matrix.set(matrix);
		}
	}

	/**
	 * Both starting and ending a move clear the pending offset.
	 */
	public void setMoving(boolean moving) {
		synchronized (this.lock) {
			this.moving = moving;
			this.pointMove.set(0, 0);
		}

		this.renderingRequest();
	}

	/**
	 * Reloads the current scene with new view options.
	 */
	public Observable<Integer> setScene(ViewOptions viewOptions) {
		return this.setScene(this.scene, viewOptions);
	}

	/**
	 * scene must already be set; the snapshot is rebuilt only when the scene reports that the
	 * selection changed.
	 */
	public void setSelected(Item item) {
		if (this.scene.setSelected(item)) {
			this.resetPicture();
		}
	}

	/**
	 * A null matrix draws with the view matrix; the pixel size passed on is computed from the view
	 * matrix, not from the one given.
	 */
	DrawableEditorCanvas setupCanvas(Canvas canvas, Matrix matrix) {
		synchronized (this.lock) {
			return this.drawableEditorCanvas.setup(canvas,
				this.setCanvasMatrix(canvas, matrix == null ? this.matrix : matrix), this.viewOptions,
					this.getPixelSize());
		}
	}

	/**
	 * Returns null while a scene is loading, before rendering is initialized, or while another
	 * modification runs. Otherwise the returned state is the token for modifySelected and
	 * stopModifyingSelected(state).
	 */
	public ModifyingSelectedState startModifyingSelected(PointF point, ItemModification modifyType) {
		ModifyingSelectedState modifyingState;

		synchronized (this.lock) {
			boolean disabled;
			synchronized (this.renderingLock) {
				disabled = this.renderingDisabled;
			}
			if (disabled
				|| !this.isRenderingInitialized()
				|| this.modifyingState != null) {
				return null;
			}

			modifyingState = new ModifyingSelectedState(
				this.scene.getSelected(), point, modifyType);

			this.modifyingState = modifyingState;
		}

		this.renderingRequest();
		return modifyingState;
	}

	/**
	 * Cancels any move. Only the call that leaves Idle records zoomingStart, zoom and zoomCenter,
	 * so later calls during the same zoom keep the starting values.
	 */
	public void startZooming(float zoom, float x, float y) {
		synchronized (this.lock) {
			this.moving = false;
			this.pointMove.set(0, 0);

			if (this.zooming == Painter.Zooming.Idle) {
				this.zooming = Painter.Zooming.Started;
				this.zoomingStart = zoom;
				this.zoom = zoom;
				this.zoomCenter.set(x, y);
			}
		}

		this.renderingRequest();
	}

	public void stopModifyingSelected() {
		stopModifyingSelected(true, null);
	}

	/**
	 * Inverse of map: multiplies by density, then applies the view matrix, changing and returning
	 * the argument.
	 */
	public Vector2 unmap(Vector2 point) {
		synchronized (this.matrixTemp) {
			this.pointsTemp[0] = point.x * this.density;
			this.pointsTemp[1] = point.y * this.density;

			this.matrix.mapPoints(this.pointsTemp);
			point.set(
				this.pointsTemp[0],
				this.pointsTemp[1]
			);
			return point;
		}
	}

	public Observable<Void> waitForRepaint() {
		return RxUtils.fromRunnableVoid(this::waitForRepaintBlocking).subscribeOn(RxSchedulers.threadPool);
	}

	/**
	 * Sleeps 100 ms before each check, up to 20 times, so it waits at least 100 ms and returns
	 * silently after about 2 seconds even if a frame is still running.
	 */
	public void waitForRepaintComplete() {
		for (int i = 0; i < 20; i++) {
			SystemUtils.sleepQuiet(100);

			synchronized (this.renderingLock) {
				if (!this.renderingInProgress)
					return;
			}
		}
	}

	/**
	 * Multiplies the current zoom: after startZooming at 1, zoom(1.2) then zoom(1.5) gives 1.8.
	 */
	public void zoom(float zoom) {
		synchronized (this.lock) {
			this.zoom *= zoom;
		}

		this.renderingRequest();
	}

	/**
	 * Assigns the scene and options at once; the returned observable runs loadSceneInBackground to
	 * rebuild the snapshot.
	 */
	public Observable<Integer> setScene(Scene2D scene, ViewOptions viewOptions) {
		this.scene = scene;
		this.viewOptions = viewOptions;

		return RxUtils.<Integer>background(this::loadSceneInBackground);
	}

	public void stopModifyingSelected(ModifyingSelectedState modifyingState) {
		stopModifyingSelected(false, modifyingState);
	}

	/**
	 * Clears the state if forced or if the argument matches it; with force false and a null
	 * argument, a running modification is kept. Whenever a modification exists, a frame is
	 * requested and the snapshot rebuilt, even if the state was not cleared.
	 */
	private void stopModifyingSelected(boolean force, ModifyingSelectedState modifyingState) {
		synchronized (this.lock) {
			if (this.modifyingState == null)
				return;

			if (force || this.modifyingState == modifyingState)
				this.modifyingState = null;
		}

		this.renderingRequest();
		this.resetPicture();
	}

	public boolean isModifyingSelected(ModifyingSelectedState modifyingState) {
		synchronized (this.lock) {
			return isModifyingSelected() && this.modifyingState == modifyingState;
		}
	}

	/**
	 * Tracks one drag on the selected item: pointInitial is where it began, point is the latest
	 * position, and changed turns true at the first position that differs.
	 */
	public static class ModifyingSelectedState {
		boolean changed = false;
		final Item item;
		final PointF point, pointInitial;
		public final Integer initialRotation;

		private final ItemModification modifyType;

		private void setPoint(PointF point) {
			if (this.point.equals(point))
				return;

			this.point.set(point);
			this.changed = true;
		}

		public ItemModification getModifyType() {
			return this.modifyType;
		}

		boolean isChanged() {
			return changed;
		}

		public boolean isMoving() {
			return this.modifyType == ItemModification.Move;
		}

		/**
		 * These five resize kinds, with Move and Rotate, cover every ItemModification, so each
		 * state is exactly one of moving, rotating or resizing.
		 */
		public boolean isResizing() {
			return this.modifyType == ItemModification.ResizeXFromRight
				|| this.modifyType == ItemModification.ResizeXFromLeft
				|| this.modifyType == ItemModification.ResizeYFromTop
				|| this.modifyType == ItemModification.ResizeYFromBottom
				|| this.modifyType == ItemModification.ResizeXYFromTopLeft;
		}

		public boolean isRotating() {
			return this.modifyType == ItemModification.Rotate;
		}

		private ModifyingSelectedState(Item item, PointF point, ItemModification modifyType) {
			this.item = item;
			this.point = new PointF(point.x, point.y);
			this.pointInitial = new PointF(point.x, point.y);
			this.modifyType = modifyType;
			// initialRotation is kept only for Rotate with an item, truncating rotationY to int,
			// so 45.9 becomes 45.
			this.initialRotation = item == null || !isRotating() ? null : Integer.valueOf((int) item.getLayout(new ItemLayout()).getRotationY());
		}
	}

	public enum ItemModification {Move, Rotate, ResizeXFromLeft, ResizeXFromRight, ResizeYFromTop, ResizeYFromBottom, ResizeXYFromTopLeft}

	/**
	 * Supplies the canvas to draw on; each canvas returned by lock is passed back to unlock.
	 */
	public interface CanvasProvider {
		Canvas lock();

		void unlock(Canvas canvas);
	}
}

/*
 * Draws the selection gizmo for one item in the 2D editor: a box outline around the item plus a
 * set of handles for resizing and rotating it. setup() refreshes the shared GizmoState, rebuilds
 * the outline path and places each handle, then widens the hit bounds to cover every handle.
 * draw() and pointOnPart() read only what setup() prepared, so setup() must run after the item or
 * the active modification changes. Which parts are visible depends on state.activeModification.
 * Resize handles show size labels while active.
 */
package com.obrera.library.widget.editor.editor2d.drawable.gizmo;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemDoor;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemUnknown;
import com.obrera.library.model.item.ItemWindow;
import com.obrera.library.services.Rectangle;
import com.obrera.library.widget.editor.editor2d.Scene2D;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditorCanvas;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditorUI;
import com.obrera.library.widget.editor.editor2d.painter.Data;

public class DrawableUIGizmo implements DrawableEditorUI {

	/**
	 * Scratch vectors reused by the path building below, so setup() allocates no new objects.
	 */
	private final Vector2 temp = new Vector2();
	private final Vector2 tempLine = new Vector2();
	private final Vector2 tempInnerStart = new Vector2();
	private final Vector2 tempInnerEnd = new Vector2();
	private final Vector2 tempLineStart = new Vector2();
	private final Vector2 tempLineEnd = new Vector2();
	private final Vector2 tempBorder = new Vector2();
	/**
	 * Screen bounds of the whole gizmo: the outline path joined with every handle's bounds.
	 * contains() hit-tests against these.
	 */
	private final RectF bounds = new RectF();

	private final GizmoState state = new GizmoState();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	/**
	 * Array order is also the hit-test priority in pointOnPart(). The first enabled handle whose
	 * bounds contain the point wins.
	 */
	private final GizmoHandle[] handles = {
			new GizmoHandleResize(Data.ItemModification.ResizeXFromLeft, null),
			new GizmoHandleResize(Data.ItemModification.ResizeXFromRight, null),
			new GizmoHandleResize(Data.ItemModification.ResizeYFromTop, null),
			new GizmoHandleResize(Data.ItemModification.ResizeYFromBottom, null),
			new GizmoHandleResize(Data.ItemModification.ResizeXYFromTopLeft, Integer.valueOf(0)),
			new GizmoHandleRotate(Data.ItemModification.Rotate, 1),
	};

	public DrawableUIGizmo() {
		paint.setColor(0xff00b368);
		paint.setStyle(Paint.Style.STROKE);
	}

	private void drawBox(Canvas canvas) {
		canvas.drawPath(path, paint);
	}

	/**
	 * Linear search by modification type. It throws instead of returning null, so every type
	 * passed here must be present in the handles array.
	 */
	private GizmoHandle getHandle(Data.ItemModification type) {
		for (GizmoHandle part : handles) {
			if (part.part == type) {
				return part;
			}
		}
		throw(new RuntimeException("GizmoHandle missing: " + type));
	}

	private GizmoHandleResize getHandleResize(Data.ItemModification type) {
		return((GizmoHandleResize) getHandle(type));
	}

	/**
	 * Pads the item size by a margin on each side and enforces a minimum edge, then rotates and
	 * moves the rectangle. For example, at density 2 the margin is 40 and the minimum is 150, so a
	 * 50×200 item gives a 150×280 box.
	 */
	public static Rectangle getItemBox(Rectangle rectangle, float density, Vector2 position, Vector2 size, float rotation) {
		float margin = Math.max(10f, 20f * density);
		float minSize = 75f * density;
		rectangle.set(Math.max(minSize, size.x + margin * 2), Math.max(minSize, size.y + margin * 2));
		rectangle.rotate(rotation);
		rectangle.translate(position);
		return(rectangle);
	}

	/**
	 * Fills sizeForUser with the size to show the user. For a window it fetches the size again
	 * with the false flag and multiplies the y value by the layout's X scale.
	 */
	public static Vector2 getItemSize(Item item, ItemLayout layout, Vector2 sizeForUser) {
		item.getSize(sizeForUser, true);
		if (item instanceof ItemWindow) {
			item.getSize(sizeForUser, false).y *= layout.getScaleX();
		}
		return(sizeForUser);
	}

	/**
	 * The combined top-left resize counts for both axes, so both sides get a size marker.
	 */
	private boolean isResizingX() {
		Data.ItemModification mod = state.activeModification;
		return(mod != null && (mod == Data.ItemModification.ResizeXFromLeft || mod == Data.ItemModification.ResizeXFromRight || mod == Data.ItemModification.ResizeXYFromTopLeft));
	}

	private boolean isResizingY() {
		Data.ItemModification mod = state.activeModification;
		return(mod != null && (mod == Data.ItemModification.ResizeYFromBottom || mod == Data.ItemModification.ResizeYFromTop || mod == Data.ItemModification.ResizeXYFromTopLeft));
	}

	// Appends one side of the box to the path; with a length given, the middle part of that length is marked with end ticks
	private void setupSidePath(Rectangle.Side side, boolean reverse, Float lineDash) {
		if (reverse) {
			state.box.getSideEnd(side, tempLineStart);
			state.box.getSideStart(side, tempLineEnd);
		} else {
			state.box.getSideEnd(side, tempLineEnd);
			state.box.getSideStart(side, tempLineStart);
		}

		if (lineDash == null) {
			path.lineTo(tempLineEnd.x, tempLineEnd.y);
			return;
		}

		// Marker geometry: the inner segment of length lineDash is centred on the side's midpoint.
		// With pixelSize 1, a side of 100 and lineDash 40, the inner segment runs from 30 to 70.
		// The side line stops at 24 and resumes at 76, leaving a 6-unit gap at each end.
		tempLine.set(tempLineEnd).sub(tempLineStart);
		float scale = state.pixelSize;
		float cornerSize = 6f * scale;
		float borderSize = 12f * scale;

		tempInnerStart.set(tempLine).scl(0.5f).sub(temp.set(tempLine).nor().scl(lineDash / 2)).add(tempLineStart);
		tempInnerEnd.set(tempInnerStart).add(temp.set(tempLine).nor().scl(lineDash));

		// Ends the side line one cornerSize before the inner segment.
		path.lineTo(temp.set(tempLine).nor().scl(-cornerSize).add(tempInnerStart).x, temp.y);

		// Perpendicular half-tick of length borderSize/2, so each end tick spans borderSize across
		// the side.
		tempBorder.set(tempLine).nor().scl(borderSize / 2).rotate90(1);

		path.moveTo(temp.set(tempInnerStart).sub(tempBorder).x, temp.y);
		path.lineTo(temp.set(tempInnerStart).add(tempBorder).x, temp.y);

		path.moveTo(temp.set(tempInnerEnd).sub(tempBorder).x, temp.y);
		path.lineTo(temp.set(tempInnerEnd).add(tempBorder).x, temp.y);

		path.moveTo(tempInnerStart.x, tempInnerStart.y);
		path.lineTo(tempInnerEnd.x, tempInnerEnd.y);

		// Resumes the side line one cornerSize after the inner segment, so the path continues from
		// the side's end for the next side.
		path.moveTo(temp.set(tempLine).nor().scl(cornerSize).add(tempInnerEnd).x, temp.y);
		path.lineTo(tempLineEnd.x, tempLineEnd.y);
	}

	@Override
	public boolean contains(PointF positionOnScreen) {
		return(state.item != null && bounds.contains(positionOnScreen.x, positionOnScreen.y));
	}

	@Override
	public void draw(DrawableEditorCanvas canvas, boolean inZoom, Item item) {
		if (state.item == null) return;

		Data.ItemModification activeModification = state.activeModification;

		// While rotating, the box outline is hidden and only the rotate handle remains.
		if (activeModification == null || !activeModification.equals(Data.ItemModification.Rotate)) {
			drawBox(canvas.canvas);
		}

		// With no active modification every enabled handle is drawn normally. Otherwise only the
		// handle matching it is drawn, in its active look.
		for (GizmoHandle part : handles) {
			if (part.isDisabled()) continue;
			if (activeModification == null || activeModification.equals(part.part)) {
				part.draw(canvas.canvas, activeModification != null && activeModification.equals(part.part));
			}
		}
	}

	@Override
	public RectF getBounds(RectF bounds) {
		bounds.set(this.bounds);
		return(bounds);
	}

	/**
	 * Returns null when the point is outside the gizmo or on no enabled handle.
	 */
	public Data.ItemModification pointOnPart(PointF positionOnScreen) {
		if (contains(positionOnScreen)) {
			for (GizmoHandle part : handles) {
				if (part.isDisabled()) continue;
				if (part.bounds.contains(positionOnScreen.x, positionOnScreen.y)) {
					return(part.part);
				}
			}
		}
		return(null);
	}

	/**
	 * The size markers and handle visibility depend on this value, so setup() and draw() must run
	 * again to reflect it.
	 */
	public void setActiveModification(Data.ItemModification mod) {
		state.setActiveModification(mod);
	}

	@Override
	public void setup(Data data, Scene2D scene, Item item, boolean inZoom) {
		// When the state reports no update, the previous path, bounds and handles are kept as they
		// are.
		if (state.update(data, item) == false) return;

		paint.setStrokeWidth(state.pixelSize * 2f);

		path.reset();
		// The outline starts at the end of the bottom side and goes around through bottom, left,
		// top and right. Each side line ends where the next one begins. The left side gets a
		// height marker while resizing on Y, and the top side gets a width marker while resizing
		// on X.
		path.moveTo(state.box.getSideEnd(Rectangle.Side.Bottom, temp).x, temp.y);
		setupSidePath(Rectangle.Side.Bottom, true, null);
		setupSidePath(Rectangle.Side.Left, false, isResizingY() ? state.sizeOnCanvas.y : null);
		setupSidePath(Rectangle.Side.Top, false, isResizingX() ? state.sizeOnCanvas.x : null);
		setupSidePath(Rectangle.Side.Right, true, null);
		setupSidePath(Rectangle.Side.Bottom, true, null);

		// Computed before the handles are joined in, so at this point it covers the outline only.
		path.computeBounds(bounds, true);

		// Unknown items cannot be resized on either axis. Windows can be resized on Y only, and
		// doors cannot be rotated.
		boolean sizeIsUnknown = item instanceof ItemUnknown;
		boolean sizeIsFixed = sizeIsUnknown || item instanceof ItemWindow;

		// Each handle is anchored to a point on the box. Y handles sit at the top and bottom side
		// centres, X handles at the left and right side centres, and the two corner handles at the
		// start and end of the right side.
		getHandleResize(Data.ItemModification.ResizeYFromBottom).setup(state, state.box.getSideCenter(Rectangle.Side.Top, temp)).setDisabled(sizeIsUnknown);
		getHandleResize(Data.ItemModification.ResizeYFromTop).setup(state, state.box.getSideCenter(Rectangle.Side.Bottom, temp)).setDisabled(sizeIsUnknown);
		getHandleResize(Data.ItemModification.ResizeXFromRight).setup(state, state.box.getSideCenter(Rectangle.Side.Left, temp)).setDisabled(sizeIsFixed);
		getHandleResize(Data.ItemModification.ResizeXFromLeft).setup(state, state.box.getSideCenter(Rectangle.Side.Right, temp)).setDisabled(sizeIsFixed);
		getHandleResize(Data.ItemModification.ResizeXYFromTopLeft).setup(state, state.box.getSideStart(Rectangle.Side.Right, temp)).setDisabled(sizeIsFixed);
		getHandleResize(Data.ItemModification.Rotate).setup(state, state.box.getSideEnd(Rectangle.Side.Right, temp)).setDisabled(state.item instanceof ItemDoor);

		// Runs after every handle's setup so that each handle's bounds are already current,
		// letting contains() accept touches on handles outside the outline.
		for (GizmoHandle part : handles) {
			bounds.union(part.bounds);
		}
	}

	@Override
	public void layout(ItemLayout layout) {
	}

	@Override
	public int getLevel() {
		return 665;
	}
}

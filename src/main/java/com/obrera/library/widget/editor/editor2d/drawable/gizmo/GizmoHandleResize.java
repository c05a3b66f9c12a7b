/*
 * Draws one circular handle of the gizmo and, while it is active, labels showing the item's width
 * and/or height beside the box. setupInternal() takes a copy of the shared state (rotation, box,
 * size, pixel scale), builds the circle and optional icon paths, and measures the label texts.
 * draw() then renders from that copy only. The icon code chooses the shape: 0 gives a diagonal
 * double arrow, any other value a circular arrow.
 */
package com.obrera.library.widget.editor.editor2d.drawable.gizmo;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.ItemWindow;
import com.obrera.library.services.Fonts;
import com.obrera.library.services.Rectangle;
import com.obrera.library.widget.editor.editor2d.painter.Data;

class GizmoHandleResize extends GizmoHandle {

	/**
	 * Stroke outline paint. The three paints below are copied from it before it is configured, so
	 * each gets its own colour and style in the constructor.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintFill = new Paint(paint);
	private final Paint paintText = new Paint(paint);
	private final Paint paintIcon = new Paint(paint);
	/**
	 * Circle radius in unscaled units: 14 with an icon and 8 without. setupInternal() multiplies
	 * it by the pixel size.
	 */
	private final float circleSize;
	private final Path pathIcon;
	private final Integer icon;

	private final RectF temp = new RectF();
	private final Vector2 tempVector = new Vector2();
	private final Vector2 tempVector2 = new Vector2();
	private final Vector2 tempVector3 = new Vector2();

	private final Vector2 position = new Vector2();
	private final Vector2 sizeForUser = new Vector2();

	private float boxHeight = 15;
	private float boxPadding = 4;
	private float rotation = 0;
	private Rectangle rectangle = new Rectangle();
	private int angleForUser = 0;
	private final TextForPaint textLeft = new TextForPaint();
	private final TextForPaint textTop = new TextForPaint();
	private boolean forWindow;

	final Vector2 handlePosition = new Vector2();

	float rounding = 0;

	GizmoHandleResize(Data.ItemModification type, Integer icon) {
		super(type);
		circleSize = icon == null ? 8f : 14f;
		pathIcon = icon == null ? null : new Path();
		this.icon = icon;

		paint.setColor(0xff00b368);
		paint.setStyle(Paint.Style.STROKE);

		// Copies the configured outline paint, then adds round joins and caps for the icon
		// strokes.
		paintIcon.set(paint);
		paintIcon.setStrokeJoin(Paint.Join.ROUND);
		paintIcon.setStrokeCap(Paint.Cap.ROUND);

		paintFill.setStyle(Paint.Style.FILL_AND_STROKE);

		paintText.setStyle(Paint.Style.FILL);
		paintText.setColor(0xffffffff);
		paintText.setTypeface(Fonts.INSTANCE.getDefault());
	}

	private void drawIconArrow(Path path, float circleSize) {
		float lineLength = 0.4f;

		// Endpoints lie on the 45° diagonal at 0.6 of the radius. For a radius of 14 that is about
		// (±5.94, ±5.94). Each end gets two axis-aligned head strokes of 0.4 × radius, which is
		// 5.6.
		tempVector.set(1, 1).nor().scl(circleSize * 0.6f);

		Vector2 right = tempVector2.set(tempVector);
		Vector2 left = tempVector3.set(tempVector).scl(-1);

		path.reset();
		path.moveTo(left.x, left.y);
		path.lineTo(right.x, right.y);

		path.moveTo(left.x, left.y + lineLength * circleSize);
		path.lineTo(left.x, left.y);
		path.lineTo(left.x + lineLength * circleSize, left.y);

		path.moveTo(right.x, right.y - lineLength * circleSize);
		path.lineTo(right.x, right.y);
		path.lineTo(right.x - lineLength * circleSize, right.y);
	}

	private void drawIconRotate(Path path, float circleSize) {
		float half = circleSize * 0.5f;
		temp.set(-half, -half, half, half);
		path.reset();
		// A negative sweep draws the 300° arc counter-clockwise from −45°, leaving a gap on the
		// right of the circle.
		path.addArc(temp, -45, -300);
		// The arrow head meets at (half, 0). Its two strokes point along directions rotated by 76
		// and then by a further 66, each 0.36 × radius long.
		tempVector.set(1, 0).rotate(76).scl(circleSize * 0.36f);
		path.moveTo(tempVector.x + half, tempVector.y);
		path.lineTo(half, 0);
		tempVector.rotate(360 - 294);
		path.lineTo(tempVector.x + half, tempVector.y);
	}

	/**
	 * save/restore keep the translation and rotation from leaking into later drawing. Only the
	 * icon turns with the box, while the circle is drawn upright.
	 */
	private void drawPathHandle(Canvas canvas, Path path, Paint paint, boolean rotateWithBox) {
		canvas.save();
		canvas.translate(handlePosition.x, handlePosition.y);
		if (rotateWithBox) {
			canvas.rotate(rotation);
		}
		canvas.drawPath(path, paint);
		canvas.restore();
	}

	private void drawTextBox(Canvas canvas, Rectangle.Side side, TextForPaint text) {
		float angle = rotation;

		paintFill.setColor(0xff00b368);

		// The label box is centred on the origin, sized to the measured text plus padding on each
		// side, then moved to the side's centre.
		float boxWidth = text.getBounds().width() + boxPadding * 2;

		temp.left = -boxWidth / 2;
		temp.top = -boxHeight / 2;
		temp.right = temp.left + boxWidth;
		temp.bottom = temp.top + boxHeight;

		rectangle.getSideCenter(side, tempVector);

		// Labels on vertical sides run along the side, so they are turned a further 90°.
		if (side == Rectangle.Side.Right || side == Rectangle.Side.Left) {
			angle += 90;
		}

		// Adds 180° at some angles so the label text is not drawn upside down. Windows flip above
		// 90. Other items flip vertical-side labels above 180 and horizontal-side labels strictly
		// between 90 and 270. For example, a top label at 200 is flipped.
		if (forWindow) {
			if (angleForUser > 90) {
				angle += 180;
			}
		} else {
			if (side == Rectangle.Side.Right || side == Rectangle.Side.Left) {
				if (angleForUser > 180) {
					angle += 180;
				}
			} else if (angleForUser > 90 && angleForUser < 270) {
				angle += 180;
			}
		}

		canvas.save();
		canvas.translate(tempVector.x, tempVector.y);
		canvas.rotate(angle);
		canvas.drawRoundRect(temp, rounding, rounding, paintFill);
		// Offsetting by the text's width and its bounds' centre Y centres the text on the origin
		// of the box.
		canvas.drawText(text.getText(), -text.getBounds().width() / 2, -text.getBounds().centerY(), paintText);
		canvas.restore();
	}

	private void drawTextBoxes(Canvas canvas) {
		// Width labels go on the top side for X resizes, height labels on the left side for Y
		// resizes, and the top-left handle shows both.
		boolean xLeft = part == Data.ItemModification.ResizeXFromLeft || part == Data.ItemModification.ResizeXFromRight || part == Data.ItemModification.ResizeXYFromTopLeft;
		if (xLeft) {
			drawTextBox(canvas, Rectangle.Side.Top, textTop);
		}

		boolean yLeft = part == Data.ItemModification.ResizeYFromTop || part == Data.ItemModification.ResizeYFromBottom || part == Data.ItemModification.ResizeXYFromTopLeft;
		if (yLeft) {
			drawTextBox(canvas, Rectangle.Side.Left, textLeft);
		}
	}

	@Override
	protected void draw(Canvas canvas, boolean active) {
		// Colours swap when active: a green fill with a white icon, against a white fill with a
		// green icon.
		paintFill.setColor(active ? 0xff00b368 : 0xffffffff);
		drawPathHandle(canvas, path, paintFill, false);

		if (pathIcon != null) {
			paintIcon.setColor(active ? 0xffffffff : 0xff00b368);
			drawPathHandle(canvas, pathIcon, paintIcon, true);
		}

		// An active handle shows the size labels instead of the green outline ring.
		if (active) {
			drawTextBoxes(canvas);
		} else {
			drawPathHandle(canvas, path, paint, false);
		}
	}

	@Override
	protected void setupInternal(GizmoState state, Vector2 handlePosition) {
		paint.setStrokeWidth(state.pixelSize * 2f);
		paintIcon.setStrokeWidth(paint.getStrokeWidth());
		paintFill.setStrokeWidth(state.pixelSize);
		paintText.setStrokeWidth(state.pixelSize);
		paintText.setTextSize(state.pixelSize * 11);

		boxHeight = state.pixelSize * 18f;
		rounding = state.pixelSize * 3f;
		boxPadding = state.pixelSize * 5;

		// The box height, rounding, padding, text size and circle size above all scale with
		// state.pixelSize.
		float circleSize = this.circleSize * state.pixelSize;

		// Stores a copy of the state so that draw() does not depend on later changes to the shared
		// GizmoState.
		rotation = state.rotation;
		position.set(state.position);
		rectangle.set(state.box);
		sizeForUser.set(state.sizeForUser);
		forWindow = state.item instanceof ItemWindow;;
		this.handlePosition.set(handlePosition);

		path.reset();
		// The circle is built around the origin. drawPathHandle() moves it to handlePosition when
		// drawing.
		path.addCircle(0, 0, circleSize, Path.Direction.CCW);

		if (pathIcon != null) {
			if (icon == 0) {
				drawIconArrow(pathIcon, circleSize);
			} else {
				drawIconRotate(pathIcon, circleSize);
			}
		}

		path.computeBounds(bounds, true);
		// Grows the touch area by 10 on every side, in canvas units that are not multiplied by the
		// pixel size, and then moves it to the handle's position.
		bounds.inset(-10, -10);
		bounds.offset(this.handlePosition.x, this.handlePosition.y);

		angleForUser = getAngleForUser(rotation);

		// Measured with paintText, so this must follow the text size set above or the label widths
		// would be stale.
		textLeft.setTextForSize(sizeForUser.y, paintText);
		textTop.setTextForSize(sizeForUser.x, paintText);
	}
}

/*
 * Draws a 2D model made of paths, each filled with a material-derived colour and optionally
 * stroked, placed by a layout transform. layout() builds the matrix and records the scaled size,
 * rotation and position that draw() uses for the selection gizmo box when highlighted. Hit-testing
 * accepts a point inside that gizmo box or inside the model's local bounds mapped through the
 * matrix. The Paint is static, so colour, style and anti-alias settings are shared by every
 * instance.
 */
package com.obrera.library.widget.editor.editor2d.drawable;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.model2d.Model2D;
import com.obrera.library.model.item.model2d.Model2DPart;
import com.obrera.library.services.Rectangle;
import com.obrera.library.widget.editor.editor2d.drawable.gizmo.DrawableUIGizmo;

public class DrawableModel implements DrawableEditor {
	/**
	 * Shared by all instances; style, colour and stroke width are set again for each part before
	 * drawing.
	 */
	private static final Paint paint = createPaint();
	protected final Matrix matrix = new Matrix();
	private final RectF tempRectF = new RectF();
	private final Vector2 tempVector = new Vector2();
	private final Vector2 size = new Vector2();
	private final Vector2 position = new Vector2();
	private float rotation = 0;
	private final Rectangle box = new Rectangle();
	/**
	 * Set only while drawn highlighted and cleared on a normal draw, so contains() also hits the
	 * gizmo box of a selected model.
	 */
	private Rectangle boundsBox = null;

	/**
	 * When true, layout() replaces the scale with (1, original X scale, 1).
	 */
	private final boolean window;
	protected final Model2D model;
	private final ItemMaterial materials[];

	private static Paint createPaint() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		return paint;
	}

	public DrawableModel(@NonNull Model2D model, ItemMaterial[] materials, boolean window) {
		this.model = model;
		this.materials = materials;
		this.window = window;
	}

	@Override
	public boolean contains(PointF broken) {
		synchronized (matrix) {
			return Helper.contains(boundsBox, broken) || Helper.contains(getBounds(tempRectF, false), matrix, broken);
		}
	}

	@Override
	public void draw(DrawableEditorCanvas canvas, boolean highlight, Item selection) {

		// With objects hidden in the view options, nothing is drawn and boundsBox keeps its last
		// value.
		if (!canvas.viewOptions.objects) {
			return;
		}

		Canvas c = canvas.canvas;

		if (highlight) {
			// Built from the position, size and rotation recorded by the last layout() call.
			boundsBox = DrawableUIGizmo.getItemBox(box, canvas.pixelSize, this.position, this.size, rotation);
			Helper.drawSelected(c, this.box);
		} else {
			boundsBox = null;
		}

		c.save();
		synchronized (matrix) {
			c.concat(matrix);
		}

		draw(c, model);

		c.restore();
	}

	@Override
	public RectF getBounds(RectF rect) {
		return getBounds(rect, true);
	}

	@Override
	public int getLevel() {
		return model.level;
	}

	/**
	 * Bounds are centred on the origin, e.g. size2DHalf {30, 20} gives (-30, -20, 30, 20), then
	 * mapped when checkMatrix is set.
	 */
	private RectF getBounds(RectF rect, boolean checkMatrix) {
		int size2DHalf[] = model.size2DHalf;
		rect.set(-size2DHalf[0], -size2DHalf[1], +size2DHalf[0], +size2DHalf[1]);
		if (checkMatrix) {
			synchronized (matrix) {
				matrix.mapRect(rect);
			}
		}
		return rect;
	}

	@Override
	public void layout(@NonNull ItemLayout layout) {

		if (window) {
			// A copy is changed so the caller's layout is not modified.
			layout = new ItemLayout().set(layout).setScale(1, layout.getScaleX(), 1);
		}

		Vector2 position = this.position;
		synchronized (matrix) {

			// Flip is pre-applied and rotation and translation post-applied, so points are
			// flipped, scaled, rotated, then translated. getScale fills tempVector, whose y is
			// read after the call.
			this.matrix.setScale(layout.getScale(this.tempVector).x, this.tempVector.y);
			this.matrix.preScale(layout.isFlippedHorizontally() ? -1 : +1, layout.isFlippedVertically() ? -1 : +1);

			getBounds(tempRectF, false);
			// Unrotated size times scale: half sizes {30, 20} with scale (2, 1) give (120, 40).
			this.size.set(tempRectF.width(), tempRectF.height()).scl(tempVector);

			this.rotation = layout.getRotationY();
			this.matrix.postRotate(this.rotation);
			this.matrix.postTranslate(layout.getPosition(position).x, position.y);
		}
	}

	/**
	 * Shares the other instance's materials array and copies its matrix; position, size, rotation
	 * and boundsBox keep their defaults until layout() runs.
	 */
	public DrawableModel(DrawableModel another, Model2D model) {
		this(model, another.materials, another.window);
		this.matrix.set(another.matrix);
	}

	public DrawableModel(DrawableModel another, boolean paintAntialias) {
		this(another, another.model);
		// Changes the static paint, so the setting applies to every DrawableModel.
		DrawableModel.paint.setAntiAlias(paintAntialias);
	}

	protected void draw(Canvas c, Model2D model) {
		Paint paint = DrawableModel.paint;
		Model2DPart[] parts = model.parts;
		for (int i = 0; i < parts.length; i++) {
			Model2DPart part = parts[i];

			int partColor = part.getFill(materials);
			// A colour of 0 means no fill for this part; the stroke below is skipped the same way.
			if (partColor != 0) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(partColor);
				c.drawPath(part.path, paint);
			}

			if (part.stroke != 0) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(part.stroke);
				paint.setStrokeWidth(part.strokeWidth);
				c.drawPath(part.path, paint);
			}
		}
	}
}

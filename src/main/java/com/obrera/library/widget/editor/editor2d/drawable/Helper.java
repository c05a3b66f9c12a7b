/*
 * Static helpers for editor hit-testing and selection drawing. Point and rectangle tests against a
 * path rasterise the path, transformed by a matrix, into an integer Region; bounds tests widen a
 * rectangle by an aura kept constant in outer units; polygon tests map the point back into local
 * coordinates. All helpers reuse static scratch objects, each guarded by synchronized on one of
 * them, and the RectF-with-matrix test nests locks: rectFContains, then matrixValues, then region.
 */
package com.obrera.library.widget.editor.editor2d.drawable;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import androidx.annotation.ColorInt;

import com.badlogic.gdx.math.Polygon;
import com.obrera.library.math.Vector2;
import com.obrera.library.services.Rectangle;

class Helper {

	/**
	 * region() returns this shared instance, so its result is valid only while the caller holds
	 * the region lock.
	 */
	private static final Region region = new Region(), regionTemp = new Region();
	private static final Path pathRegion = new Path(), pathContains = new Path();
	private static final Rect rectRegion = new Rect(), rectContains = new Rect();
	private static final RectF rectFRegion = new RectF(), rectFContains = new RectF(), rectFContainsDrawable = new RectF();
	private static final PointF[] points = new PointF[]{new PointF(), new PointF(), new PointF(), new PointF()};
	private static final float[] matrixValues = new float[9], tempFloat4 = new float[4];
	private static final Matrix matrixTemp = new Matrix();

	private static final Path pathArea = new Path();
	private static final Vector2 tempVector = new Vector2();

	private static Paint paint = createPaint(0x6600B368);

	static boolean contains(Polygon polygon, Matrix matrix, PointF get) {
		synchronized (matrixTemp) {
			// A non-invertible matrix, such as one with zero scale, reports no hit; the mapped
			// point goes to pts[2..3], leaving the input in pts[0..1].
			if (matrix.invert(matrixTemp)) {
				float[] pts = tempFloat4;
				pts[0] = get.x;
				pts[1] = get.y;
				matrixTemp.mapPoints(pts, 2, pts, 0, 1);
				return polygon.contains(pts[2], pts[3]);
			}
			return false;
		}
	}

	private static Paint createPaint(@ColorInt int color) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		return paint;
	}

	static void drawSelected(Canvas c, Rectangle box) {
		synchronized (pathArea) {
			Vector2 temp = tempVector;

			pathArea.reset();
			// Java evaluates left to right, so each getter fills temp before temp.y is read.
			pathArea.moveTo(box.getSideStart(Rectangle.Side.Left, temp).x, temp.y);
			pathArea.lineTo(box.getSideEnd(Rectangle.Side.Left, temp).x, temp.y);
			pathArea.lineTo(box.getSideEnd(Rectangle.Side.Right, temp).x, temp.y);
			pathArea.lineTo(box.getSideStart(Rectangle.Side.Right, temp).x, temp.y);
			pathArea.close();

			c.drawPath(pathArea, paint);
		}
	}

	/**
	 * Length of a matrix column: values 0 and 3 give the X scale, values 4 and 1 the Y scale, so
	 * rotation does not change it; a 90-degree rotation with scale 2 gives sqrt(0 + 4) = 2.
	 */
	private static double getMatrixScale(float[] values, int what) {
		return Math.sqrt(Math.pow(values[what], 2) + Math.pow(values[what == 0 ? 3 : 1], 2));
	}

	private static Region region(Path path, Matrix matrix) {
		Region region = Helper.region;

		pathRegion.set(path);
		if (matrix != null) {
			pathRegion.transform(matrix);
		}

		// Region.setPath needs a clip region, so the transformed path's bounds are rounded outward
		// to whole units and used as the clip.
		pathRegion.computeBounds(rectFRegion, true);
		rectFRegion.roundOut(rectRegion);
		regionTemp.set(rectRegion);
		region.setPath(pathRegion, regionTemp);

		return region;
	}

	private static void setRectAura(RectF rect, Matrix matrix, float aura) {
		synchronized (matrixValues) {
			if (matrix != null) {
				matrix.getValues(matrixValues);
				// A negative inset grows the rectangle; dividing by scale keeps the aura fixed in
				// outer units, e.g. aura 10 at scale 2 grows the local rectangle by 5.
				rect.inset(-aura / (float) getMatrixScale(matrixValues, 0), -aura / (float) getMatrixScale(matrixValues, 4));
			} else {
				rect.inset(-aura, -aura);
			}
		}
	}

	static boolean contains(Path path, Matrix matrix, PointF get) {
		synchronized (region) {
			// Coordinates are cast to int, so fractions are truncated before the region test.
			return region(path, matrix).contains((int) get.x, (int) get.y);
		}
	}

	static boolean contains(Path path, Matrix matrix, RectF rect) {
		synchronized (rectContains) {
			rect.roundOut(rectContains);
			return contains(path, matrix, rectContains);
		}
	}

	private static boolean contains(Path path, Matrix matrix, Rect rect) {
		synchronized (region) {
			// op() changes the shared region in place; a non-empty result means the rectangle and
			// path overlap.
			region(path, matrix).op(rect, Region.Op.INTERSECT);
			return !region.isEmpty();
		}
	}

	static boolean contains(DrawableEditor drawable, PointF get) {
		return contains(drawable, get, 10);
	}

	static boolean contains(DrawableEditor drawable, PointF get, float aura) {
		synchronized (rectFContainsDrawable) {
			// getBounds already returns outer coordinates, so no matrix is passed and the aura
			// applies directly.
			drawable.getBounds(rectFContainsDrawable);
			return contains(rectFContainsDrawable, null, get, aura);
		}
	}

	static boolean contains(RectF rect, Matrix matrix, PointF get) {
		return contains(rect, matrix, get, 10);
	}

	/**
	 * A null box, such as an unselected model's gizmo box, never contains the point.
	 */
	static boolean contains(Rectangle box, PointF point) {
		return box != null && box.contains(point.x, point.y);
	}

	static boolean contains(RectF rect, Matrix matrix, PointF get, float aura) {
		synchronized (rectFContains) {
			rectFContains.set(rect);
			setRectAura(rectFContains, matrix, aura);

			if (matrix == null) {
				return rectFContains.contains(get.x, get.y);
			}

			// With a matrix, the widened rectangle is turned into a path so rotation is handled by
			// the region test after transformation.
			points[0].set(rectFContains.left, rectFContains.bottom);
			points[1].set(rectFContains.left, rectFContains.top);
			points[2].set(rectFContains.right, rectFContains.top);
			points[3].set(rectFContains.right, rectFContains.bottom);

			Path path = pathContains;
			path.reset();
			path.moveTo(points[0].x, points[0].y);
			path.lineTo(points[1].x, points[1].y);
			path.lineTo(points[2].x, points[2].y);
			path.lineTo(points[3].x, points[3].y);
			path.close();

			return contains(path, matrix, get);
		}
	}
}

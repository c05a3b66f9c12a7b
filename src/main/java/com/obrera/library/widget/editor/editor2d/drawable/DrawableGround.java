/*
 * Draws a floor polygon in the 2D editor, outlined by the bottom side of the item's walls and
 * shifted by the layout position. reset() rebuilds the path from the walls info, layout() sets a
 * translate-only matrix, and setMaterial() picks a plain colour or loads a bitmap shader
 * asynchronously, raising the loaded flag once the paint is settled. draw() installs any loaded
 * shader, applies the matrix and fills the path with the full or the fast paint, then runs the
 * drawGroundComplete hook. The path and the matrix are each read and written under their own
 * monitor.
 */
package com.obrera.library.widget.editor.editor2d.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.obrera.library.math.Vector2;
import com.obrera.library.model.Texture;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.walls.WallsInfo;
import com.obrera.library.walls.WallsInfoWall;
import com.obrera.library.widget.editor.editor2d.painter.PainterResources;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

public class DrawableGround implements DrawableEditorLoadable {

	/**
	 * Materials using either of these texture names are painted as a flat colour instead of
	 * loading a bitmap shader; the second one forces black.
	 */
	private static final String WHITE_TEXTURE_NAME = "wallp_0";
	private static final String BLACK_TEXTURE_NAME = "wallp_0_1";

	private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
	/**
	 * Used only for fast draws: no dithering or anti-aliasing, and its colour always passes
	 * through setPaintFastColor.
	 */
	private Paint paintFast = new Paint();

	private final Path path = new Path();
	private final Matrix matrix = new Matrix();
	/**
	 * floorHidden suppresses only the fill; drawGroundComplete still runs.
	 */
	private Boolean floorHidden = false, loaded = false;

	protected ItemGround item;

	private PainterResources.LoadInfoShader loadedShader = null;

	public DrawableGround(ItemGround item) {
		this.item = item;

		paint.setStyle(Paint.Style.FILL);

		paintFast.setDither(false);
		paintFast.setAntiAlias(false);
		paintFast.setStyle(Paint.Style.FILL);
		setPaintFastColor(null);

		// reset() calls getPath on the walls info without a null check, so the item must already
		// have walls info here.
		reset();
	}

	/**
	 * A null colour falls back to 0xffaaaaaa. The mask ANDs the alpha byte with 0xaa and keeps RGB,
	 * so an opaque 0xff alpha comes out as 0xaa.
	 */
	private void setPaintFastColor(Integer color) {
		if (color == null) {
			color = 0xffaaaaaa;
		}
		paintFast.setColor(color & 0xaaffffff);
	}

	/**
	 * A cheap test on the mapped bounds widened by 10 units comes first, then the exact path
	 * region under the matrix.
	 */
	@Override
	public boolean contains(PointF point) {
		synchronized (path) {
			return Helper.contains(this, point) && Helper.contains(path, matrix, point);
		}
	}

	/**
	 * The selection flag and item are ignored; the editor always gets the full-quality paint.
	 */
	@Override
	public void draw(DrawableEditorCanvas canvas, boolean selected, Item item) {
		draw(canvas, false);
	}

	@Override
	public RectF getBounds(RectF bounds) {
		synchronized (path) {
			// Bounds are computed in path coordinates and then mapped, which only translates them.
			path.computeBounds(bounds, true);
		}
		matrix.mapRect(bounds);
		return bounds;
	}

	/**
	 * Averages the start and end points of every wall's bottom segment, so shared corners count
	 * twice; e.g. walls (0,0)-(4,0) and (4,0)-(4,4) sum to (12,4), divided by 4 gives (3,1). With
	 * no walls info the result stays (0,0).
	 */
	public Vector2 getCentroid(Vector2 vector) {
		vector.set(0, 0);
		WallsInfo info = item.getWallsInfo();
		if (info != null) {
			WallsInfoWall[] walls = info.get();
			for (WallsInfoWall wall : walls) {
				vector.add(wall.getBottom().getStart());
				vector.add(wall.getBottom().getEnd());
			}
			vector.x /= walls.length * 2;
			vector.y /= walls.length * 2;
		}
		return vector;
	}

	@Override
	public boolean getIsLoaded() {
		return loaded;
	}

	@Override
	public int getLevel() {
		// Ground uses -7, one below the -6 that DrawableWall returns.
		return -7;
	}

	@Override
	public void layout(ItemLayout layout) {
		Vector2 position = new Vector2();
		synchronized (matrix) {
			// Only the position is used; layout rotation and scale do not affect the ground.
			// getPosition fills position before its y is read.
			this.matrix.setTranslate(layout.getPosition(position).x, position.y);
		}
	}

	public void reset() {

		WallsInfo info = item.getWallsInfo();

		synchronized (path) {
			path.reset();

			final Vector2[] polygon = info.getPath(WallsInfoWall.Side.Bottom);

			// The first vertex is both the moveTo point and the first lineTo target, giving one
			// zero-length segment; an empty polygon leaves an empty path.
			if (polygon.length > 0) {
				path.moveTo(polygon[0].x, polygon[0].y);
				for (Vector2 vector : polygon) {
					path.lineTo(vector.x, vector.y);
				}
			}
			path.close();
		}
	}

	public void setFloorHidden(boolean hidden) {
		this.floorHidden = hidden;
	}

	public void setMaterial(final ItemMaterial material) {
		// Loading is marked incomplete and the paint made transparent until one branch below
		// settles the colour or shader.
		loaded = false;
		paint.setColor(Color.TRANSPARENT);

		setPaintFastColor(material.colorDraw);

		Texture texture = material.texture;

		// Null or plain-colour textures finish synchronously; with no colorDraw and a white
		// texture the paint stays transparent.
		if (texture == null || WHITE_TEXTURE_NAME.equals(texture.name) || BLACK_TEXTURE_NAME.equals(texture.name)) {
			if (texture != null && BLACK_TEXTURE_NAME.equals(texture.name)) {
				paint.setColor(Color.BLACK);
			} else if (material.colorDraw != null) {
				paint.setColor(material.colorDraw);
			}
			paint.setShader(null);
			loadedShader = null;
			loaded = true;
		} else {
			// colorDraw is shown as a tint until the shader arrives.
			if (material.colorDraw != null) {
				paint.setColor(material.colorDraw);
			}

			PainterResources.INSTANCE.loadBitmapShader(texture).subscribe(new RxSubscriberSafe<PainterResources.LoadInfoShader>() {
				// Tells onCompleted whether onNext delivered a shader; without one, any previous
				// shader is dropped.
				private boolean wasLoaded = false;

				@Override
				public void onCompleted() {
					if (!wasLoaded) {
						paint.setShader(null);
						loadedShader = null;
					}
					loaded = true;
				}

				@Override
				public void onErrorSafe(Throwable e) {
					// A load error is handled like a completion without a shader, so loaded still
					// becomes true.
					onCompleted();
				}

				@Override
				public void onNext(PainterResources.LoadInfoShader shader) {
					wasLoaded = true;
					loadedShader = new PainterResources.LoadInfoShader(shader, texture);
					// White keeps the bitmap colours unchanged once the shader is applied.
					paint.setColor(Color.WHITE);
				}
			});
		}
	}

	public void setPaint(boolean paintAntialias) {
		paint.setAntiAlias(paintAntialias);
	}

	public void draw(DrawableEditorCanvas canvas, boolean fast) {
		// The field is read once so the null check and setupPaint see the same value even if
		// setMaterial replaces it meanwhile.
		PainterResources.LoadInfoShader loadedShader = this.loadedShader;
		if (loadedShader != null) {
			loadedShader.setupPaint(paint);
		}

		Canvas c = canvas.canvas;

		// save/restore keep the matrix from leaking into later drawables on the shared canvas.
		c.save();
		synchronized (matrix) {
			c.concat(matrix);
		}

		if (!floorHidden) {
			synchronized (path) {
				c.drawPath(path, fast ? paintFast : paint);
			}
		}

		// Runs inside the ground's transform, whether or not the floor is hidden.
		drawGroundComplete(c, canvas.viewOptions);

		c.restore();
	}

	/**
	 * True when the rectangle, rounded outward to whole units, overlaps the path region after the
	 * matrix is applied.
	 */
	public boolean contains(RectF rect) {
		synchronized (path) {
			return Helper.contains(path, matrix, rect);
		}
	}

	/**
	 * Empty hook for subclasses to draw extra content in the ground's coordinates.
	 */
	protected void drawGroundComplete(Canvas c, ViewOptions options) {
	}
}

/*
 * Draws one wall as a closed outline built from the bottom segment's endpoints and the end points
 * of the wall's start and end segment arrays, shifted by the layout position. reset() must run
 * whenever the wall geometry changes: it rebuilds the path, recomputes the local bounds and drops
 * the cached hit polygons. Hit-testing checks the mapped bounds widened by WALL_AURA, then the
 * exact outline, then bands around the top and bottom lines, which keeps thin walls easy to hit.
 * Fill and stroke colours come from setPaint() or fall back to getColorDefault().
 */
package com.obrera.library.widget.editor.editor2d.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.ColorInt;

import com.badlogic.gdx.math.Polygon;
import com.obrera.library.math.LineSegment;
import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.walls.WallsInfoWall;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

public class DrawableWall implements DrawableEditor {

    /**
     * Widens the bounds test and sets each hit band's offset from its line.
     */
    private static final int WALL_AURA = 20;

    private final Matrix matrix = new Matrix();

    protected WallsInfoWall info = null;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Built lazily by getPolygonsBounds and set to null by reset().
     */
    private Polygon[] boundsPolygons = null;
    /**
     * Local-coordinate bounds, updated only when reset() receives non-null info.
     */
    private final RectF bounds = new RectF();

    /**
     * A null colour selects the default fill, or keeps the fill colour for the stroke pass.
     */
    private Integer colorFill = null;
    private Integer colorStroke = null;

    public DrawableWall(WallsInfoWall info) {
        reset(info);
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public DrawableWall(DrawableWall wall) {
        this(wall.info);
        this.matrix.set(wall.matrix);
    }

    /**
     * Each corner is offset from the segment by its direction turned 90 degrees and scaled by
     * WALL_AURA, so with a unit direction a segment (0,0)-(100,0) yields a band 100 long and 40
     * wide.
     */
    private Polygon createPolygonBounds(LineSegment segment, Vector2 tempVector) {

        tempVector.set(segment.getDirection()).rotate90(1).scl(WALL_AURA);

        return new Polygon(new float[]{
                segment.getStart().x - tempVector.x, segment.getStart().y - tempVector.y,
                segment.getStart().x + tempVector.x, segment.getStart().y + tempVector.y,
                segment.getEnd().x + tempVector.x, segment.getEnd().y + tempVector.y,
                segment.getEnd().x - tempVector.x, segment.getEnd().y - tempVector.y,
        });
    }

    private int getColor(boolean broken, boolean selected) {
        return colorFill == null ? getColorDefault(broken, selected) : colorFill;
    }

    protected @ColorInt
    int getColorDefault(boolean broken, boolean selected) {
        // Both defaults have alpha below 255, so without an opaque colorStroke the stroke pass in
        // drawWall is skipped.
        return selected ? 0x6600B368 : 0x335F6975;
    }

    private Polygon[] getPolygonsBounds() {

        Polygon[] polygonsBounds = boundsPolygons;

        if (polygonsBounds == null) {
            WallsInfoWall info = this.info;
            if (info != null) {
                Vector2 tempVector = new Vector2();

                // One scratch vector serves both calls because each polygon copies its values
                // before the next call changes it.
                polygonsBounds = boundsPolygons = new Polygon[] {
                        createPolygonBounds(info.getTop(), tempVector),
                        createPolygonBounds(info.getBottom(), tempVector),
                };
            }
        }

        return polygonsBounds;
    }

    @Override
    public boolean contains(PointF broken) {
        synchronized (matrix) {
            // The cheap bounds test runs first; the path region and bands are only checked for
            // points near the wall.
            if (info != null && Helper.contains(this, broken, WALL_AURA)) {
                synchronized (this.path) {
                    if (Helper.contains(path, matrix, broken)) {
                        return true;
                    }
                }

                Polygon[] polygons = getPolygonsBounds();
                if (polygons != null) {
                    for (Polygon polygon : polygons) {
                        if (Helper.contains(polygon, matrix, broken)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    @Override
    public void draw(DrawableEditorCanvas canvas, boolean selected, Item selection) {

        // && binds tighter than ||: skip when info is null, when the wall is hidden and not
        // selected, or when the wall is zero.
        if (info == null || info.getWall().isHidden() && !selected || info.getWall().isZero()) {
            return;
        }

        Canvas c = canvas.canvas;

        c.save();
        synchronized (matrix) {
            c.concat(matrix);
        }

        // The hidden flag goes in as broken; getColorDefault here ignores it.
        drawWall(c, info.getWall().isHidden(), selected, canvas.viewOptions);

        c.restore();
    }

    protected void drawWall(Canvas c, boolean broken, boolean selected, ViewOptions viewOptions) {
        paint.setColor(getColor(broken, selected));
        // The style is reset because the previous call may have left it at STROKE.
        paint.setStyle(Paint.Style.FILL);

        synchronized (path) {
            c.drawPath(path, paint);
            if (colorStroke != null) {
                paint.setColor(colorStroke);
            }
            // The outline, a hairline at stroke width 0, is drawn only when the chosen colour is
            // fully opaque.
            if (Color.alpha(paint.getColor()) >= 255) {
                paint.setStyle(Paint.Style.STROKE);
                c.drawPath(path, paint);
            }
        }
    }

    @Override
    public RectF getBounds(RectF rect) {
        // With no info the caller's rectangle is returned unchanged.
        if (info != null) {
            rect.set(this.bounds);
            synchronized (matrix) {
                matrix.mapRect(rect);
            }
        }
        return rect;
    }

    @Override
    public int getLevel() {
        return -6;
    }

    @Override
    public void layout(ItemLayout layout) {

        Vector2 position = new Vector2();

        synchronized (matrix) {
            // Only position is applied; wall geometry is already in layout coordinates.
            matrix.setTranslate(layout.getPosition(position).x, position.y);
        }
    }

    public void reset(WallsInfoWall info) {

        this.info = info;

        synchronized (path) {

            path.reset();

            if (info != null) {

                // The outline runs from the bottom start through the start segments' ends, back
                // through the end segments' ends in reverse, to the bottom end.
                path.moveTo(info.getBottom().getStart().x, info.getBottom().getStart().y);

                for (int i = 0; i < info.getStart().length; i++) {
                    path.lineTo(info.getStart()[i].getEnd().x, info.getStart()[i].getEnd().y);
                }

                for (int i = info.getEnd().length - 1; i >= 0; i--) {
                    path.lineTo(info.getEnd()[i].getEnd().x, info.getEnd()[i].getEnd().y);
                }

                path.lineTo(info.getBottom().getEnd().x, info.getBottom().getEnd().y);
                path.close();

                path.computeBounds(bounds, false);
            }
        }

        // Cached bands may belong to the old geometry, so they are rebuilt on the next hit test.
        this.boundsPolygons = null;

    }

    /**
     * Passing null for either colour restores the default behaviour for it.
     */
    public void setPaint(@ColorInt Integer colorFill, @ColorInt Integer colorStroke, boolean paintAntialias) {
        this.colorFill = colorFill;
        this.colorStroke = colorStroke;

        paint.setAntiAlias(paintAntialias);
    }
}

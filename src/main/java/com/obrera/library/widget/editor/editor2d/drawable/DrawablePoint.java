/*
 * Reads the point's position afresh on each call, so hit tests, bounds and drawing follow the
 * point as it moves without any layout step. The touch radius is twice the drawn radius.
 */
package com.obrera.library.widget.editor.editor2d.drawable;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemPoint;

/**
 * An end point of a wall or ruler: a round handle above the walls, hit within its radius and
 * drawn while it or its wall is selected.
 */
public class DrawablePoint implements DrawableEditor {

    /**
     * Touch radius in plan units; the drawn dot uses half of it.
     */
    private static final float RADIUS = 20;

    private final ItemPoint point;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DrawablePoint(final ItemPoint point) {
        this.point = point;
        paint.setColor(0xff00b368);
    }

    @Override
    public boolean contains(final PointF position) {
        // Example: a point at (100, 100) is hit by a touch at (112, 116), which is exactly 20
        // away.
        return point.getPoint(new Vector2(), true).dst(position.x, position.y) <= RADIUS;
    }

    @Override
    public void draw(final DrawableEditorCanvas canvas, final boolean selected, final Item selection) {
        if (selected) {
            final Vector2 position = point.getPoint(new Vector2(), true);
            canvas.canvas.drawCircle(position.x, position.y, RADIUS / 2, paint);
        }
    }

    @Override
    public RectF getBounds(final RectF bounds) {
        final Vector2 position = point.getPoint(new Vector2(), true);
        bounds.set(position.x - RADIUS, position.y - RADIUS, position.x + RADIUS, position.y + RADIUS);
        return bounds;
    }

    @Override
    public int getLevel() {
        // A level below zero, so the handle is drawn before, and hit after, any drawable on level
        // 0 or above.
        return -5;
    }

    @Override
    public void layout(final ItemLayout layout) {
    }
}

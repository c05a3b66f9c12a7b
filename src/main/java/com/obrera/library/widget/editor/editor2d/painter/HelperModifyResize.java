/*
 * start records the item's rotated rectangle at its scaled size, its unscaled size, and how far
 * the touch starts beyond the handled edge. Each execute rebuilds the rectangle from that start
 * with the new size, snaps it, and writes centre and scale back to the layout. stop clears the
 * item, so getInitialized turns false.
 */
package com.obrera.library.widget.editor.editor2d.painter;

import android.graphics.PointF;

import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.services.Rectangle;
import com.obrera.library.widget.editor.helper.HelperSnapping;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

/**
 * Resizes the selected item with a gizmo handle. The side named by the modification stays in
 * place (the corner handle keeps the top-left corner) and the size follows the finger, snapped to
 * the grid; the item's scale and centre are set from the new rectangle.
 */
class HelperModifyResize {

    /**
     * The smallest size a drag can give, so the rectangle never gets a size below 1.
     */
    private static final float SIZE_MIN = 1;

    private final HelperSnapping helperSnapping = new HelperSnapping();
    private final ItemLayout layout = new ItemLayout();
    private final Rectangle rectangleStart = new Rectangle();
    private final Rectangle rectangle = new Rectangle();
    private final Vector2 sizeUnscaled = new Vector2();
    private final Vector2 temp = new Vector2();
    private final Vector2 point = new Vector2();

    private Item item = null;
    private Data.ItemModification type = null;
    private ViewOptions viewOptions = null;
    private float offset = 0;

    boolean getInitialized() {
        return item != null;
    }

    /**
     * The four side types each keep one side fixed; any other type gives null, which selects the
     * diagonal mode.
     */
    private static Rectangle.Side getFixedSide(final Data.ItemModification type) {
        switch (type) {
            case ResizeXFromLeft:
                return Rectangle.Side.Left;
            case ResizeXFromRight:
                return Rectangle.Side.Right;
            case ResizeYFromTop:
                return Rectangle.Side.Top;
            case ResizeYFromBottom:
                return Rectangle.Side.Bottom;
            default:
                return null;
        }
    }

    private float getSize(final Rectangle rectangle, final Vector2 point) {
        final Rectangle.Side side = getFixedSide(type);
        if (side == null) {
            // In diagonal mode, the size is the distance from the start of the top side to the
            // finger.
            return rectangle.getSideStart(Rectangle.Side.Top, temp).sub(point).len();
        }
        return rectangle.getPointDistanceFromSide(side, point);
    }

    private float getSizeStart() {
        final Rectangle.Side side = getFixedSide(type);
        if (side == null) {
            return rectangleStart.getDiagonalLength();
        }
        // A left or right side measures width; a top or bottom side measures height.
        return side == Rectangle.Side.Left || side == Rectangle.Side.Right ? rectangleStart.getWidth() : rectangleStart.getHeight();
    }

    Item[] start(final Item item, final PointF pointInitial, final Data.ItemModification type, final ViewOptions viewOptions) {
        this.item = item;
        this.type = type;
        this.viewOptions = viewOptions == null ? new ViewOptions.Builder().build() : viewOptions;
        if (item == null) {
            return new Item[0];
        }
        item.getLayout(layout);
        item.getSize(sizeUnscaled, false);
        final Vector2 size = item.getSize(new Vector2(), true);
        rectangleStart.set(layout.getPosition(new Vector2()), size.x, size.y).rotate(layout.getRotationY());
        // The handle sits on the gizmo box, outside the item: that distance is kept while dragging.
        offset = getSize(rectangleStart, point.set(pointInitial.x, pointInitial.y)) - getSizeStart();
        return new Item[]{item};
    }

    void execute(final PointF pointNew) {
        final Item item = this.item;
        if (item == null) return;

        // Starting from rectangleStart on every call ties each result to the start state, not to
        // the last frame.
        rectangle.set(rectangleStart);
        final float size = Math.max(SIZE_MIN, getSize(rectangle, point.set(pointNew.x, pointNew.y)) - offset);
        final Rectangle.Side side = getFixedSide(type);
        if (side == null) {
            rectangle.setSizeByDiagonalFromTopLeft(size);
            helperSnapping.snapToGridRectangleSizeDiagonal(viewOptions, rectangle);
        } else {
            rectangle.setSizeFromSide(side, size);
            helperSnapping.snapToGridRectangleSizeFromSide(viewOptions, rectangle, side);
        }

        final Vector2 center = rectangle.getCenter(new Vector2());
        item.getLayout(layout);
        // Example: an unscaled width of 100 and a new width of 300 give scaleX 3; a zero unscaled
        // size keeps the current scale instead of dividing by zero.
        final float scaleX = sizeUnscaled.x > 0 ? rectangle.getWidth() / sizeUnscaled.x : layout.getScaleX();
        final float scaleY = sizeUnscaled.y > 0 ? rectangle.getHeight() / sizeUnscaled.y : layout.getScaleY();
        item.setLayout(layout.setPosition(center.x, center.y).setScale(scaleX, scaleY));
    }

    void stop() {
        item = null;
        type = null;
    }
}

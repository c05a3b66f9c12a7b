/*
 * Rotates one item about its layout position while a pointer moves: start records the item, its
 * layout rotation and the pointer's angle around that position, execute adds the pointer's angle
 * change since then to the starting rotation, and stop ends the gesture.
 */
package com.obrera.library.widget.editor.editor2d.painter;

import android.graphics.PointF;

import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemLayout;

/**
 * Turns the selected item around its centre with the rotate handle, in whole degrees.
 */
class HelperModifyRotate {

    private final ItemLayout layout = new ItemLayout();
    private final Vector2 center = new Vector2();
    private final Vector2 temp = new Vector2();

    private Item item = null;
    private float angleStart = 0;
    private float rotationStart = 0;

    boolean getInitialized() {
        return item != null;
    }

    Item[] start(final Item item, final PointF pointInitial) {
        this.item = item;
        if (item == null) {
            return new Item[0];
        }
        item.getLayout(layout);
        layout.getPosition(center);
        rotationStart = layout.getRotationY();
        angleStart = temp.set(pointInitial.x, pointInitial.y).sub(center).angle();
        return new Item[]{item};
    }

    void execute(final PointF point) {
        final Item item = this.item;
        if (item == null) return;
        final float angle = temp.set(point.x, point.y).sub(center).angle() - angleStart;
        // The result is rounded to whole degrees and wrapped into 0..359. For example, a start of
        // 350 plus 25 gives 375 % 360 = 15, and 10 minus 30 gives -20, which the next line lifts
        // to 340.
        float rotation = Math.round(rotationStart + angle) % 360;
        if (rotation < 0) rotation += 360;
        item.setLayout(item.getLayout(layout).setRotationY(rotation));
    }

    void stop() {
        item = null;
    }
}

/*
 * setup runs before each frame and captures the item's position and the scene bounds; draw uses
 * only that snapshot. The target-lines view option is checked at draw time, so turning it off
 * hides the lines without a new setup.
 */
package com.obrera.library.widget.editor.editor2d.drawable;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.widget.editor.editor2d.Scene2D;
import com.obrera.library.widget.editor.editor2d.painter.Data;

/**
 * While the selected item is dragged (and target lines are on), a horizontal and a vertical line
 * through its centre cross the whole plot, to line it up with other things.
 */
public class DrawableUITargetLines implements DrawableEditorUI {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ItemLayout layout = new ItemLayout();
    private final RectF sceneBounds = new RectF();
    private float x, y;
    private boolean visible = false;

    public DrawableUITargetLines() {
        paint.setColor(0x8800b368);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void setup(final Data data, final Scene2D scene, final Item item, final boolean toImage) {
        final Data.ModifyingSelectedState state = data.getModifyingSelectedState();
        // Hidden when drawing to an exported image, with no selection, when no move is in
        // progress, or when the scene has no project.
        visible = !toImage && item != null && state != null && state.isMoving()
                && scene.getItemProject() != null;
        if (visible) {
            item.getLayout(layout);
            x = layout.getPositionX();
            y = layout.getPositionY();
            // Example: an item at (300, 200) in scene bounds 0 to 1000 by 0 to 800 gives lines
            // from (0, 200) to (1000, 200) and from (300, 0) to (300, 800).
            sceneBounds.set(scene.getBounds());
            // A stroke of one screen dp, whatever the zoom.
            paint.setStrokeWidth(data.getPixelSize());
        }
    }

    @Override
    public boolean contains(final PointF point) {
        // Never hit, so a touch never picks these lines.
        return false;
    }

    @Override
    public void draw(final DrawableEditorCanvas canvas, final boolean selected, final Item item) {
        if (!visible || canvas.viewOptions == null || !canvas.viewOptions.targetLines) return;
        canvas.canvas.drawLine(sceneBounds.left, y, sceneBounds.right, y, paint);
        canvas.canvas.drawLine(x, sceneBounds.top, x, sceneBounds.bottom, paint);
    }

    @Override
    public RectF getBounds(final RectF bounds) {
        bounds.set(sceneBounds);
        return bounds;
    }

    @Override
    public int getLevel() {
        return 664;
    }

    @Override
    public void layout(final ItemLayout layout) {
    }
}

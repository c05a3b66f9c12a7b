package com.obrera.library.widget.editor.editor2d.painter;

import android.graphics.PointF;

import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemPoint;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ItemWindow;
import com.obrera.library.widget.editor.editor2d.Scene2D;
import com.obrera.library.widget.editor.helper.HelperAttachWindow;
import com.obrera.library.widget.editor.helper.HelperSnapping;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Drags the selected item with the finger. The place snaps to the grid; a window snaps onto the
 * nearest room wall and turns to face it; a room takes the items standing in it along; a point
 * of a ground reshapes its walls.
 */
class HelperModifyMove {

    private final HelperSnapping helperSnapping = new HelperSnapping();
    private final HelperAttachWindow helperAttachWindow = new HelperAttachWindow();
    private final ItemLayout layout = new ItemLayout();
    private final Vector2 position = new Vector2();
    private final Vector2 delta = new Vector2();

    private Item item = null;
    private ViewOptions viewOptions = null;
    private final PointF pointStart = new PointF();
    private final Vector2 positionStart = new Vector2();
    private final List<Item> together = new ArrayList<>();
    private final List<Vector2> togetherStart = new ArrayList<>();
    private boolean window = false;

    boolean getInitialized() {
        return item != null;
    }

    Item[] start(final Scene2D scene, final Item item, final PointF pointInitial, final ViewOptions viewOptions) {
        this.item = item;
        this.viewOptions = viewOptions == null ? new ViewOptions.Builder().build() : viewOptions;
        this.pointStart.set(pointInitial);
        this.together.clear();
        this.togetherStart.clear();
        this.window = false;

        if (item == null) {
            return new Item[0];
        }

        final List<Item> items = new ArrayList<>();

        if (item instanceof ItemPoint) {
            ((ItemPoint) item).getPoint(positionStart, true);
            final ItemGround ground = ((ItemPoint) item).getParentGround();
            items.add(ground != null ? ground : item);
            return items.toArray(new Item[0]);
        }

        item.getLayout(layout).getPosition(positionStart);
        items.add(item);

        if (item instanceof ItemRoom) {
            for (ItemNs ns : ((ItemRoom) item).getItemsMovedTogether()) {
                together.add(ns);
                togetherStart.add(ns.getLayout(layout).getPosition(new Vector2()));
                items.add(ns);
            }
        } else if (item instanceof ItemWindow && item.getParentItem() instanceof ItemFloor) {
            window = true;
            helperAttachWindow.start((ItemFloor) item.getParentItem(), (ItemWindow) item, new Vector2(positionStart), this.viewOptions);
        }

        return items.toArray(new Item[0]);
    }

    void execute(final PointF point) {
        final Item item = this.item;
        if (item == null) return;

        position.set(positionStart).add(point.x - pointStart.x, point.y - pointStart.y);

        if (item instanceof ItemPoint) {
            helperSnapping.snapToGridPoint(viewOptions, position);
            ((ItemPoint) item).setPoint(position.x, position.y, true);
            final ItemGround ground = ((ItemPoint) item).getParentGround();
            if (ground != null) {
                for (Item part : ground.getTreeList()) {
                    part.resetDrawable();
                }
            }
            return;
        }

        if (window && helperAttachWindow.move(position, viewOptions)) {
            return;
        }

        helperSnapping.snapToGridPoint(viewOptions, position);
        item.setLayout(item.getLayout(layout).setPosition(position.x, position.y));

        delta.set(position).sub(positionStart);
        for (int i = 0; i < together.size(); i++) {
            final Item moved = together.get(i);
            moved.setLayout(moved.getLayout(layout).setPosition(togetherStart.get(i).x + delta.x, togetherStart.get(i).y + delta.y));
        }
    }

    void stop() {
        if (window) {
            helperAttachWindow.stop();
        }
        item = null;
        window = false;
        together.clear();
        togetherStart.clear();
    }
}

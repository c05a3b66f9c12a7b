/*
 * update is called with the current selection and fills the fields from the item's layout, so each
 * handle's setup can read them. item is left null when there is nothing to show.
 */
package com.obrera.library.widget.editor.editor2d.drawable.gizmo;

import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemPr;
import com.obrera.library.model.item.ItemUnknown;
import com.obrera.library.services.Rectangle;
import com.obrera.library.widget.editor.editor2d.painter.Data;

/**
 * The selected item's place, size and box, read once per frame for all handles.
 */
class GizmoState {

    /**
     * Null while the selection gets no gizmo.
     */
    Item item = null;
    Data.ItemModification activeModification = null;
    final Rectangle box = new Rectangle();
    float pixelSize = 1;
    final Vector2 sizeOnCanvas = new Vector2();
    float rotation = 0;
    final Vector2 position = new Vector2();
    final Vector2 sizeForUser = new Vector2();

    /**
     * Reused on every update to read the item's layout.
     */
    private final ItemLayout layout = new ItemLayout();

    void setActiveModification(final Data.ItemModification activeModification) {
        this.activeModification = activeModification;
    }

    /**
     * Only catalog models, boxes and unknown items get a gizmo. Returns false (and shows none)
     * for anything else.
     */
    boolean update(final Data data, final Item item) {
        if (!(item instanceof ItemNs || item instanceof ItemPr || item instanceof ItemUnknown)) {
            this.item = null;
            return false;
        }
        this.item = item;
        item.getLayout(layout);
        layout.getPosition(position);
        rotation = layout.getRotationY();
        // Read before the box, which is built with it.
        pixelSize = data.getPixelSize();
        DrawableUIGizmo.getItemSize(item, layout, sizeForUser);
        // The canvas size starts out equal to the size shown to the user.
        sizeOnCanvas.set(sizeForUser);
        DrawableUIGizmo.getItemBox(box, pixelSize, position, sizeForUser, rotation);
        return true;
    }
}

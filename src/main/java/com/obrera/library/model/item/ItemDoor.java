package com.obrera.library.model.item;

import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.model2d.Model2D;

/**
 * A window that can be opened and closed and stands on the floor.
 */
public class ItemDoor extends ItemWindow {

    public ItemDoor(String uid, String modelId, Model2D model2D) {
        super(uid, modelId, model2D);
    }

    public ItemDoor(ItemDoor other, ProviderUid providerUid) {
        super(other, providerUid);
    }

    /**
     * Moves the layout's position by the centre of the model's bounds (mirrored by the flips,
     * scaled and turned with the layout), so the model's centre comes to the item's position.
     * closedBounds picks the bounds of the closed model.
     */
    public ItemLayout getLayoutWithOffset(ItemLayout layout, boolean closedBounds) {
        final int[] bounds = getBounds(closedBounds);
        final Vector2 offset = new Vector2(
                bounds[3] * (layout.isFlippedHorizontally() ? -1 : 1) * layout.getScaleX(),
                bounds[4] * (layout.isFlippedVertically() ? -1 : 1) * layout.getScaleY()
        ).rotate(layout.getRotationY());
        return layout.setPosition(layout.getPositionX() - offset.x, layout.getPositionY() - offset.y);
    }
}

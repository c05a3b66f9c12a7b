package com.obrera.library.model.item;

import com.obrera.library.math.Vector2;

/**
 * A measuring line on a floor. It is kept by the editor, not in the project, and has no thickness.
 */
public class ItemRuler extends ItemWall {

    public ItemRuler(Vector2 start, Vector2 end, ItemFloor floor) {
        super(null, new ItemPoint(null, start.x, start.y), new ItemPoint(null, end.x, end.y), 0);
        setParentItem(floor);
    }

    public ItemRuler(ItemRuler other, ProviderUid providerUid) {
        super(other, providerUid);
        setParentItem(other.getParentItem());
    }
}

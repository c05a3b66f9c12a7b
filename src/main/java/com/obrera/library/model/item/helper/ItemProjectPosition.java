/*
 * Computes the centre of the axis-aligned bounding box of a set of items in plan. Grounds
 * contribute every point of every wall they contain; any other item contributes the rectangle of
 * its plan size centred on its layout position. The caller may pass scratch layout and output
 * objects to avoid allocation, and gets null when nothing contributed.
 */
package com.obrera.library.model.item.helper;

import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemPoint;
import com.obrera.library.model.item.ItemWall;

/**
 * Positions of groups of items in a floor.
 */
public class ItemProjectPosition {

    /**
     * The centre of the box around the items: grounds by their wall points, other items by their
     * position and plan size. layout and out may be null; null when no item counts.
     */
    public static Vector2 getCenter(Item[] items, ItemLayout layout, Vector2 out) {
        // A fresh layout serves as scratch space when none is given.
        if (layout == null) {
            layout = new ItemLayout();
        }
        if (out == null) {
            out = new Vector2();
        }
        final Vector2 position = new Vector2();
        final Vector2 size = new Vector2();
        // Bounds start at opposite extremes so the first point sets both ends; -Float.MAX_VALUE is
        // used because Float.MIN_VALUE is the smallest positive float, not the most negative.
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        // Stays false when every item is null or every ground has no wall points, so the extreme
        // start values are never averaged into a centre.
        boolean found = false;
        // The array itself must not be null; null elements are skipped.
        for (Item item : items) {
            if (item == null) {
                continue;
            }
            if (item instanceof ItemGround) {
                for (ItemWall wall : ((ItemGround) item).getChildren()) {
                    for (ItemPoint point : wall.getPoints()) {
                        point.getPoint(position, true);
                        minX = Math.min(minX, position.x);
                        minY = Math.min(minY, position.y);
                        maxX = Math.max(maxX, position.x);
                        maxY = Math.max(maxY, position.y);
                        found = true;
                    }
                }
            } else {
                item.getLayout(layout).getPosition(position);
                item.getSize(size, true);
                // Example: position (10, 4) and size (2, 6) span x 9 to 11 and y 1 to 7.
                minX = Math.min(minX, position.x - size.x / 2);
                minY = Math.min(minY, position.y - size.y / 2);
                maxX = Math.max(maxX, position.x + size.x / 2);
                maxY = Math.max(maxY, position.y + size.y / 2);
                found = true;
            }
        }
        // Example: a box of x 9 to 11 and y 1 to 7 gives the centre (10, 4), written into out.
        return found ? out.set((minX + maxX) / 2, (minY + maxY) / 2) : null;
    }
}

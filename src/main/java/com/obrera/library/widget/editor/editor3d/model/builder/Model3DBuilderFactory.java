/*
 * Maps an item to the builder that draws it by checking its type in a fixed order, where the first
 * matching branch wins. A null or unmatched item gets null. The offset and floor flags reach only
 * the ground builder, and the wall part only the wall builder.
 */
package com.obrera.library.widget.editor.editor3d.model.builder;

import androidx.annotation.Nullable;

import com.obrera.library.math.Vector3;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemGrid;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemPr;
import com.obrera.library.model.item.ItemUnknown;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.walls.WallsBuilder3D;

/**
 * Picks the builder for an item; items with nothing of their own to draw (floors, points,
 * rulers, hidden walls) get none.
 */
public class Model3DBuilderFactory {

    @Nullable
    public Model3DBuilder factory(@Nullable Item item, float zOffset, boolean isOnActiveFloor, boolean ceiling, WallsBuilder3D.WallPart wallPart) {
        if (item instanceof ItemWall) {
            final ItemWall wall = (ItemWall) item;
            // A wall is built only when it is visible, of non-zero size and its parent is a ground
            // item.
            return wall.isHidden() || wall.isZero() || !(wall.getParentItem() instanceof ItemGround) ? null : new Model3DBuilderWall(wall, wallPart);
        } else if (item instanceof ItemGround) {
            return new Model3DBuilderGround((ItemGround) item, zOffset, isOnActiveFloor, ceiling);
        } else if (item instanceof ItemGrid) {
            return new Model3DBuilderGrid((ItemGrid) item);
        } else if (item instanceof ItemPr) {
            final ItemPr pr = (ItemPr) item;
            // The layout scale is multiplied by 100 / textureMapping: a textureMapping of 100
            // keeps it and 50 doubles it, tiling the texture twice as often across the box.
            return new Model3DBuilderPr(pr, pr.getMaterials(), pr.getLayout(new ItemLayout()).getScale(new Vector3()).scl(100f / pr.textureMapping));
        } else if (item instanceof ItemUnknown) {
            return new Model3DBuilderUnknown();
        } else if (item instanceof ItemNs) {
            return new Model3DBuilderModel((ItemNs) item);
        }
        return null;
    }
}

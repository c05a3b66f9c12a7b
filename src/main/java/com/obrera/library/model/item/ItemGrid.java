package com.obrera.library.model.item;

import android.graphics.PointF;

import com.obrera.library.math.Vector2;

/**
 * The plot area with its material; the grid of the plan is laid over it. new ItemGrid(earth)
 * stands for the grid over the project's earth.
 */
public class ItemGrid extends Item {
    protected final Vector2 size = new Vector2();
    protected ItemMaterial material;

    protected ItemGrid(String uid, Vector2 size, ItemMaterial material) {
        super(uid);
        this.size.set(size);
        this.material = material;
    }

    public ItemGrid(ItemEarth earth) {
        this(null, earth.size, earth.material);
        setLayout(earth.getLayout(new ItemLayout()));
    }

    public PointF getSize() {
        return new PointF(size.x, size.y);
    }

    public Vector2 getSize(Vector2 out) {
        return out.set(size);
    }

    @Override
    public Vector2 getSize(Vector2 out, boolean scaled) {
        return getSize(out);
    }

    public ItemMaterial getMaterial() {
        return material;
    }

    @Override
    public ItemMaterial[] getMaterials() {
        return material == null ? new ItemMaterial[0] : new ItemMaterial[]{material};
    }
}

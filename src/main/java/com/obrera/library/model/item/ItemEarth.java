package com.obrera.library.model.item;

import com.obrera.library.math.Vector2;

/**
 * The plot of a project, drawn under the active floor together with the floor below it.
 */
public class ItemEarth extends ItemGrid {
    public static final Vector2 DEFAULT_SIZE = new Vector2(3000, 3000);

    private ItemFloor floorBefore = null;

    public ItemEarth(String uid, Vector2 size, ItemMaterial material) {
        super(uid, size == null ? DEFAULT_SIZE : size, material);
    }

    public ItemEarth(ItemEarth other, ProviderUid providerUid) {
        super(other.uid, other.size, ItemMaterial.clone(other.material));
        if (providerUid != null) {
            uid = providerUid.createUid();
        }
        setLayout(other.getLayout(new ItemLayout()));
    }

    public void setSize(Vector2 size) {
        this.size.set(size);
        resetDrawable();
    }

    public void setMaterial(ItemMaterial material) {
        this.material = material;
        resetDrawable();
    }

    public ItemFloor getFloorBefore() {
        return floorBefore;
    }

    /**
     * Sets the floor shown under the active one (null for none) and returns this earth.
     */
    public Item setFloorBefore(ItemFloor floor) {
        if (floorBefore != floor) {
            floorBefore = floor;
            resetDrawable();
        }
        return this;
    }
}

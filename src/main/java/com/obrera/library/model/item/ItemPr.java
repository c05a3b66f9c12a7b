package com.obrera.library.model.item;

import androidx.annotation.NonNull;

import com.obrera.library.math.Vector2;

/**
 * A box made in the editor. Scale 1 is a cube of SIZE; its faces have materials named top,
 * bottom, left, right, front, back, and "all" for a material on every face. textureMapping is the
 * texture scale in percent.
 */
public class ItemPr extends Item {
    public static final float SIZE = 100;

    public int textureMapping = 100;

    private ItemMaterial[] materials = new ItemMaterial[0];

    public ItemPr(String uid) {
        super(uid);
    }

    public ItemPr(ItemPr other, ProviderUid providerUid) {
        super(other, providerUid);
        this.textureMapping = other.textureMapping;
        this.materials = ItemMaterial.clone(other.materials);
    }

    @NonNull
    @Override
    public ItemMaterial[] getMaterials() {
        return materials;
    }

    public void setMaterials(ItemMaterial[] materials) {
        this.materials = materials == null ? new ItemMaterial[0] : materials;
    }

    @Override
    public Vector2 getSize(Vector2 out, boolean scaled) {
        out.set(SIZE, SIZE);
        if (scaled) {
            final ItemLayout layout = getLayout(new ItemLayout());
            out.scl(layout.getScaleX(), layout.getScaleY());
        }
        return out;
    }
}

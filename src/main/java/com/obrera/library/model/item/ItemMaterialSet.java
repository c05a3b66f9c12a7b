package com.obrera.library.model.item;

/**
 * A named choice of materials for a catalog model.
 */
public class ItemMaterialSet {
    public final String title;
    public final ItemMaterial[] materials;

    public ItemMaterialSet(String title, ItemMaterial[] materials) {
        this.title = title;
        this.materials = materials;
    }

    /**
     * The set's title; a set without one shows the title of the given set.
     */
    public String getTitle(ItemMaterialSet defaultSet) {
        if (title != null && !title.trim().isEmpty()) {
            return title;
        }
        return defaultSet == null || defaultSet == this || defaultSet.title == null ? "" : defaultSet.title;
    }
}

package com.obrera.library.model.item;

/**
 * The material sets of a catalog model, in catalog order.
 */
public class ItemMaterialSets {
    private final ItemMaterialSet[] sets;

    public ItemMaterialSets(ItemMaterialSet[] sets) {
        this.sets = sets == null ? new ItemMaterialSet[0] : sets;
    }

    public ItemMaterialSet[] get() {
        return sets.clone();
    }
}

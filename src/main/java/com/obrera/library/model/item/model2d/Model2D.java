/*
 * Holds a 2D model's parts, materials, level, height over the floor, two-sidedness and integer
 * bounds, and derives half of its 2D footprint when built. The second constructor keeps everything
 * from another model but swaps in new parts, sharing every array by reference.
 */
package com.obrera.library.model.item.model2d;

import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemMaterialSets;

public class Model2D {

    public final ItemMaterial[] materials;
    public final ItemMaterialSets materialSets;
    public final int level;
    public final Model2DPart[] parts;
    public final float overTheFloor;
    public final boolean doubleSided;

    public final int[] bounds;
    public final int[] boundsClosed;
    public final int[] size2DHalf;

    public Model2D(
        Model2DPart[] parts, int level,
        ItemMaterial[] materials, ItemMaterialSets materialSets,
        float overTheFloor, boolean doubleSided,
        int[] bounds, int[] boundsClosed,
        int[] size2D
    ) {
        this.overTheFloor = overTheFloor;
        this.materials = materials;
        this.materialSets = materialSets;
        this.level = level;
        this.parts = parts;
        this.bounds = bounds;
        this.boundsClosed = boundsClosed;
        this.doubleSided = doubleSided;
        // The footprint comes from size2D when given, otherwise from the first two bounds entries,
        // which must then exist.
        this.size2DHalf = new int[2];

        if (size2D == null) {
            this.size2DHalf[0] = bounds[0];
            this.size2DHalf[1] = bounds[1];
        } else {
            this.size2DHalf[0] = size2D[0];
            this.size2DHalf[1] = size2D[1];
        }

        // Halves are rounded up, so a width of 101 gives ceil(50.5) = 51.
        this.size2DHalf[0] = (int) Math.ceil(this.size2DHalf[0] / 2f);
        this.size2DHalf[1] = (int) Math.ceil(this.size2DHalf[1] / 2f);
    }

    /**
     * Shares the other model's arrays, size2DHalf included, so changing an element in either model
     * affects both.
     */
    public Model2D(Model2D other, Model2DPart... parts) {
        this.overTheFloor = other.overTheFloor;
        this.materials = other.materials;
        this.materialSets = other.materialSets;
        this.level = other.level;
        this.parts = parts;
        this.bounds = other.bounds;
        this.boundsClosed = other.boundsClosed;
        this.doubleSided = other.doubleSided;
        this.size2DHalf = other.size2DHalf;
    }
}

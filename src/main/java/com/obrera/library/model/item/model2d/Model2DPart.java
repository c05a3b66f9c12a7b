package com.obrera.library.model.item.model2d;

import android.graphics.Path;

import com.obrera.library.model.item.ItemMaterial;

/**
 * One shape of a 2D model symbol. The fill is the draw colour of the item's material at the
 * given position, or the part's own fill colour; 0 means no fill, a stroke of 0 no outline.
 */
public class Model2DPart {
    public final Path path;
    public final int fill;
    public final Integer material;
    public final int stroke;
    public final float strokeWidth;

    public Model2DPart(Path path, int fill, Integer material, int stroke, float strokeWidth) {
        this.path = path;
        this.fill = fill;
        this.material = material;
        this.stroke = stroke;
        this.strokeWidth = strokeWidth;
    }

    public int getFill(ItemMaterial[] materials) {
        if (material != null && materials != null) {
            final ItemMaterial itemMaterial = ItemMaterial.get(materials, material);
            if (itemMaterial != null && itemMaterial.colorDraw != null) {
                return itemMaterial.colorDraw;
            }
        }
        return fill;
    }
}

package com.obrera.library.model.item;

import androidx.annotation.NonNull;

import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.catalog.CatalogItem;
import com.obrera.library.model.item.model2d.Model2D;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditor;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableModel;
import com.obrera.library.widget.editor.editor2d.drawable.DrawablesEditor;

import java.util.ArrayList;
import java.util.List;

/**
 * A placed catalog model. Its 2D model gives the plan symbol, the size, the bounds and the
 * default materials; the item keeps its own copy of the materials.
 */
public class ItemNs extends Item {
    private final String modelId;
    private final Model2D model2D;
    private ItemMaterial[] materials;
    private boolean closed = false;
    private String attachedTo = null;

    public ItemNs(String uid, String modelId, Model2D model2D) {
        super(uid);
        this.modelId = modelId;
        this.model2D = model2D;
        this.materials = model2D == null ? new ItemMaterial[0] : ItemMaterial.clone(model2D.materials);
    }

    public ItemNs(ItemNs other, ProviderUid providerUid) {
        super(other, providerUid);
        this.modelId = other.modelId;
        this.model2D = other.model2D;
        this.materials = ItemMaterial.clone(other.materials);
        this.closed = other.closed;
        this.attachedTo = other.attachedTo;
    }

    public String getModelId() {
        return modelId;
    }

    public Model2D getModel2D() {
        return model2D;
    }

    public boolean getModelDoubleSided() {
        return model2D != null && model2D.doubleSided;
    }

    public boolean getClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    /**
     * The uid of the wall (windows) or room (other models) this model moves with, or null.
     */
    public String getAttachedTo() {
        return attachedTo;
    }

    public void setAttachedTo(String attachedTo) {
        this.attachedTo = attachedTo;
    }

    /**
     * Size (x, y, z) and centre (x, y, z) of the model in plan units, for the open or closed
     * state. A model without closed bounds uses its open ones.
     */
    public int[] getBounds(boolean closed) {
        if (model2D == null) {
            return new int[6];
        }
        return closed && model2D.boundsClosed != null ? model2D.boundsClosed : model2D.bounds;
    }

    @NonNull
    @Override
    public ItemMaterial[] getMaterials() {
        return materials == null ? new ItemMaterial[0] : materials;
    }

    public void setMaterials(ItemMaterial[] materials) {
        this.materials = materials == null ? new ItemMaterial[0] : materials;
        resetDrawable();
    }

    /**
     * The material slots of the model as the catalog has them now, each with the item's own
     * material of that name when it has one. Without the catalog model, the item's materials.
     */
    public ItemMaterial[] getMaterialsEditable(BuiltInDataManager builtInDataManager) {
        final CatalogItem catalogItem = builtInDataManager.getCatalogItem(modelId);
        final Model2D model = catalogItem == null ? null : builtInDataManager.getModel2D(catalogItem);
        if (model == null || model.materials == null) {
            return getMaterials();
        }
        final List<ItemMaterial> list = new ArrayList<>();
        for (ItemMaterial slot : model.materials) {
            if (slot == null) {
                continue;
            }
            ItemMaterial own = null;
            for (ItemMaterial material : getMaterials()) {
                if (material != null && material.name != null && material.name.equals(slot.name)) {
                    own = material;
                    break;
                }
            }
            list.add(own != null ? own : slot);
        }
        return list.toArray(new ItemMaterial[0]);
    }

    /**
     * The plan size of the 2D model, times the layout scale when scaled.
     */
    @Override
    public Vector2 getSize(Vector2 out, boolean scaled) {
        if (model2D == null) {
            return out.set(0, 0);
        }
        out.set(model2D.size2DHalf[0] * 2, model2D.size2DHalf[1] * 2);
        if (scaled) {
            final ItemLayout layout = getLayout(new ItemLayout());
            out.scl(layout.getScaleX(), layout.getScaleY());
        }
        return out;
    }

    @Override
    protected DrawablesEditor createDrawables() {
        if (model2D == null) {
            return null;
        }
        return DrawablesEditor.create(new DrawableEditor[]{new DrawableModel(model2D, getMaterials(), this instanceof ItemWindow)});
    }
}

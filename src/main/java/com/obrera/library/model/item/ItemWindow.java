package com.obrera.library.model.item;

import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector3;
import com.obrera.library.model.item.model2d.Model2D;

/**
 * A model set into a wall. Its layout's x scale stretches it along the wall; in the plan that is
 * the model's y axis.
 */
public class ItemWindow extends ItemNs {

    public ItemWindow(String uid, String modelId, Model2D model2D) {
        super(uid, modelId, model2D);
    }

    public ItemWindow(ItemWindow other, ProviderUid providerUid) {
        super(other, providerUid);
    }

    /**
     * Width along the wall, depth and height of the model in plan units, with the layout's x and
     * z scale.
     */
    public Vector3 getSize(Vector3 out) {
        final int[] bounds = getBounds(getClosed());
        final ItemLayout layout = getLayout(new ItemLayout());
        return out.set(bounds[0] * layout.getScaleX(), bounds[1], bounds[2] * layout.getScaleZ());
    }

    /**
     * The height of the model before scaling.
     */
    public float getHeight3DModel() {
        return getBounds(getClosed())[2];
    }

    /**
     * The footprint in the floor: the plan box of the model, stretched along the wall, turned and
     * moved by the layout.
     */
    public Polygon getPolygon(Polygon out) {
        final Model2D model2D = getModel2D();
        final float halfX = model2D == null ? 0 : model2D.size2DHalf[0];
        final float halfY = model2D == null ? 0 : model2D.size2DHalf[1];
        final ItemLayout layout = getLayout(new ItemLayout());
        out.setVertices(new float[]{
                -halfX, -halfY,
                halfX, -halfY,
                halfX, halfY,
                -halfX, halfY
        });
        out.setOrigin(0, 0);
        out.setScale(1, layout.getScaleX());
        out.setRotation(layout.getRotationY());
        out.setPosition(layout.getPositionX(), layout.getPositionY());
        return out;
    }
}

/*
 * Derives 3D layouts, bounding boxes and placeholder transforms from items' 2D layout data and
 * integer bounds arrays. The methods share static scratch vectors, matrices and one layout, and
 * every method that writes them holds the static lock. Results go into caller-supplied objects.
 * The boundingBox overloads feed the placeholder methods with a box in 3D axes, built from the
 * item's open or closed bounds.
 */
package com.obrera.library.model.item.helper;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemDoor;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemPr;
import com.obrera.library.model.item.ItemWindow;

public class ItemLayout3DHelper {

    /**
     * Scratch objects shared by all callers; they are only touched while the lock is held, and the
     * nested lock taken by boundingBox is reentrant.
     */
    private static final Vector3 vector = new Vector3();
    private static final Vector3 temp0 = new Vector3();
    private static final Vector3 temp1 = new Vector3();
    private static final Vector3 temp2 = new Vector3();
    private static final Vector3 temp3 = new Vector3();
    private static final BoundingBox bounds = new BoundingBox();
    private static final Matrix4 matrix = new Matrix4();
    private static final Matrix4 matrixTemp = new Matrix4();
    private static final ItemLayout layoutTemp = new ItemLayout();

    private static final Object lock = new Object();

    /**
     * Uses the closed or open bounds according to the item's current closed state.
     */
    private static BoundingBox boundingBox(ItemNs item, BoundingBox out) {
        return boundingBox(item.getBounds(item.getClosed()), out);
    }

    /**
     * Fills the given layout from the item and then adjusts it for 3D. A primitive is raised by 50
     * times its Z scale, so scaleZ 2 lifts it by 100. For windows the pitch and roll are zeroed
     * and the yaw turned by 90.
     */
    public static ItemLayout item(Item item, ItemLayout layout) {

        item.getLayout(layout);

        if (item instanceof ItemPr) {

            synchronized (ItemLayout3DHelper.lock) {
                layout.getPosition(vector);
                layout.setPosition(vector.x, vector.y, vector.z + layout.getScaleZ() * 50);
            }
        } else if (item instanceof ItemNs) {
            if (item instanceof ItemWindow) {
                layout.setRotation(0, layout.getRotationY() + 90, 0);

                // Exactly one flip reverses facing, so yaw 30 flipped only horizontally becomes
                // 120 and then -60.
                if (layout.isFlippedVertically() != layout.isFlippedHorizontally()) {
                    layout.setRotationY(layout.getRotationY() - 180);
                }

                if (item instanceof ItemDoor) {
                    // Doors are only reached inside the window branch. The adjusted yaw is saved
                    // because the layout is refilled from the item with the door offset, and the
                    // yaw is restored afterwards.
                    float y = layout.getRotationY();
                    ((ItemDoor) item).getLayoutWithOffset(item.getLayout(layout), true);
                    layout.setRotation(0, y, 0);
                }

                // Windows and doors keep their X and Z scale, but Y scale is forced to 1.
                layout.setScale(layout.getScaleX(), 1, layout.getScaleZ());
            }
        }

        return layout;
    }

    /**
     * The item must be an ItemNs, or the cast fails. The input box, usually a unit box, is scaled
     * to the item's 3D box size. It is then moved to the box centre in X and Z and raised to half
     * the height times the layout's Z scale: height 2 with scaleZ 1.5 puts the centre at 1.5.
     */
    public static BoundingBox placeholderBounds(Item item, BoundingBox input, BoundingBox bounds) {
        synchronized (ItemLayout3DHelper.lock) {
            ItemLayout layout = layoutTemp;
            item.getLayout(layout);

            float height = layout.getScaleZ();

            ItemNs i = ((ItemNs) item);
            BoundingBox box = ItemLayout3DHelper.bounds;
            boundingBox(i, box);

            // mulLeft puts the translation after the scaling, so the box is sized first and then
            // moved.
            return bounds.set(input).mul(ItemLayout3DHelper.matrix
                .setToScaling(box.getWidth(), box.getHeight(), box.getDepth())
                .mulLeft(matrixTemp.setToTranslation(box.getCenterX(), box.getHeight() / 2f * height, box.getCenterZ()))
            );
        }
    }

    /**
     * Overwrites transform with a scale to the box size followed by a move to the box centre;
     * unlike placeholderBounds, Y uses the real centre. tempMatrix is overwritten too.
     */
    public static void transformPlaceholder(Item item, Matrix4 transform, Matrix4 tempMatrix) {
        synchronized (ItemLayout3DHelper.lock) {
            ItemNs itemNs = (ItemNs) item;

            final BoundingBox bounds = ItemLayout3DHelper.bounds;
            boundingBox(itemNs, bounds);

            ItemLayout3DHelper.vector.set(bounds.getWidth(), bounds.getHeight(), bounds.getDepth());
            Vector3 scale = ItemLayout3DHelper.vector;
            transform.setToScaling(scale.x, scale.y, scale.z);

            ItemLayout3DHelper.vector.set(bounds.getCenterX(), bounds.getCenterY(), bounds.getCenterZ());
            Vector3 origin = ItemLayout3DHelper.vector;
            transform.mulLeft(tempMatrix.setToTranslation(origin.x, origin.y, origin.z));
        }
    }

    /**
     * raw needs at least six entries: a size triple and a centre triple. After to3DScale, the
     * halved size is spread around the centre, and 2D y is mapped to negative 3D z. With scaled
     * size (2,1,0.8) and centre (0,0,0.4), min is (-1,0,-0.5) and max is (1,0.8,0.5).
     */
    public static BoundingBox boundingBox(int[] raw, BoundingBox out) {
        synchronized (ItemLayout3DHelper.lock) {
            ItemLayout3DHelper.temp0.set(raw[0], raw[1], raw[2]);
            ItemLayout.to3DScale(ItemLayout3DHelper.temp0).scl(.5f);

            ItemLayout3DHelper.temp3.set(raw[3], raw[4], raw[5]);
            ItemLayout.to3DScale(ItemLayout3DHelper.temp3);

            return out.set(
                temp1.set(temp3.x - temp0.x, temp3.z - temp0.z, -temp3.y - temp0.y),
                temp2.set(temp3.x + temp0.x, temp3.z + temp0.z, -temp3.y + temp0.y)
            );
        }
    }
}

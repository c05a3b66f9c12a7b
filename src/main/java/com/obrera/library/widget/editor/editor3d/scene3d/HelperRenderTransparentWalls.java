package com.obrera.library.widget.editor.editor3d.scene3d;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.model.NodePart;
import com.badlogic.gdx.math.Vector3;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.widget.editor.editor3d.model.Model3DInstance;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * See-through walls: with the option on, wall parts between the camera and the middle of the
 * view turn translucent, so the rooms behind stay visible. Runs before each frame.
 */
public class HelperRenderTransparentWalls {
    static final float OPACITY = 0.25f;
    private final Vector3 center = new Vector3();
    private final Vector3 temp = new Vector3();
    private volatile List<Model3DInstance> transparent = new ArrayList<>();
    private final Map<Material, BlendingAttribute> blendingAdded = new IdentityHashMap<>();

    public void render(ViewOptions options, Camera camera, Scene3DRenderData renderData) {
        final List<Model3DInstance> now = new ArrayList<>();
        if (options.transparentWalls) {
            for (Model3DInstance instance : renderData.list) {
                if (instance.item instanceof ItemWall && isBetween(camera.position, camera.direction, instance.bounds.getCenter(center))) {
                    now.add(instance);
                }
            }
        }
        for (Model3DInstance instance : transparent) {
            if (!now.contains(instance)) setTransparent(instance, false);
        }
        for (Model3DInstance instance : now) {
            if (!transparent.contains(instance)) setTransparent(instance, true);
        }
        transparent = now;
    }

    boolean isTransparent(Model3DInstance instance) {
        return transparent.contains(instance);
    }

    /**
     * A wall is in the way when its centre lies in front of the camera, closer than the point the
     * camera looks at on the floor below it.
     */
    boolean isBetween(Vector3 position, Vector3 direction, Vector3 point) {
        temp.set(point).sub(position);
        final float along = temp.dot(direction);
        if (along <= 0) return false;
        // Distance to the floor (y = 0) along the view; a camera looking up has no such point.
        final float toFloor = direction.y < 0 ? -position.y / direction.y : Float.MAX_VALUE;
        return along < toFloor;
    }

    private void setTransparent(Model3DInstance instance, boolean transparent) {
        for (Node node : instance.instance.nodes) {
            for (NodePart part : node.parts) {
                final Material material = part.material;
                if (transparent) {
                    if (!material.has(BlendingAttribute.Type)) {
                        final BlendingAttribute blending = new BlendingAttribute(OPACITY);
                        material.set(blending);
                        blendingAdded.put(material, blending);
                    }
                } else if (blendingAdded.remove(material) != null) {
                    material.remove(BlendingAttribute.Type);
                }
            }
        }
    }
}

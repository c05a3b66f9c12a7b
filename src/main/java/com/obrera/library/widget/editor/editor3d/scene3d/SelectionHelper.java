package com.obrera.library.widget.editor.editor3d.scene3d;

import android.graphics.PointF;

import androidx.annotation.Nullable;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.DepthTestAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.math.collision.Ray;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.widget.editor.Editor;
import com.obrera.library.widget.editor.editor3d.model.Model3DInstance;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks items with a ray and keeps the selection: the selected item's instances and one
 * translucent copy of them in the selection colour, drawn over the item.
 */
public class SelectionHelper {
    private final EditorHelperAdapter editor;
    private final LogRecordManager logRecordManager;
    private Model3DInstance[] selected = null;
    private Model3DInstance selection = null;

    public SelectionHelper(EditorHelperAdapter editor, LogRecordManager logRecordManager) {
        this.editor = editor;
        this.logRecordManager = logRecordManager;
    }

    /**
     * The selection is dropped; the instances of the new list carry no selection state.
     */
    public void clearSelect(Model3DInstance[] list) {
        selected = null;
        selection = null;
    }

    public void dispose() {
        clearSelect(null);
    }

    public boolean getIsOnSelected(Ray ray) {
        final Model3DInstance[] selected = this.selected;
        if (selected == null) return false;
        final Vector3 point = new Vector3();
        for (Model3DInstance instance : selected) {
            if (distance(ray, instance, point) >= 0) return true;
        }
        return false;
    }

    @Nullable
    public Model3DInstance[] getSelected() {
        return selected;
    }

    @Nullable
    public Model3DInstance getSelection() {
        return selection;
    }

    /**
     * A tap: the nearest item on the ray is handed to the editor. Grids and walls made
     * see-through are skipped. False when nothing was hit.
     */
    public boolean requestSelect(PointF point, Ray ray, Scene3DRenderData renderData, HelperRenderTransparentWalls transparentWalls) {
        if (!editor.canSelect()) return false;
        final Item item = pick(ray, renderData.list, transparentWalls);
        editor.selectItem(item);
        return item != null;
    }

    /**
     * False when no instance of the item is in the list; the selection is then cleared.
     */
    public boolean setSelected(Application application, Item item, Model3DInstance[] list) {
        final List<Model3DInstance> instances = new ArrayList<>();
        if (item != null) {
            for (Model3DInstance instance : list) {
                if (instance.item == item) instances.add(instance);
            }
        }
        if (instances.isEmpty()) {
            clearSelect(list);
            return false;
        }
        selected = instances.toArray(new Model3DInstance[0]);
        selection = createSelection(selected);
        return true;
    }

    /**
     * Copies of the instances' nodes (the meshes are shared), all in the selection colour. Parts
     * of one item share one transform.
     */
    private static Model3DInstance createSelection(Model3DInstance[] instances) {
        final Model3DInstance first = instances[0];
        final ModelInstance copy = new ModelInstance(first.instance, first.instance.transform);
        for (int i = 1; i < instances.length; i++) {
            final ModelInstance part = new ModelInstance(instances[i].instance);
            copy.nodes.addAll(part.nodes);
            copy.materials.addAll(part.materials);
        }
        final Color color = new Color();
        Color.argb8888ToColor(color, Editor.COLOR_SELECTED);
        for (Material material : copy.materials) {
            material.remove(TextureAttribute.Diffuse);
            material.set(ColorAttribute.createDiffuse(color.r, color.g, color.b, 1f));
            material.set(new BlendingAttribute(color.a));
            material.set(new DepthTestAttribute(GL20.GL_LEQUAL, false));
        }
        return new Model3DInstance(first, copy);
    }

    /**
     * The item whose instance the ray meets first, or null. A room's ceiling (sublayer 3 of
     * Model3DBuilderGround) lets the ray through to what stands under it.
     */
    @Nullable
    static Item pick(Ray ray, Model3DInstance[] list, @Nullable HelperRenderTransparentWalls transparentWalls) {
        final Vector3 point = new Vector3();
        Item nearest = null;
        float nearestDistance = Float.MAX_VALUE;
        for (Model3DInstance instance : list) {
            if (instance.item == null || instance.isGrid || transparentWalls != null && transparentWalls.isTransparent(instance)
                    || instance.model.plane != null && instance.model.plane.sublayer == 3) continue;
            final float distance = distance(ray, instance, point);
            if (distance >= 0 && distance < nearestDistance) {
                nearestDistance = distance;
                nearest = instance.item;
            }
        }
        return nearest;
    }

    /**
     * Distance along the ray to the instance, or -1 when it misses. A wall is tested as the box
     * along its own direction, so a slanted wall does not catch taps beside it.
     */
    static float distance(Ray ray, Model3DInstance instance, Vector3 point) {
        if (!instance.bounds.isValid() || !Intersector.intersectRayBounds(ray, instance.bounds, point)) return -1;
        if (instance.item instanceof ItemWall) {
            final Scene3DRenderData.NavigationObstacle wall = Scene3DRenderData.wallBox((ItemWall) instance.item, instance.zOffset);
            if (wall != null) return distanceToWall(ray, wall, point);
        }
        return point.dst(ray.origin);
    }

    /**
     * The ray in the wall's frame (along, up, across), against the wall's box.
     */
    static float distanceToWall(Ray ray, Scene3DRenderData.NavigationObstacle wall, Vector3 point) {
        final float x1 = ItemLayout.to3DScale(wall.x1), z1 = ItemLayout.to3DScale(wall.z1);
        final float dx = ItemLayout.to3DScale(wall.x2) - x1, dz = ItemLayout.to3DScale(wall.z2) - z1;
        final float length = (float) Math.sqrt(dx * dx + dz * dz);
        if (length == 0) return -1;
        final float ux = dx / length, uz = dz / length;
        final Ray local = new Ray(
                new Vector3((ray.origin.x - x1) * ux + (ray.origin.z - z1) * uz, ray.origin.y, -(ray.origin.x - x1) * uz + (ray.origin.z - z1) * ux),
                new Vector3(ray.direction.x * ux + ray.direction.z * uz, ray.direction.y, -ray.direction.x * uz + ray.direction.z * ux));
        final float half = ItemLayout.to3DScale(wall.halfThickness);
        final BoundingBox box = new BoundingBox(new Vector3(0, ItemLayout.to3DScale(wall.bottom), -half), new Vector3(length, ItemLayout.to3DScale(wall.top), half));
        if (!Intersector.intersectRayBounds(local, box, point)) return -1;
        return point.dst(local.origin);
    }
}

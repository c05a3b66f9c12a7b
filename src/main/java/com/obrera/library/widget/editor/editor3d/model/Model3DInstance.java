/*
 * Wraps a libGDX ModelInstance built for one Item and keeps its world transform, world bounds and
 * materials in step with the item's layout. The main constructor first adjusts the materials of
 * ItemNs items, then runs resetLayout, which turns the layout into a scale, rotation and
 * translation matrix and sets cull faces from the flip state. resetLayout works in static scratch
 * objects shared by every instance, so it runs under one static lock. Three RenderableProvider
 * views hand the node parts to a renderer: blended parts only, non-blended parts only, or all of
 * them.
 */
package com.obrera.library.widget.editor.editor3d.model;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Cubemap;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.Attributes;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.RenderableProvider;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.CubemapAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.DepthTestAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.IntAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.model.NodePart;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMaterial;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemGrid;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemPr;
import com.obrera.library.model.item.ItemWindow;
import com.obrera.library.model.item.helper.ItemLayout3DHelper;
import com.obrera.library.widget.editor.editor3d.TextureAttributeExtended;
import com.obrera.library.widget.editor.editor3d.model.asset.AssetManager3D;
import com.obrera.library.widget.editor.editor3d.model.builder.Model3DBuilder;
import com.obrera.library.widget.editor.editor3d.model.builder.Model3DBuilderModel;
import com.obrera.library.widget.editor.editor3d.model.builder.Model3DBuilderPlaceholder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Model3DInstance {

    /**
     * Extra height the main constructor adds to the offset of non-window ItemNs items and of
     * ItemPr items.
     */
    private static final float Z_OFFSET_MODEL = 0.1f;

    /**
     * Both comparators delegate to compare, so Material and ModelMaterial arrays sort into the
     * same prefix order.
     */
    private final static Comparator<Material> comparator = (Material o1, Material o2) -> compare(o1.id, o2.id);
    private final static Comparator<ModelMaterial> comparatorModel = (Comparator<ModelMaterial>) (o1, o2) -> compare(o1.id, o2.id);

    /**
     * Guards the static layout, vector, matrix and matrixTemp below, which resetLayout reuses for
     * every instance.
     */
    private final static Object lock = new Object();
    private final static ItemLayout layout = new ItemLayout();
    private final static Vector3 vector = new Vector3();
    private final static Matrix4 matrix = new Matrix4(), matrixTemp = new Matrix4();

    public final boolean isGrid, isObject, placeholder;
    public final Item item;
    public final ModelInstance instance;
    public final Model3D model;
    public final float zOffset;
    public final BoundingBox bounds;
    public final RenderableProvider providerTransparent;
    public final RenderableProvider providerOpaque;
    public final RenderableProvider provider;

    // orders ids by the numeric prefix before "__", ids without one count as 0
    private static int compare(String o1, String o2) {

        // Example: "3__wood" against "10__glass" gives 3 - 10 = -7, so wood sorts first; a prefix
        // that is not an integer, such as "a__b", makes Integer.valueOf throw
        // NumberFormatException.
        int i1 = 0, i2 = 0;

        if (o1 != null) {

            if(o1.contains("__")) {

                i1 = Integer.valueOf(o1.split("__")[0]);
            }
        }

        if (o2 != null) {

            if(o2.contains("__")) {

                i2 = Integer.valueOf(o2.split("__")[0]);
            }
        }

        return i1 - i2;
    }

    /**
     * Returns a sorted copy; Collections.sort is stable, so materials with equal prefixes,
     * including all ids without "__", keep their order from the Array, which itself is left
     * unchanged.
     */
    private static Material[] getMaterials(Array<Material> materials) {

        List<Material> list = new ArrayList<>();

        Collections.addAll(list, materials.toArray(Material.class));
        Collections.sort(list, comparator);

        return list.toArray(new Material[0]);
    }

    /**
     * Sorts the given array in place and returns that same array.
     */
    public static ModelMaterial[] getModelMaterials(ModelMaterial[] materials) {

        Arrays.sort(materials, comparatorModel);

        return materials;
    }

    /**
     * The layout's y and z are swapped for the scene, in both scale and position. Each step is
     * applied with mulLeft, so the starting matrix acts first, then scale, rotation and
     * translation.
     */
    private static void resetLayout(Model3DInstance instance, float zOffset) {

        synchronized (lock) {

            final Item item = instance.item;
            final ItemLayout layout = Model3DInstance.layout;
            final Vector3 vector = Model3DInstance.vector;

            ItemLayout3DHelper.item(item, layout);
            layout.getScale(vector).set(vector.x, vector.z, vector.y);
            // Mirroring uses negative scale: a horizontal flip negates the axis taken from the
            // layout's y, a vertical flip negates x.
            if (layout.isFlippedHorizontally()) {
                vector.z *= -1;
            }
            if (layout.isFlippedVertically()) {
                vector.x *= -1;
            }

            // Placeholders start from whatever transformPlaceholder leaves in matrix; other items
            // start from identity.
            if (instance.placeholder) {
                ItemLayout3DHelper.transformPlaceholder(instance.item, matrix, matrixTemp);
            } else {
                matrix.idt();
            }

            matrix.mulLeft(matrixTemp.setToScaling(vector));
            layout.getRotation(vector);
            // Exactly one flip adds 180 degrees about -Y, e.g. a horizontal flip only turns a y
            // rotation of 30 into 210; with both flips the XOR is false and nothing is added.
            matrix.mulLeft(matrixTemp.setToRotation(1, 0, 0, vector.x).rotate(0, -1, 0, vector.y + (layout.isFlippedHorizontally() ^ layout.isFlippedVertically() ? 180 : 0)).rotate(0, 0, 1, vector.z));
            layout.getPosition(vector).set(vector.x, vector.z, vector.y);
            vector.y += zOffset;
            matrix.mulLeft(matrixTemp.setToTranslation(ItemLayout.to3DScale(vector)));

            // One flip mirrors the geometry and reverses triangle winding, so front faces are
            // culled instead of back faces; two flips cancel out. This replaces the back-face
            // setting from setInstanceMaterials; ground and double-sided items keep theirs.
            if(!(item instanceof ItemGround || item instanceof ItemNs && ((ItemNs) item).getModelDoubleSided())) {

                final IntAttribute attribute = IntAttribute.createCullFace(layout.isFlippedHorizontally() ^ layout.isFlippedVertically() ? GL20.GL_FRONT : GL20.GL_BACK);

                for(final Material material : instance.instance.materials) {

                    material.set(attribute);
                }
            }

            instance.instance.transform.set(matrix);
            instance.bounds.set(instance.model.bounds).mul(matrix);
        }
    }

    /**
     * The cast requires item to be an ItemNs, which the constructor checks. Overrides index into
     * the prefix-sorted material order, not the model's own order, and positions at or past the
     * material count are skipped.
     */
    private void setInstanceMaterials(Application application, AssetManager3D assetMan, ItemMaterial[] materials) {

        final boolean isDoubleSided = ((ItemNs)item).getModelDoubleSided();
        final boolean isWindow = item instanceof ItemWindow;

        if (materials != null) {

            final Material[] originalMaterials = Model3DInstance.getMaterials(instance.materials);

            for (ItemMaterial itemMaterial : materials) {

                int position = itemMaterial.position;
                if(position < originalMaterials.length) {

                    Material originalMaterial = originalMaterials[position];
                    if (originalMaterial != null) {

                        assetMan.setMaterial(application, item, originalMaterial, itemMaterial);
                    }
                }
            }
        }

        for (int i = 0; i < instance.materials.size; i++) {

            Material material = instance.materials.get(i);

            if (material.id != null) {

                String id = material.id.toLowerCase(java.util.Locale.US);

                // Foliage and grid materials lose blending and use a 0.7 alpha test instead, so
                // they draw as cut-outs and the providers count them as non-blended.
                if (id.contains("__leaf") || id.contains("__leaves") || id.contains("__flower") || id.contains("__grid")) {

                    material.remove(BlendingAttribute.Type);
                    material.set(FloatAttribute.createAlphaTest(0.7f));
                }

                // Chrome and blended window materials become reflective, with the environment
                // cubemap added only when the asset manager has one. A foliage tag has already
                // removed blending above, so such a material never takes the window branch.
                if (id.contains("__chrome") || isWindow && material.has(BlendingAttribute.Type)) {

                    material.remove(TextureAttribute.Diffuse);

                    material.set(FloatAttribute.createShininess(200));
                    material.set(ColorAttribute.createAmbient(Color.WHITE));

                    Cubemap cubemap = assetMan.getEnvironmentMap();
                    if(cubemap != null) {

                        material.set(new CubemapAttribute(CubemapAttribute.EnvironmentMap, cubemap));
                    }
                }
            }

            if (material.has(TextureAttribute.Diffuse)) {

                TextureAttribute textureAttribute = (TextureAttribute) material.get(TextureAttribute.Diffuse);

                // An attribute that is already a TextureAttributeExtended is left as it is, so it
                // is never wrapped twice.
                if(textureAttribute != null && !(textureAttribute instanceof TextureAttributeExtended)) {

                    material.set(new TextureAttributeExtended(textureAttribute));
                }
            }

            material.set(IntAttribute.createCullFace(isDoubleSided ? GL20.GL_NONE : GL20.GL_BACK));

            if (material.has(BlendingAttribute.Type)) {

                material.set(new DepthTestAttribute(false));
            }
        }
    }

    /**
     * For non-placeholders this is the model's local bounds, without the instance transform that
     * the bounds field carries; the result is written into and returned as the given box.
     */
    public BoundingBox getModelBounds(BoundingBox boundingBox) {

        return boundingBox.set(placeholder ? ItemLayout3DHelper.placeholderBounds(item, model.bounds, new BoundingBox()) : model.bounds);
    }

    public void setLayout(ItemLayout layout) {

        item.setLayout(layout);

        resetLayout(this, zOffset);
    }

    /**
     * item may be null: then no materials are changed (isNs is false), no layout is applied, and
     * the transform stays as createModelInstance left it.
     */
    public Model3DInstance(Application application, Model3DBuilder builder, Item item, Model3D model, float zOffset, AssetManager3D assetManager, boolean core) {

        this.bounds = new BoundingBox();
        this.item = item;
        this.isGrid = item instanceof ItemGrid;
        final boolean isNs = item instanceof ItemNs;
        this.isObject = isNs || item instanceof ItemPr;
        this.model = model;
        // Example: not core, offset 3, an ItemPr gives 3.1; an ItemWindow, a core load or an
        // offset of 0 keeps the value unchanged.
        this.zOffset = !core && zOffset > 0 && (isNs && !(item instanceof ItemWindow) || item instanceof ItemPr) ? zOffset + Z_OFFSET_MODEL : zOffset;
        this.instance = model.createModelInstance();
        this.placeholder = builder instanceof Model3DBuilderPlaceholder;

        if (isNs && builder instanceof Model3DBuilderModel && assetManager != null) {

            setInstanceMaterials(application, assetManager, ((Model3DBuilderModel)builder).getMaterials());
        }

        if (item != null) {

            resetLayout(this, this.zOffset);
        }

        // The providers read this instance's nodes on every call, so later layout or material
        // changes show without rebuilding them.
        providerTransparent = new RenderableProviderInternal(this, true);
        providerOpaque = new RenderableProviderInternal(this, false);
        provider = new RenderableProviderInternal(this, null);
    }

    /**
     * Shares source's item, model and the very same bounds object; the given instance's transform
     * is kept, and only the unfiltered provider exists, so providerTransparent and providerOpaque
     * are null.
     */
    public Model3DInstance(Model3DInstance source, ModelInstance instance) {

        this.isGrid = source.isGrid;
        this.isObject = source.isObject;
        this.zOffset = source.zOffset;
        this.placeholder = source.placeholder;
        this.item = source.item;
        this.instance = instance;
        this.model = source.model;
        this.bounds = source.bounds;
        this.providerTransparent = null;
        this.providerOpaque = null;
        this.provider = new RenderableProviderInternal(this, null);
    }

    private static class RenderableProviderInternal implements RenderableProvider {

        private final Model3DInstance instance;
        // null: all parts, true: only blended parts, false: only non-blended parts
        private final Boolean transparent;

        private RenderableProviderInternal(Model3DInstance instance, Boolean transparent) {

            this.instance = instance;
            this.transparent = transparent;
        }

        @Override
        public void getRenderables(Array<Renderable> renderables, Pool<Renderable> pool) {

            final Object[] nodes = instance.instance.nodes.items;

            for (int i = 0; i < instance.instance.nodes.size; i++) {

                getRenderables((Node) nodes[i], renderables, pool);
            }
        }

        /**
         * Depth-first: a node's parts are emitted before its children's. Disabled parts and parts
         * without a material are skipped in every mode; each Renderable comes from the pool and is
         * filled by ModelInstance.getRenderable.
         */
        private void getRenderables(Node node, Array<Renderable> renderables, Pool<Renderable> pool) {

            if (node != null) {

                for (int i = 0; i < node.parts.size; i++) {

                    NodePart nodePart = node.parts.get(i);

                    if (nodePart != null && nodePart.enabled && nodePart.material != null) {

                        if(transparent == null) {

                            final Renderable renderable = instance.instance.getRenderable(pool.obtain(), node, nodePart);

                            renderables.add(renderable);

                        } else {

                            // Transparent means a BlendingAttribute whose blended flag is set; one
                            // with blended false goes to the opaque view, so the two filtered
                            // views never share a part.
                            final boolean hasAlpha = nodePart.material.has(BlendingAttribute.Type) && ((BlendingAttribute) nodePart.material.get(BlendingAttribute.Type)).blended;

                            if(transparent && hasAlpha || !transparent && !hasAlpha) {

                                final Renderable renderable = instance.instance.getRenderable(pool.obtain(), node, nodePart);

                                renderables.add(renderable);
                            }
                        }
                    }
                }

                for (Node node1 : node.getChildren()) {

                    getRenderables(node1, renderables, pool);
                }
            }
        }
    }
}

/*
 * Builds one flat, upward-facing quad covering the plot, for either the earth or the grid drawn
 * over it. The background step only fetches the material's texture. build then creates the
 * material, adds alpha blending for the grid only, emits the rectangle and tags the model with a
 * RenderPlane whose sublayer differs between the two.
 */
package com.obrera.library.widget.editor.editor3d.model.builder;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;
import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.ItemEarth;
import com.obrera.library.model.item.ItemGrid;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.widget.editor.editor3d.model.Model3D;
import com.obrera.library.widget.editor.editor3d.model.asset.AssetManager3D;
import com.obrera.library.widget.editor.editor3d.scene3d.RenderPlane;

/**
 * The plot (earth) or the grid over it: one quad from (0, 0) to the plot size on the ground
 * plane. The earth's UVs run in metres like the floors; the grid's in tenths of a metre, so a
 * texture scale of gridSize / 10 makes one tile per grid cell.
 */
public class Model3DBuilderGrid extends Model3DBuilder {
    /**
     * The grid gets a higher sublayer than the earth on the same RenderPlane.
     */
    private static final int SUBLAYER_EARTH = 0;
    private static final int SUBLAYER_GRID = 6;

    private final ItemGrid grid;

    public Model3DBuilderGrid(ItemGrid grid) {
        this.grid = grid;
    }

    @Override
    public void buildBackground(AssetManager3D manager) {
        manager.loadTexture(grid.getMaterial());
    }

    @Override
    public Model3D build(Application application, AssetManager3D manager) {
        final boolean earth = grid instanceof ItemEarth;
        final Vector2 size = grid.getSize(new Vector2());
        // Example: a grid 200 wide gets u from 0 to 20, while the earth multiplies its size by
        // to3DScale(1).
        final float uvScale = earth ? ItemLayout.to3DScale(1) : 0.1f;
        final Material material = manager.createMaterial(application, grid, grid.getMaterial());
        // Only the grid blends by source alpha, letting the transparent parts of its texture show
        // what is behind; the earth stays opaque.
        if (!earth) material.set(new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA));
        // builderStart must run before builder.part, since the base builder is null outside a
        // start and end pair.
        builderStart(application);
        final MeshPartBuilder part = builder.part(earth ? "earth" : "grid", GL20.GL_TRIANGLES, Usage.Position | Usage.Normal | Usage.TextureCoordinates, material);
        // The layout's x maps to scene x and its y to scene z; all four corners sit at height 0
        // with normal +y.
        final float x = ItemLayout.to3DScale(size.x), z = ItemLayout.to3DScale(size.y);
        final MeshPartBuilder.VertexInfo v00 = new MeshPartBuilder.VertexInfo().setPos(0, 0, 0).setNor(0, 1, 0).setUV(0, 0);
        final MeshPartBuilder.VertexInfo v10 = new MeshPartBuilder.VertexInfo().setPos(0, 0, z).setNor(0, 1, 0).setUV(0, size.y * uvScale);
        final MeshPartBuilder.VertexInfo v11 = new MeshPartBuilder.VertexInfo().setPos(x, 0, z).setNor(0, 1, 0).setUV(size.x * uvScale, size.y * uvScale);
        final MeshPartBuilder.VertexInfo v01 = new MeshPartBuilder.VertexInfo().setPos(x, 0, 0).setNor(0, 1, 0).setUV(size.x * uvScale, 0);
        part.rect(v00, v10, v11, v01);
        return builderEnd(new RenderPlane(0, earth ? SUBLAYER_EARTH : SUBLAYER_GRID));
    }
}

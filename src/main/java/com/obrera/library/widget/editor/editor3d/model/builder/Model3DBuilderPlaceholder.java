package com.obrera.library.widget.editor.editor3d.model.builder;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.obrera.library.services.utility.ColorUtils;
import com.obrera.library.widget.editor.editor3d.model.Model3D;
import com.obrera.library.widget.editor.editor3d.model.asset.AssetManager3D;

/**
 * A translucent unit box standing on the origin (centred across it). It stands in for a model
 * still loading and is scaled to that item's bounds.
 */
public class Model3DBuilderPlaceholder extends Model3DBuilder {

    @Override
    public Model3D build(Application application, AssetManager3D manager) {
        builderStart(application);
        builder.part("placeholder", GL20.GL_TRIANGLES, Usage.Position | Usage.Normal,
                new Material(ColorAttribute.createDiffuse(ColorUtils.toGdxColor(0xB368, 1f)), new BlendingAttribute(0.3f)))
                .box(0f, 0.5f, 0f, 1f, 1f, 1f);
        return builderEnd();
    }

    @Override
    public void buildBackground(AssetManager3D manager) {
    }
}

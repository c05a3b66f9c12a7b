package com.obrera.library.widget.editor.editor3d.model.builder;

import androidx.annotation.Nullable;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.obrera.library.widget.editor.editor3d.model.Model3D;
import com.obrera.library.widget.editor.editor3d.model.asset.AssetManager3D;
import com.obrera.library.widget.editor.editor3d.scene3d.RenderPlane;

/**
 * Builds the model of one item in two steps: buildBackground on a loader thread (files,
 * textures), then build on the render thread (meshes). A build may give null when there is
 * nothing to draw.
 */
public abstract class Model3DBuilder {
    protected ModelBuilder builder = null;

    protected void builderStart(Application application) {
        builder = new ModelBuilder();
        builder.begin();
    }

    protected Model3D builderEnd() {
        return builderEnd(null);
    }

    protected Model3D builderEnd(@Nullable RenderPlane plane) {
        final Model3D model = new Model3D(builder.end(), plane);
        builder = null;
        return model;
    }

    @Nullable
    public abstract Model3D build(Application application, AssetManager3D manager);

    public abstract void buildBackground(AssetManager3D manager);
}

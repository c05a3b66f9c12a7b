package com.obrera.library.widget.editor.editor3d.model;

import androidx.annotation.Nullable;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.obrera.library.widget.editor.editor3d.scene3d.RenderPlane;

/**
 * A built libGDX model with its bounds and, for flat coplanar models (floors, ceilings), the plane
 * they lie in.
 */
public class Model3D {
    public final Model model;
    public final BoundingBox bounds;
    @Nullable
    public final RenderPlane plane;
    private boolean disposed = false;

    public Model3D(Model model, @Nullable RenderPlane plane) {
        this.model = model;
        this.bounds = model.calculateBoundingBox(new BoundingBox());
        this.plane = plane;
    }

    public ModelInstance createModelInstance() {
        return new ModelInstance(model);
    }

    public void dispose() {
        if (!disposed) {
            disposed = true;
            model.dispose();
        }
    }
}

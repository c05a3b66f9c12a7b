package com.obrera.library.widget.editor.editor3d.model.asset.loader;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMesh;
import com.badlogic.gdx.math.Vector3;

/**
 * A model mesh with the lamps placed on it (the "lights" of a mesh in the model file).
 */
public class ModelMeshExtended extends ModelMesh {
    public LightModelMesh[] lights = new LightModelMesh[0];

    public static class LightModelMesh {
        public final Vector3 position;
        public final Color color;

        public LightModelMesh(Vector3 position, Color color) {
            this.position = position;
            this.color = color;
        }
    }
}

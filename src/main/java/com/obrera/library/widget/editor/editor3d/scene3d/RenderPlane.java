package com.obrera.library.widget.editor.editor3d.scene3d;

import com.badlogic.gdx.math.Plane;
import com.badlogic.gdx.math.Vector3;

/**
 * The horizontal plane a flat model lies in, at height y (plan units), and its draw order among
 * models in the same plane: a lower sublayer is drawn first.
 */
public class RenderPlane {
    public final float y;
    public final int sublayer;
    private final Plane plane;

    public RenderPlane(float y, int sublayer) {
        this.y = y;
        this.sublayer = sublayer;
        this.plane = new Plane(Vector3.Y, y);
    }

    public Plane getPlane() {
        return plane;
    }
}

package com.obrera.library.services.renderrealistic;

import com.badlogic.gdx.math.Vector3;

/**
 * The camera of a realistic render (snapshot): where it stands, where it looks and its field of
 * view in degrees, in 3D units.
 */
public class RenderCamera {

    public final Vector3 position;
    public final Vector3 target;
    public final float fov;

    public RenderCamera(final Vector3 position, final Vector3 target, final float fov) {
        this.position = new Vector3(position);
        this.target = new Vector3(target);
        this.fov = fov;
    }
}

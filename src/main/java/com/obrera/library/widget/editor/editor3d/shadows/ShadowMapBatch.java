package com.obrera.library.widget.editor.editor3d.shadows;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalShadowLight;
import com.badlogic.gdx.graphics.g3d.utils.DepthShaderProvider;
import com.badlogic.gdx.math.Vector3;

/**
 * Draws the depth of the shadow casters, seen from the sun, into the shadow light's map. The map
 * is redrawn only when the scene changed or the camera moved.
 */
public class ShadowMapBatch {
    private final DirectionalShadowLight light;
    private final ModelBatch batch = new ModelBatch(new DepthShaderProvider());
    private final Vector3 lastPosition = new Vector3();
    private final Vector3 lastDirection = new Vector3();
    private final Vector3 center = new Vector3();
    private boolean invalid = true;

    public ShadowMapBatch(DirectionalShadowLight light) {
        this.light = light;
    }

    /**
     * True when the map must be drawn for this camera; the call counts as the redraw.
     */
    public boolean invalidate(Camera camera) {
        synchronized (this) {
            if (invalid || !lastPosition.epsilonEquals(camera.position, 0.001f) || !lastDirection.epsilonEquals(camera.direction, 0.001f)) {
                invalid = false;
                lastPosition.set(camera.position);
                lastDirection.set(camera.direction);
                return true;
            }
            return false;
        }
    }

    public void invalidate() {
        synchronized (this) {
            invalid = true;
        }
    }

    /**
     * The map is centred where the camera looks at the ground, or in front of it when it looks up.
     */
    public void begin(Camera camera) {
        final float distance = camera.direction.y < -0.01f ? Math.min(-camera.position.y / camera.direction.y, 20f) : 5f;
        center.set(camera.direction).scl(distance).add(camera.position);
        light.begin(center, light.direction);
        batch.begin(light.getCamera());
    }

    public void render(ModelInstance instance, Environment environment) {
        batch.render(instance, environment);
    }

    public void end() {
        batch.end();
        light.end();
    }

    public void dispose() {
        batch.dispose();
        light.dispose();
    }
}

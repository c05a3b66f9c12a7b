package com.obrera.library.widget.editor.editor3d.scene3d;

import android.content.Context;

import androidx.annotation.Nullable;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalShadowLight;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.obrera.library.R;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.widget.editor.editor3d.shadows.ShadowMapBatch;

/**
 * The lights of a 3D view and, where allowed, a sun casting shadows. Shadow types are those of
 * GlobalSettingsManager: 0 none, 1 low, 2 high (the map size).
 */
public class Scene3DEnvironmentWithShadow extends Environment {
    private final Application application;
    private final boolean shadowsAllowed;
    private ShadowMapBatch shadowMapBatch = null;

    public Scene3DEnvironmentWithShadow(Application application, boolean shadows) {
        this.application = application;
        this.shadowsAllowed = shadows;
    }

    static int getShadowMapSize(int type) {
        return type <= 0 ? 0 : type == 1 ? 1024 : 2048;
    }

    /**
     * A map that cannot be made (no frame buffer support) leaves the view without shadows and
     * reports it.
     */
    public void setShadow(Context context, int type) throws ErrorMessageException {
        disposeShadow();
        final int size = shadowsAllowed ? getShadowMapSize(type) : 0;
        if (size == 0) return;
        try {
            final DirectionalShadowLight light = new DirectionalShadowLight(size, size, 30f, 30f, 1f, 100f);
            light.set(0.5f, 0.5f, 0.5f, -0.4f, -1f, -0.3f);
            shadowMapBatch = new ShadowMapBatch(light);
            shadowMap = light;
        } catch (GdxRuntimeException e) {
            throw new ErrorMessageException(e, R.string.editor3d_error_shadows);
        }
    }

    @Nullable
    public ShadowMapBatch getShadowMapRenderer() {
        return shadowMapBatch;
    }

    private void disposeShadow() {
        if (shadowMapBatch != null) {
            shadowMapBatch.dispose();
            shadowMapBatch = null;
            shadowMap = null;
        }
    }

    public void dispose() {
        disposeShadow();
    }
}

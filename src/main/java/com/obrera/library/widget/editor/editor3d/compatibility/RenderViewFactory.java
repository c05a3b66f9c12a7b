package com.obrera.library.widget.editor.editor3d.compatibility;

import android.opengl.GLSurfaceView;

import androidx.annotation.Nullable;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

/**
 * Makes the surface that an AndroidGraphicsCompatible renders into. The returned view must have
 * the graphics set as its renderer.
 */
public interface RenderViewFactory {
    GLSurfaceView create(AndroidApplicationCompatible application, AndroidApplicationConfiguration config, @Nullable GLSurfaceView.EGLConfigChooser eglConfigChooser, GLSurfaceView.EGLContextFactory eglContextFactory, AndroidGraphicsCompatible graphics);
}

/*
 * Hands the application one prepared GLSurfaceView instead of creating a new view. create sets up
 * the view's EGL config, context factory and renderer, then returns the same instance it wraps.
 */
package com.obrera.library.widget.editor.editor3d.compatibility

import android.content.Context
import android.opengl.GLSurfaceView
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration
import com.badlogic.gdx.backends.android.surfaceview.GLSurfaceView20
import com.badlogic.gdx.backends.android.surfaceview.ResolutionStrategy

class GlSurfaceRenderViewFactory(private val view: GLSurfaceView) : RenderViewFactory {

    /**
     * Wraps a new GLSurfaceView20 that sizes itself with the given resolution strategy.
     */
    constructor(context: Context, strategy: ResolutionStrategy)
        : this(GLSurfaceView20(context, strategy))

    override fun create(
        application: AndroidApplicationCompatible,
        config: AndroidApplicationConfiguration,
        eglConfigChooser: GLSurfaceView.EGLConfigChooser?,
        eglContextFactory: GLSurfaceView.EGLContextFactory,
        graphics: AndroidGraphicsCompatible
    ): GLSurfaceView = view.apply {
        // With no chooser, the EGL config is picked from the configuration's colour, depth and
        // stencil bit sizes.
        if (eglConfigChooser == null) {
            setEGLConfigChooser(
                config.r,
                config.g,
                config.b,
                config.a,
                config.depth,
                config.stencil
            )
        } else {
            setEGLConfigChooser(eglConfigChooser)
        }
        setEGLContextFactory(eglContextFactory)
        // Asks Android to keep the EGL context across pause, so GL objects can outlive onPause
        // where the device allows it.
        preserveEGLContextOnPause = true
        // GLSurfaceView requires the chooser and context factory before setRenderer, and allows
        // setRenderer only once, so create can run only once per factory.
        setRenderer(graphics)
    }
}

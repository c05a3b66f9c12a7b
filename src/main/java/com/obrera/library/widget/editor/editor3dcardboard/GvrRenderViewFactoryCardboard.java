/*
 * Supplies the render view for the headset mode. It builds the usual GL surface through
 * GlSurfaceRenderViewFactory, using a FillResolutionStrategy so the surface takes the whole size
 * it is given. It then keeps the screen lit. The EGL config chooser, context factory and graphics
 * object from the backend pass through unchanged.
 */
package com.obrera.library.widget.editor.editor3dcardboard;

import android.opengl.GLSurfaceView;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.widget.editor.editor3d.compatibility.AndroidApplicationCompatible;
import com.obrera.library.widget.editor.editor3d.compatibility.AndroidGraphicsCompatible;
import com.obrera.library.widget.editor.editor3d.compatibility.GlSurfaceRenderViewFactory;
import com.obrera.library.widget.editor.editor3d.compatibility.RenderViewFactory;

import javax.inject.Inject;

/**
 * The surface of the VR view: a full-screen libGDX surface that stays on while the phone is in
 * the headset. The two eyes are drawn side by side by Editor3DCardboard.
 */
public class GvrRenderViewFactoryCardboard implements RenderViewFactory {
    private final ApplicationConfiguration configuration;

    /**
     * Dagger builds this through GvrRenderViewFactoryCardboard_Factory, with the
     * ApplicationConfiguration from its graph.
     */
    @Inject
    public GvrRenderViewFactoryCardboard(ApplicationConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public GLSurfaceView create(AndroidApplicationCompatible application, AndroidApplicationConfiguration config, GLSurfaceView.EGLConfigChooser eglConfigChooser, GLSurfaceView.EGLContextFactory eglContextFactory, AndroidGraphicsCompatible graphics) {
        // A new delegate factory is made on each call, bound to the application's context, and it
        // does the actual surface creation.
        final GLSurfaceView view = new GlSurfaceRenderViewFactory(application.getContext(), new FillResolutionStrategy())
                .create(application, config, eglConfigChooser, eglContextFactory, graphics);
        // View.setKeepScreenOn holds only while this view is attached and visible, so the screen
        // may sleep again once the surface is removed.
        view.setKeepScreenOn(true);
        return view;
    }
}

package com.obrera.library.widget.editor.editor3d.compatibility;

import android.opengl.GLSurfaceView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationBase;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;
import com.badlogic.gdx.backends.android.surfaceview.GLSurfaceView20;
import com.badlogic.gdx.backends.android.surfaceview.ResolutionStrategy;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

/**
 * The stock libGDX Android graphics over a surface made by a RenderViewFactory. Stock libGDX keeps
 * one application in the Gdx statics, so each frame first points them at this graphics'
 * application; several views can then render in turn.
 */
public class AndroidGraphicsCompatible extends AndroidGraphics {
    private final AndroidApplicationCompatible application;
    private volatile boolean surfaceCreated = false;

    public AndroidGraphicsCompatible(AndroidApplicationCompatible application, AndroidApplicationConfiguration config, RenderViewFactory factory) {
        // The super constructor creates the view, before this constructor's fields are set, so the
        // factory travels through the application.
        super(application.setPendingRenderViewFactory(factory), config, new FillResolutionStrategy());
        this.application = application;
    }

    @Override
    protected GLSurfaceView20 createGLSurfaceView(AndroidApplicationBase application, ResolutionStrategy resolutionStrategy) {
        final AndroidApplicationCompatible app = (AndroidApplicationCompatible) application;
        return (GLSurfaceView20) app.takePendingRenderViewFactory().create(app, config, getEglConfigChooser(), new ContextFactory(), this);
    }

    /**
     * True once GL gave this graphics a surface; before that there is no render thread to wait for.
     */
    boolean isSurfaceCreated() {
        return surfaceCreated;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        surfaceCreated = true;
        application.setGdx();
        super.onSurfaceCreated(gl, config);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        application.setGdx();
        super.onSurfaceChanged(gl, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        application.setGdx();
        super.onDrawFrame(gl);
    }

    /**
     * An OpenGL ES 2.0 context.
     */
    private static class ContextFactory implements GLSurfaceView.EGLContextFactory {
        private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
            return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, new int[]{EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE});
        }

        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            egl.eglDestroyContext(display, context);
        }
    }

    static void setGdxGraphics(AndroidGraphicsCompatible graphics) {
        Gdx.graphics = graphics;
        Gdx.gl = graphics.getGL20();
        Gdx.gl20 = graphics.getGL20();
        Gdx.gl30 = graphics.getGL30();
    }
}

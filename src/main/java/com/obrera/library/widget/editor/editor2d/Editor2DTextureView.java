package com.obrera.library.widget.editor.editor2d;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.TextureView;

import com.obrera.library.widget.editor.editor2d.painter.Data;

/**
 * The surface the 2D painter draws on. A subclass that listens for the surface is registered as
 * its listener.
 */
public class Editor2DTextureView extends TextureView implements Data.CanvasProvider {

    public Editor2DTextureView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setOpaque(false);
        if (this instanceof SurfaceTextureListener) {
            setSurfaceTextureListener((SurfaceTextureListener) this);
        }
    }

    @Override
    public Canvas lock() {
        try {
            return lockCanvas();
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public void unlock(final Canvas canvas) {
        unlockCanvasAndPost(canvas);
    }
}

package com.obrera.library.widget.editor.editor3d.compatibility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;
import com.badlogic.gdx.backends.android.surfaceview.GLSurfaceView20;

/**
 * The libGDX surface view as a layout can declare it: GLSurfaceView20 has no (Context,
 * AttributeSet) constructor, so the id is taken from the attributes here.
 */
public class GLSurfaceViewInflatable extends GLSurfaceView20 {
    public GLSurfaceViewInflatable(Context context, AttributeSet attrs) {
        super(context, new FillResolutionStrategy());
        setId(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", View.NO_ID));
    }
}

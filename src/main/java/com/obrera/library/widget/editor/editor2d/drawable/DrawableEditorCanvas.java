package com.obrera.library.widget.editor.editor2d.drawable;

import android.graphics.Canvas;
import android.graphics.Matrix;

import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

/**
 * What a drawable draws with: the canvas (already set to plan coordinates), its matrix, the view
 * options and the size of one screen dp in plan units.
 */
public class DrawableEditorCanvas {

    public Canvas canvas = null;
    public Matrix matrix = null;
    public ViewOptions viewOptions = null;
    public float pixelSize = 1;

    public DrawableEditorCanvas setup(final Canvas canvas, final Matrix matrix, final ViewOptions viewOptions, final float pixelSize) {
        this.canvas = canvas;
        this.matrix = matrix;
        this.viewOptions = viewOptions;
        this.pixelSize = pixelSize;
        return this;
    }
}

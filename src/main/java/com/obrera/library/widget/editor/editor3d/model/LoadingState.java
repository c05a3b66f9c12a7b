package com.obrera.library.widget.editor.editor3d.model;

import com.badlogic.gdx.Application;

/**
 * Counts the model loads running for one 3D view and redraws the view when a load starts or ends.
 */
public class LoadingState {
    private final Application application;
    private int running = 0;

    public LoadingState(Application application) {
        this.application = application;
    }

    public void begin() {
        synchronized (this) {
            running++;
        }
        application.getGraphics().requestRendering();
    }

    public void end() {
        synchronized (this) {
            if (running > 0) running--;
        }
        application.getGraphics().requestRendering();
    }
}

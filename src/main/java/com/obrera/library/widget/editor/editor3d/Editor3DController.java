package com.obrera.library.widget.editor.editor3d;

import androidx.annotation.Nullable;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Held by the 3D project screen: makes a new editor application for each view the screen builds
 * and forwards the screen's resume and pause to the current one.
 */
public class Editor3DController {
    @Inject
    Provider<Editor3DApplication> factoryApplication;

    private Editor3DApplication application = null;

    @Inject
    public Editor3DController() {
    }

    public Editor3DApplication createApplication() {
        application = factoryApplication.get();
        return application;
    }

    @Nullable
    public Editor3DApplication getApplication() {
        return application;
    }

    public void onResume() {
        if (application != null) application.onResume();
    }

    public void onPause() {
        if (application != null) application.onPause();
    }
}

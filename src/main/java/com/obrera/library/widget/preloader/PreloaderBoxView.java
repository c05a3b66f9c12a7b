package com.obrera.library.widget.preloader;

import android.content.Context;
import android.util.AttributeSet;

import com.obrera.library.application.Application;
import com.obrera.library.services.utility.Formatter;

import javax.inject.Inject;

/**
 * The preloader cover sized to a box (a list cell) rather than a screen: no logo.
 */
public class PreloaderBoxView extends PreloaderCoverView {

    @Inject
    protected Formatter formatter;

    public PreloaderBoxView(Context context) {
        super(context);
        initialize();
    }

    public PreloaderBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        Application.getComponent().inject(this);
        setLogoVisible(false);
    }
}

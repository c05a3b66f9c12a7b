/*
 * Puts a blank view at a fixed index in a container, so that the first touch on it calls the
 * listener and then removes the cover. Nothing is added until setEnabled(true) is called.
 */
package com.obrera.library.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class CloseCover {

    private final ViewGroup container;
    private final int positionInContainer;
    private final OnCloseCoverListener listener;
    private View cover = null;

    public CloseCover(ViewGroup container, int positionInContainer, OnCloseCoverListener listener) {
        this.container = container;
        this.positionInContainer = positionInContainer;
        this.listener = listener;
    }

    /**
     * Any existing cover is removed first, so one instance never leaves more than one cover in the
     * container. Enabling again builds a fresh view.
     */
    public CloseCover setEnabled(boolean enabled) {
        if (cover != null) {
            container.removeView(cover);
            cover = null;
        }
        if (enabled) {
            cover = new View(container.getContext());
            cover.setOnTouchListener((v, event) -> onCoverTouch(v, event));
            container.addView(cover, positionInContainer);
        }
        return this;
    }

    private boolean onCoverTouch(View view, MotionEvent event) {
        if (this.listener != null) {
            this.listener.onCloseCover();
        }
        this.setEnabled(false);
        return false;
    }

    public interface OnCloseCoverListener {

        void onCloseCover();
    }
}

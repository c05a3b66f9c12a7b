package com.obrera.library.widget.preloader;

import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the preloader of a screen, whose view may be set later than the screen is built. The
 * view given is the preloader itself or a layout holding a PreloaderCoverView; calls made
 * before a view is set act on nothing.
 */
public class PreloaderContainer {

    private View view = null;
    private PreloaderViewAdapter adapter = new PreloaderViewAdapter((View) null);

    public PreloaderContainer() {
    }

    public PreloaderContainer(View view) {
        set(view);
    }

    /**
     * Sets the view unless it is the one already set, and returns the preloader of it.
     */
    public PreloaderViewAdapter set(View view) {
        if (view != this.view) {
            this.view = view;
            this.adapter = new PreloaderViewAdapter(find(view));
        }
        return adapter;
    }

    public PreloaderViewAdapter get() {
        return adapter;
    }

    /**
     * The preloader of the given view, which becomes the container's view.
     */
    public PreloaderViewAdapter get(View view) {
        return set(view);
    }

    public PreloaderViewAdapter show() {
        return adapter.showIndeterminate();
    }

    public PreloaderViewAdapter hide() {
        return adapter.hide();
    }

    private static View find(View view) {
        if (view == null || view instanceof PreloaderCoverView)
            return view;
        final View cover = findCover(view);
        return cover != null ? cover : view;
    }

    private static View findCover(View view) {
        if (view instanceof PreloaderCoverView)
            return view;
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                final View found = findCover(group.getChildAt(i));
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}

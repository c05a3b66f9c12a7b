package com.obrera.library.widget;

/**
 * A view or helper that lets go of what it holds when its screen is destroyed.
 */
public interface HasOnDestroy {
    void onDestroy();
}

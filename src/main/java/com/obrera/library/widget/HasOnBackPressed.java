package com.obrera.library.widget;

/**
 * A view that handles Back itself; true when it did.
 */
public interface HasOnBackPressed {
    boolean onBackPressed();
}

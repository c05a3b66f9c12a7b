package com.obrera.library.widget;

/**
 * A list view that lets go of what it holds (image loads, bitmaps) when its row is recycled.
 */
public interface Recyclable {
    void recycle();
}

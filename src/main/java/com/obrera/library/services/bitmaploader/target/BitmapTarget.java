package com.obrera.library.services.bitmaploader.target;

import android.graphics.Bitmap;

/**
 * Receives the result of a bitmap load, on the main thread. A disposed target ignores results.
 */
public abstract class BitmapTarget {

    private Bitmap bitmap = null;
    private boolean disposed = false;

    /**
     * The bitmap may be null when there is nothing to load.
     */
    public abstract void onLoadSuccess(Bitmap bitmap);

    public void onLoadFailed(Throwable error) {
    }

    /**
     * With an error the load failed; otherwise the bitmap (possibly null) is the result.
     */
    public void setResult(Bitmap bitmap, Throwable error) {
        if (disposed)
            return;
        if (error != null) {
            this.bitmap = null;
            onLoadFailed(error);
        } else {
            this.bitmap = bitmap;
            onLoadSuccess(bitmap);
        }
    }

    /**
     * The last bitmap delivered, or null.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isDisposed() {
        return disposed;
    }

    /**
     * Drops the bitmap; later results are ignored.
     */
    public void dispose() {
        disposed = true;
        bitmap = null;
    }
}

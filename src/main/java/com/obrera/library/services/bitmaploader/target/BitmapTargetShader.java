package com.obrera.library.services.bitmaploader.target;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;

/**
 * Turns the loaded bitmap into a repeating shader; no bitmap counts as a failed load.
 */
public abstract class BitmapTargetShader extends BitmapTarget {

    protected abstract void onLoadedBitmapShader(BitmapShader shader, int width, int height);

    @Override
    public void onLoadSuccess(Bitmap bitmap) {
        if (bitmap == null) {
            onLoadFailed(null);
            return;
        }
        onLoadedBitmapShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT), bitmap.getWidth(), bitmap.getHeight());
    }
}

package com.obrera.library.services.bitmaploader.target;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows the loaded bitmap in the image view; a failed load leaves it empty.
 */
public class BitmapTargetImageView extends BitmapTarget {

    private final ImageView imageView;

    public BitmapTargetImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onLoadSuccess(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onLoadFailed(Throwable error) {
        imageView.setImageBitmap(null);
    }

    @Override
    public void dispose() {
        super.dispose();
        imageView.setImageBitmap(null);
    }
}

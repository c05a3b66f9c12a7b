/*
 * Post-processing step that turns a bitmap into a background image of a stored width and height.
 * The sizes live in the Bundle passed to PostProcess, so the step can be rebuilt from a Bundle or
 * created from the two sizes.
 */
package com.obrera.library.services.bitmaploader.background.postprocess;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.obrera.library.services.Key;
import com.obrera.library.services.image.Image;
import com.obrera.library.services.utility.BundleBuilder;
import com.obrera.library.services.utility.BundleParser;

public class PostProcessBackgroundImage extends PostProcess {

    public PostProcessBackgroundImage(final Bundle bundle) {
        super(bundle);
    }

    public PostProcessBackgroundImage(final int width, final int height) {
        super(new BundleBuilder()
                .set(Key.width, width)
                .set(Key.height, height)
                .build());
    }

    @Override
    public Bitmap process(final Context context, final Bitmap bitmap) {
        final BundleParser parser = this.parser;
        // If either size is missing (default 0) or non-positive, the step produces null instead of
        // an image.
        if (parser.get(Key.width, 0) <= 0 || parser.get(Key.height, 0) <= 0) {
            return null;
        }

        return Image.INSTANCE.createBackgroundImage(context,
                parser.get(Key.width, 0),
                parser.get(Key.height, 0),
                bitmap);
    }
}

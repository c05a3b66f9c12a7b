/*
 * Forwards image requests to the BitmapLoader unchanged and returns its LoadInfo. Two shortcuts
 * fix the source type: getFromUri loads a remote URI with a cache expiration the caller chooses,
 * and getFromAsset loads a packaged asset. Neither shortcut applies post-processing.
 */
package com.obrera.library.model.manager;

import com.obrera.library.services.bitmaploader.BitmapLoader;
import com.obrera.library.services.bitmaploader.background.postprocess.PostProcess;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Front end of the bitmap loader for the managers and views. Source types are the loader's: 0 URL,
 * 1 file, 2 asset, 4 raw resource.
 */
@Singleton
public class ImageManager implements Manager {

    /**
     * Only the URI and asset codes have names here; callers pass the other source codes to load as
     * plain numbers.
     */
    public static final int SOURCE_URI = 0;
    public static final int SOURCE_ASSET = 2;

    private final BitmapLoader bitmapLoader;

    @Inject
    public ImageManager(BitmapLoader bitmapLoader) {
        this.bitmapLoader = bitmapLoader;
    }

    public BitmapLoader.LoadInfo load(int source, String uri, int width, int height, BitmapTarget target, long cacheExpiration, PostProcess postProcess) {
        return bitmapLoader.load(source, uri, width, height, target, cacheExpiration, postProcess);
    }

    public BitmapLoader.LoadInfo getFromUri(String uri, int width, int height, BitmapTarget target, long cacheExpiration) {
        return load(SOURCE_URI, uri, width, height, target, cacheExpiration, null);
    }

    public BitmapLoader.LoadInfo getFromAsset(String path, int width, int height, BitmapTarget target) {
        // Assets are always requested with a cache expiration of 0.
        return load(SOURCE_ASSET, path, width, height, target, 0L, null);
    }
}

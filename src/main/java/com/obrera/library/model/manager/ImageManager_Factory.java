/*
 * Supplies ImageManager instances. get() fetches the BitmapLoader from its provider and hands it
 * to newInstance, which calls the constructor; create() only stores the provider.
 */
package com.obrera.library.model.manager;

import com.obrera.library.services.bitmaploader.BitmapLoader;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the object by constructor injection on every get(); Lazy dependencies are resolved on first use.
 */
public final class ImageManager_Factory implements Factory<ImageManager> {
  private final Provider<BitmapLoader> bitmapLoaderProvider;

  public ImageManager_Factory(
      Provider<BitmapLoader> bitmapLoaderProvider) {
    this.bitmapLoaderProvider = bitmapLoaderProvider;
  }

  @Override
  public ImageManager get() {
    // The loader is fetched on each call, not when the factory is made.
    return newInstance(bitmapLoaderProvider.get());
  }

  public static ImageManager_Factory create(
      Provider<BitmapLoader> bitmapLoaderProvider) {
    return new ImageManager_Factory(bitmapLoaderProvider);
  }

  public static ImageManager newInstance(BitmapLoader bitmapLoader) {
    return new ImageManager(bitmapLoader);
  }
}

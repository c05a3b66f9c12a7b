/*
 * Dagger factory for GalleryListCache: get builds a new cache on every call, while create hands
 * out one shared factory.
 */
package com.obrera.library.activity.fragment.gallery;

import dagger.internal.Factory;

public final class GalleryListCache_Factory implements Factory<GalleryListCache> {
  @Override
  public GalleryListCache get() {
    return newInstance();
  }

  public static GalleryListCache_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GalleryListCache newInstance() {
    return new GalleryListCache();
  }

  /**
   * JVM class initialisation builds the shared factory once, on first use in create.
   */
  private static final class InstanceHolder {
    private static final GalleryListCache_Factory INSTANCE = new GalleryListCache_Factory();
  }
}

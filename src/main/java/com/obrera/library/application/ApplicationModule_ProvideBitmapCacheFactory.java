/*
 * Each get() calls the module's provideBitmapCache() again through the static helper, which a
 * component can also call directly. checkNotNullFromProvides turns a null from the module into an
 * immediate exception, so the null does not reach injected code.
 */
package com.obrera.library.application;

import com.obrera.library.services.bitmaploader.cache.BitmapCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for {@link ApplicationModule#provideBitmapCache}. Scoping is left to the component.
 */
public final class ApplicationModule_ProvideBitmapCacheFactory implements Factory<BitmapCache> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideBitmapCacheFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public BitmapCache get() {
    return provideBitmapCache(module);
  }

  public static ApplicationModule_ProvideBitmapCacheFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideBitmapCacheFactory(module);
  }

  public static BitmapCache provideBitmapCache(ApplicationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideBitmapCache());
  }
}

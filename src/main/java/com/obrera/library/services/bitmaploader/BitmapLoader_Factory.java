/*
 * Builds BitmapLoader objects for Dagger from three stored providers. The constructor (or the
 * equivalent static create) keeps the providers without calling them. Each get() then pulls one
 * Application, BackgroundExecutorBitmapClient and BitmapCache and passes them to newInstance,
 * which calls the BitmapLoader constructor.
 */
package com.obrera.library.services.bitmaploader;

import com.obrera.library.application.Application;
import com.obrera.library.services.bitmaploader.background.BackgroundExecutorBitmapClient;
import com.obrera.library.services.bitmaploader.cache.BitmapCache;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BitmapLoader_Factory implements Factory<BitmapLoader> {
  private final Provider<Application> applicationProvider;

  private final Provider<BackgroundExecutorBitmapClient> clientProvider;

  private final Provider<BitmapCache> bitmapCacheProvider;

  public BitmapLoader_Factory(Provider<Application> applicationProvider,
      Provider<BackgroundExecutorBitmapClient> clientProvider,
      Provider<BitmapCache> bitmapCacheProvider) {
    this.applicationProvider = applicationProvider;
    this.clientProvider = clientProvider;
    this.bitmapCacheProvider = bitmapCacheProvider;
  }

  @Override
  public BitmapLoader get() {
    // The providers are asked again on every call, in constructor argument order. Whether two
    // loaders share a client or cache therefore depends on how those providers are scoped, not on
    // this factory.
    return newInstance(applicationProvider.get(), clientProvider.get(), bitmapCacheProvider.get());
  }

  public static BitmapLoader_Factory create(Provider<Application> applicationProvider,
      Provider<BackgroundExecutorBitmapClient> clientProvider,
      Provider<BitmapCache> bitmapCacheProvider) {
    return new BitmapLoader_Factory(applicationProvider, clientProvider, bitmapCacheProvider);
  }

  /**
   * Skips the providers entirely, for callers that already hold the three dependencies.
   */
  public static BitmapLoader newInstance(Application application, BackgroundExecutorBitmapClient client, BitmapCache bitmapCache) {
    return new BitmapLoader(application, client, bitmapCache);
  }
}

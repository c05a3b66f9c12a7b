/*
 * Builds BackgroundExecutorBitmapClient objects for Dagger. The constructor or create() stores
 * providers for Application, BitmapCache and DataManager. Each get() draws one value from each and
 * hands them to newInstance, which calls the client's injected constructor in that same order.
 */
package com.obrera.library.services.bitmaploader.background;

import com.obrera.library.application.Application;
import com.obrera.library.model.manager.builtin.DataManager;
import com.obrera.library.services.bitmaploader.cache.BitmapCache;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BackgroundExecutorBitmapClient_Factory implements Factory<BackgroundExecutorBitmapClient> {
  private final Provider<Application> applicationProvider;

  private final Provider<BitmapCache> bitmapCacheProvider;

  private final Provider<DataManager> dataManagerProvider;

  public BackgroundExecutorBitmapClient_Factory(Provider<Application> applicationProvider,
      Provider<BitmapCache> bitmapCacheProvider,
      Provider<DataManager> dataManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.bitmapCacheProvider = bitmapCacheProvider;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public BackgroundExecutorBitmapClient get() {
    // Each provider is queried on every call, and nothing is cached here. Any single shared client
    // across the app must come from the scope of the binding that wraps this factory, not from
    // this method.
    return newInstance(applicationProvider.get(), bitmapCacheProvider.get(), dataManagerProvider.get());
  }

  public static BackgroundExecutorBitmapClient_Factory create(Provider<Application> applicationProvider,
      Provider<BitmapCache> bitmapCacheProvider,
      Provider<DataManager> dataManagerProvider) {
    return new BackgroundExecutorBitmapClient_Factory(applicationProvider, bitmapCacheProvider, dataManagerProvider);
  }

  /**
   * Argument order mirrors the client constructor: application, then cache, then data manager.
   */
  public static BackgroundExecutorBitmapClient newInstance(Application application, BitmapCache bitmapCache, DataManager dataManager) {
    return new BackgroundExecutorBitmapClient(application, bitmapCache, dataManager);
  }
}

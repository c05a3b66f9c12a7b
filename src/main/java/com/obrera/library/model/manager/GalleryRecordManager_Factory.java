/*
 * Supplies GalleryRecordManager instances from three providers, for the ObreRa API, the
 * BuiltInDataManager and the FavoriteManager. get() asks each provider for a value and passes the
 * three values to newInstance, which calls the constructor. create() and the constructor only
 * store the providers, so no dependency is fetched before get().
 */
package com.obrera.library.model.manager;

import com.obrera.library.api.ObreRa;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the object by constructor injection on every get(); Lazy dependencies are resolved on first use.
 */
public final class GalleryRecordManager_Factory implements Factory<GalleryRecordManager> {
  private final Provider<ObreRa> apiProvider;

  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<FavoriteManager> favoriteManagerProvider;

  public GalleryRecordManager_Factory(
      Provider<ObreRa> apiProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<FavoriteManager> favoriteManagerProvider) {
    this.apiProvider = apiProvider;
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.favoriteManagerProvider = favoriteManagerProvider;
  }

  @Override
  public GalleryRecordManager get() {
    // Every call asks all three providers again, so whether the dependencies are shared depends on
    // how each provider is scoped.
    return newInstance(apiProvider.get(), builtInDataManagerProvider.get(), favoriteManagerProvider.get());
  }

  public static GalleryRecordManager_Factory create(
      Provider<ObreRa> apiProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<FavoriteManager> favoriteManagerProvider) {
    return new GalleryRecordManager_Factory(apiProvider, builtInDataManagerProvider, favoriteManagerProvider);
  }

  /**
   * Builds from objects the caller already has, without going through providers.
   */
  public static GalleryRecordManager newInstance(ObreRa api, BuiltInDataManager builtInDataManager, FavoriteManager favoriteManager) {
    return new GalleryRecordManager(api, builtInDataManager, favoriteManager);
  }
}

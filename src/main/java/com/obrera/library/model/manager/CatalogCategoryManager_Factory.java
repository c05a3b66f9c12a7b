/*
 * Dagger factory that builds a CatalogCategoryManager from providers of its two dependencies. get
 * asks each provider for an instance and hands both to the constructor through newInstance; create
 * wraps the providers in a new factory.
 */
package com.obrera.library.model.manager;

import com.obrera.library.model.manager.builtin.BuiltInDataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the object by constructor injection on every get(); Lazy dependencies are resolved on first use.
 */
public final class CatalogCategoryManager_Factory implements Factory<CatalogCategoryManager> {
  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<ImageManager> imageManagerProvider;

  public CatalogCategoryManager_Factory(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<ImageManager> imageManagerProvider) {
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.imageManagerProvider = imageManagerProvider;
  }

  @Override
  public CatalogCategoryManager get() {
    // Builds a new manager on every call; this factory keeps no instance, so any sharing has to
    // come from whoever holds the factory.
    return newInstance(builtInDataManagerProvider.get(), imageManagerProvider.get());
  }

  public static CatalogCategoryManager_Factory create(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<ImageManager> imageManagerProvider) {
    return new CatalogCategoryManager_Factory(builtInDataManagerProvider, imageManagerProvider);
  }

  /**
   * Lets code that already holds both dependencies build a manager without providers.
   */
  public static CatalogCategoryManager newInstance(BuiltInDataManager builtInDataManager, ImageManager imageManager) {
    return new CatalogCategoryManager(builtInDataManager, imageManager);
  }
}

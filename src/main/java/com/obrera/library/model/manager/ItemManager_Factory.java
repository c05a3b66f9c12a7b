/*
 * Supplies ItemManager instances. get() fetches an ImageManager and a UserManager from their
 * providers and passes them to newInstance, which calls the constructor; create() only stores the
 * providers, so nothing is fetched before get().
 */
package com.obrera.library.model.manager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the object by constructor injection on every get(); Lazy dependencies are resolved on first use.
 */
public final class ItemManager_Factory implements Factory<ItemManager> {
  private final Provider<ImageManager> imageManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  public ItemManager_Factory(
      Provider<ImageManager> imageManagerProvider,
      Provider<UserManager> userManagerProvider) {
    this.imageManagerProvider = imageManagerProvider;
    this.userManagerProvider = userManagerProvider;
  }

  @Override
  public ItemManager get() {
    // Both providers are asked on every call, in constructor parameter order.
    return newInstance(imageManagerProvider.get(), userManagerProvider.get());
  }

  public static ItemManager_Factory create(
      Provider<ImageManager> imageManagerProvider,
      Provider<UserManager> userManagerProvider) {
    return new ItemManager_Factory(imageManagerProvider, userManagerProvider);
  }

  /**
   * Takes objects that are already built and skips the providers.
   */
  public static ItemManager newInstance(ImageManager imageManager, UserManager userManager) {
    return new ItemManager(imageManager, userManager);
  }
}

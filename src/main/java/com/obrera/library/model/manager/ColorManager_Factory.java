package com.obrera.library.model.manager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the object by constructor injection on every get(); Lazy dependencies are resolved on first use.
 */
public final class ColorManager_Factory implements Factory<ColorManager> {
  private final Provider<UserManager> userManagerProvider;

  public ColorManager_Factory(
      Provider<UserManager> userManagerProvider) {
    this.userManagerProvider = userManagerProvider;
  }

  @Override
  public ColorManager get() {
    return newInstance(userManagerProvider.get());
  }

  public static ColorManager_Factory create(
      Provider<UserManager> userManagerProvider) {
    return new ColorManager_Factory(userManagerProvider);
  }

  public static ColorManager newInstance(UserManager userManager) {
    return new ColorManager(userManager);
  }
}

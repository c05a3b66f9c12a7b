/*
 * Dagger factory for FavoriteManager. get() asks each of the three providers for a value on every
 * call and passes them to the constructor. create wraps the providers. newInstance builds the
 * manager straight from ready dependencies.
 */
package com.obrera.library.model.manager;

import com.obrera.library.api.ObreRa;
import com.obrera.library.model.manager.config.SharedPreferencesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FavoriteManager_Factory implements Factory<FavoriteManager> {
  private final Provider<UserManager> userManagerProvider;

  private final Provider<SharedPreferencesManager> preferencesProvider;

  private final Provider<ObreRa> apiProvider;

  public FavoriteManager_Factory(
      Provider<UserManager> userManagerProvider,
      Provider<SharedPreferencesManager> preferencesProvider,
      Provider<ObreRa> apiProvider) {
    this.userManagerProvider = userManagerProvider;
    this.preferencesProvider = preferencesProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public FavoriteManager get() {
    // Builds a new manager on every call; any sharing has to come from how this factory is
    // wrapped.
    return newInstance(userManagerProvider.get(), preferencesProvider.get(), apiProvider.get());
  }

  public static FavoriteManager_Factory create(
      Provider<UserManager> userManagerProvider,
      Provider<SharedPreferencesManager> preferencesProvider,
      Provider<ObreRa> apiProvider) {
    return new FavoriteManager_Factory(userManagerProvider, preferencesProvider, apiProvider);
  }

  /**
   * Argument order must match the FavoriteManager constructor: user manager, preferences, API.
   */
  public static FavoriteManager newInstance(
      UserManager userManager, SharedPreferencesManager preferences, ObreRa api) {
    return new FavoriteManager(userManager, preferences, api);
  }
}

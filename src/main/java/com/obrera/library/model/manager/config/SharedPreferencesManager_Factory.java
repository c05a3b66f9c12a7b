/*
 * Supplies SharedPreferencesManager instances for Dagger by passing the SharedPreferences from its
 * provider to the constructor.
 */
package com.obrera.library.model.manager.config;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SharedPreferencesManager_Factory implements Factory<SharedPreferencesManager> {
  private final Provider<SharedPreferences> preferencesProvider;

  public SharedPreferencesManager_Factory(Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  /**
   * Builds a new manager per call, asking the provider for preferences each time.
   */
  @Override
  public SharedPreferencesManager get() {
    return newInstance(preferencesProvider.get());
  }

  public static SharedPreferencesManager_Factory create(
      Provider<SharedPreferences> preferencesProvider) {
    return new SharedPreferencesManager_Factory(preferencesProvider);
  }

  /** Proxies {@link SharedPreferencesManager#SharedPreferencesManager(SharedPreferences)}. */
  public static SharedPreferencesManager newInstance(SharedPreferences preferences) {
    return new SharedPreferencesManager(preferences);
  }
}

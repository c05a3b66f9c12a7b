/*
 * Dagger factory that builds a GlobalSettingsManager from the preferences provider. get() builds a
 * new instance on each call, create wraps the provider, and newInstance takes the preferences
 * directly.
 */
package com.obrera.library.model.manager;

import com.obrera.library.model.manager.config.SharedPreferencesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GlobalSettingsManager_Factory implements Factory<GlobalSettingsManager> {
  private final Provider<SharedPreferencesManager> preferencesProvider;

  public GlobalSettingsManager_Factory(Provider<SharedPreferencesManager> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public GlobalSettingsManager get() {
    // The provider is asked again on each get(), not cached here.
    return newInstance(preferencesProvider.get());
  }

  public static GlobalSettingsManager_Factory create(
      Provider<SharedPreferencesManager> preferencesProvider) {
    return new GlobalSettingsManager_Factory(preferencesProvider);
  }

  public static GlobalSettingsManager newInstance(SharedPreferencesManager preferences) {
    return new GlobalSettingsManager(preferences);
  }
}

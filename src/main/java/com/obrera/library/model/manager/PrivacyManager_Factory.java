/*
 * Supplies PrivacyManager instances. get() fetches the SharedPreferencesManager from its provider
 * and passes it to newInstance, which calls the constructor; create() only stores the provider.
 */
package com.obrera.library.model.manager;

import com.obrera.library.model.manager.config.SharedPreferencesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the object by constructor injection on every get(); Lazy dependencies are resolved on first use.
 */
public final class PrivacyManager_Factory implements Factory<PrivacyManager> {
  private final Provider<SharedPreferencesManager> preferencesProvider;

  public PrivacyManager_Factory(
      Provider<SharedPreferencesManager> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public PrivacyManager get() {
    // The provider is asked again on every call, so whether the preferences object is shared
    // depends on its scoping.
    return newInstance(preferencesProvider.get());
  }

  public static PrivacyManager_Factory create(
      Provider<SharedPreferencesManager> preferencesProvider) {
    return new PrivacyManager_Factory(preferencesProvider);
  }

  public static PrivacyManager newInstance(SharedPreferencesManager preferences) {
    return new PrivacyManager(preferences);
  }
}

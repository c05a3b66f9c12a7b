/*
 * Builds UnlockedItemManager objects for Dagger: the factory holds one Provider per constructor
 * dependency, and get() pulls a value from each provider and passes the four values to
 * newInstance, which calls the constructor. create() is the usual way to make the factory, while
 * newInstance lets callers build the manager directly from values they already have.
 */
package com.obrera.library.model.manager.unlockeditems;

import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.config.ConfigManager;
import com.obrera.library.model.manager.config.SharedPreferencesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UnlockedItemManager_Factory implements Factory<UnlockedItemManager> {
  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<SharedPreferencesManager> preferencesProvider;

  private final Provider<UnlockedItemNotification> notificationProvider;

  private final Provider<ConfigManager> configManagerProvider;

  public UnlockedItemManager_Factory(Provider<ApplicationConfiguration> configurationProvider,
      Provider<SharedPreferencesManager> preferencesProvider,
      Provider<UnlockedItemNotification> notificationProvider,
      Provider<ConfigManager> configManagerProvider) {
    this.configurationProvider = configurationProvider;
    this.preferencesProvider = preferencesProvider;
    this.notificationProvider = notificationProvider;
    this.configManagerProvider = configManagerProvider;
  }

  @Override
  public UnlockedItemManager get() {
    // Each call asks every provider again, in constructor argument order, so whether the four
    // dependencies are shared or fresh depends on how each provider is bound, not on this factory.
    return newInstance(configurationProvider.get(), preferencesProvider.get(), notificationProvider.get(), configManagerProvider.get());
  }

  public static UnlockedItemManager_Factory create(
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<SharedPreferencesManager> preferencesProvider,
      Provider<UnlockedItemNotification> notificationProvider,
      Provider<ConfigManager> configManagerProvider) {
    return new UnlockedItemManager_Factory(configurationProvider, preferencesProvider, notificationProvider, configManagerProvider);
  }

  public static UnlockedItemManager newInstance(ApplicationConfiguration configuration, SharedPreferencesManager preferences,
      UnlockedItemNotification notification, ConfigManager configManager) {
    // Argument order must match the UnlockedItemManager constructor's parameter order.
    return new UnlockedItemManager(configuration, preferences, notification, configManager);
  }
}

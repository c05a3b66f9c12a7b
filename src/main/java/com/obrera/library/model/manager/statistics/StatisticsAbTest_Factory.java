/*
 * Builds StatisticsAbTest objects for Dagger. get() takes a ConfigManager and a
 * SharedPreferencesManager from the two stored providers and passes them to newInstance, which
 * calls the constructor directly.
 */
package com.obrera.library.model.manager.statistics;

import com.obrera.library.model.manager.config.ConfigManager;
import com.obrera.library.model.manager.config.SharedPreferencesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StatisticsAbTest_Factory implements Factory<StatisticsAbTest> {
  private final Provider<ConfigManager> configManagerProvider;

  private final Provider<SharedPreferencesManager> preferencesProvider;

  public StatisticsAbTest_Factory(Provider<ConfigManager> configManagerProvider,
      Provider<SharedPreferencesManager> preferencesProvider) {
    this.configManagerProvider = configManagerProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public StatisticsAbTest get() {
    // Each call constructs a new StatisticsAbTest, because this factory keeps no instance between
    // calls.
    return newInstance(configManagerProvider.get(), preferencesProvider.get());
  }

  public static StatisticsAbTest_Factory create(
      Provider<ConfigManager> configManagerProvider,
      Provider<SharedPreferencesManager> preferencesProvider) {
    return new StatisticsAbTest_Factory(configManagerProvider, preferencesProvider);
  }

  /**
   * Static so that code already holding both dependencies can build the object without providers.
   */
  public static StatisticsAbTest newInstance(ConfigManager configManager,
      SharedPreferencesManager preferences) {
    return new StatisticsAbTest(configManager, preferences);
  }
}

/*
 * Creates StatisticsManager for Dagger. The StatisticsBackendFactory is taken directly from its
 * provider, while UserManager and StatisticsAbTest are wrapped in DoubleCheck.lazy. The lazy
 * wrappers delay building those two objects until StatisticsManager first asks for them, and each
 * wrapper caches that first value for later calls.
 */
package com.obrera.library.model.manager.statistics;

import com.obrera.library.model.manager.UserManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class StatisticsManager_Factory implements Factory<StatisticsManager> {
  private final Provider<StatisticsBackendFactory> factoryProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<StatisticsAbTest> statisticsAbTestProvider;

  public StatisticsManager_Factory(Provider<StatisticsBackendFactory> factoryProvider,
      Provider<UserManager> userManagerProvider,
      Provider<StatisticsAbTest> statisticsAbTestProvider) {
    this.factoryProvider = factoryProvider;
    this.userManagerProvider = userManagerProvider;
    this.statisticsAbTestProvider = statisticsAbTestProvider;
  }

  @Override
  public StatisticsManager get() {
    // Each get() creates a new StatisticsManager and new Lazy wrappers, because this factory holds
    // no instance itself.
    return newInstance(factoryProvider.get(), DoubleCheck.lazy(userManagerProvider), DoubleCheck.lazy(statisticsAbTestProvider));
  }

  public static StatisticsManager_Factory create(Provider<StatisticsBackendFactory> factoryProvider,
      Provider<UserManager> userManagerProvider,
      Provider<StatisticsAbTest> statisticsAbTestProvider) {
    return new StatisticsManager_Factory(factoryProvider, userManagerProvider, statisticsAbTestProvider);
  }

  /**
   * Callers outside Dagger must pass Lazy handles for UserManager and StatisticsAbTest, not plain
   * instances.
   */
  public static StatisticsManager newInstance(StatisticsBackendFactory factory,
      Lazy<UserManager> userManager, Lazy<StatisticsAbTest> statisticsAbTest) {
    return new StatisticsManager(factory, userManager, statisticsAbTest);
  }
}

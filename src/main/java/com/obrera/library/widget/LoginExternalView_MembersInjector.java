/*
 * Sets the statisticsManager and configManager fields of a LoginExternalView from two providers,
 * under Dagger's MembersInjector contract. injectMembers calls get() on each provider every time
 * it runs, statistics first and config second. The static inject methods let a caller set either
 * field on its own.
 */
package com.obrera.library.widget;

import com.obrera.library.model.manager.config.ConfigManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class LoginExternalView_MembersInjector implements MembersInjector<LoginExternalView> {
  private final Provider<StatisticsManager> statisticsManagerProvider;

  private final Provider<ConfigManager> configManagerProvider;

  public LoginExternalView_MembersInjector(Provider<StatisticsManager> statisticsManagerProvider,
      Provider<ConfigManager> configManagerProvider) {
    this.statisticsManagerProvider = statisticsManagerProvider;
    this.configManagerProvider = configManagerProvider;
  }

  /**
   * Equivalent to the constructor: it only stores the providers, and nothing is fetched until
   * injectMembers runs.
   */
  public static MembersInjector<LoginExternalView> create(
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<ConfigManager> configManagerProvider) {
    return new LoginExternalView_MembersInjector(statisticsManagerProvider, configManagerProvider);
  }

  @Override
  public void injectMembers(LoginExternalView instance) {
    injectStatisticsManager(instance, statisticsManagerProvider.get());
    injectConfigManager(instance, configManagerProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.widget.LoginExternalView.statisticsManager")
  public static void injectStatisticsManager(LoginExternalView instance,
      StatisticsManager statisticsManager) {
    // The target fields are assigned directly, so they must stay accessible from this package
    // rather than private.
    instance.statisticsManager = statisticsManager;
  }

  @InjectedFieldSignature("com.obrera.library.widget.LoginExternalView.configManager")
  public static void injectConfigManager(LoginExternalView instance, ConfigManager configManager) {
    instance.configManager = configManager;
  }
}

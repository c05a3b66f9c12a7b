/*
 * Builds StatisticsBackendFacebook for Dagger in two steps. It calls the no-argument constructor,
 * then fills the four @Inject fields through the static setters of
 * StatisticsBackendFacebook_MembersInjector. Configuration and ConfigManager are resolved at once.
 * InstallationManager and Application are passed as DoubleCheck.lazy handles, so each is resolved
 * only when the backend first uses it.
 */
package com.obrera.library.model.manager.statistics;

import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.InstallationManager;
import com.obrera.library.model.manager.config.ConfigManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class StatisticsBackendFacebook_Factory implements Factory<StatisticsBackendFacebook> {
  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<ConfigManager> configManagerProvider;

  private final Provider<InstallationManager> installationManagerProvider;

  private final Provider<Application> applicationProvider;

  public StatisticsBackendFacebook_Factory(
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<ConfigManager> configManagerProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<Application> applicationProvider) {
    this.configurationProvider = configurationProvider;
    this.configManagerProvider = configManagerProvider;
    this.installationManagerProvider = installationManagerProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public StatisticsBackendFacebook get() {
    // The fields must be set before the instance is returned, because isEnabled and the lifecycle
    // methods read them and would find them null without injection.
    StatisticsBackendFacebook instance = newInstance();
    StatisticsBackendFacebook_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    StatisticsBackendFacebook_MembersInjector.injectConfigManager(instance, configManagerProvider.get());
    // The Application is read only in onCreate and when getLogger has no activity, so wrapping it
    // lazily avoids resolving it earlier.
    StatisticsBackendFacebook_MembersInjector.injectInstallationManager(instance, DoubleCheck.lazy(installationManagerProvider));
    StatisticsBackendFacebook_MembersInjector.injectApplication(instance, DoubleCheck.lazy(applicationProvider));
    return instance;
  }

  public static StatisticsBackendFacebook_Factory create(
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<ConfigManager> configManagerProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<Application> applicationProvider) {
    return new StatisticsBackendFacebook_Factory(configurationProvider, configManagerProvider, installationManagerProvider, applicationProvider);
  }

  /**
   * Used by get(); it returns an instance whose injected fields are all still null.
   */
  public static StatisticsBackendFacebook newInstance() {
    return new StatisticsBackendFacebook();
  }
}

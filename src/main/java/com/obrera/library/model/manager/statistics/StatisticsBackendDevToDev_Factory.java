/*
 * Supplies StatisticsBackendDevToDev instances to Dagger. The Application and
 * ApplicationConfiguration are taken from their providers when get() runs. The log-record,
 * installation and preferences managers are wrapped with DoubleCheck.lazy, so the backend receives
 * Lazy handles and each manager is fetched only when the backend first calls get() on it. create
 * builds the factory from providers, and newInstance builds the backend from ready values.
 */
package com.obrera.library.model.manager.statistics;

import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.InstallationManager;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.config.SharedPreferencesManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class StatisticsBackendDevToDev_Factory implements Factory<StatisticsBackendDevToDev> {
  private final Provider<Application> applicationProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<LogRecordManager> logRecordManagerProvider;

  private final Provider<InstallationManager> installationManagerProvider;

  private final Provider<SharedPreferencesManager> preferencesProvider;

  public StatisticsBackendDevToDev_Factory(Provider<Application> applicationProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<SharedPreferencesManager> preferencesProvider) {
    this.applicationProvider = applicationProvider;
    this.configurationProvider = configurationProvider;
    this.logRecordManagerProvider = logRecordManagerProvider;
    this.installationManagerProvider = installationManagerProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public StatisticsBackendDevToDev get() {
    // Each DoubleCheck.lazy wrapper caches the first value it obtains from its provider, so
    // repeated get() calls on one Lazy return the same object. New wrappers are made on every
    // factory get(), so each backend built here has its own cache.
    return newInstance(applicationProvider.get(), configurationProvider.get(), DoubleCheck.lazy(logRecordManagerProvider), DoubleCheck.lazy(installationManagerProvider), DoubleCheck.lazy(preferencesProvider));
  }

  public static StatisticsBackendDevToDev_Factory create(
      Provider<Application> applicationProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<SharedPreferencesManager> preferencesProvider) {
    return new StatisticsBackendDevToDev_Factory(applicationProvider, configurationProvider, logRecordManagerProvider, installationManagerProvider, preferencesProvider);
  }

  /**
   * Takes Lazy handles rather than the managers themselves, so callers outside Dagger must wrap
   * their own instances.
   */
  public static StatisticsBackendDevToDev newInstance(Application application,
      ApplicationConfiguration configuration, Lazy<LogRecordManager> logRecordManager,
      Lazy<InstallationManager> installationManager,
      Lazy<SharedPreferencesManager> preferences) {
    return new StatisticsBackendDevToDev(application, configuration, logRecordManager, installationManager, preferences);
  }
}

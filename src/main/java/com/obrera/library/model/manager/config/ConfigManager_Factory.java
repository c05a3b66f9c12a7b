/*
 * Builds ConfigManager instances for Dagger from five providers. get resolves the application,
 * configuration, API and preferences eagerly on each call. The LogRecordManager provider is
 * wrapped in DoubleCheck.lazy, so it is resolved only when the ConfigManager first asks for it and
 * is reused afterwards. The constructor and create only store providers, and newInstance is the
 * one place that calls the ConfigManager constructor.
 */
package com.obrera.library.model.manager.config;

import android.app.Application;

import com.obrera.library.api.ObreRa;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.LogRecordManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConfigManager_Factory implements Factory<ConfigManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<ApplicationConfiguration> applicationConfigurationProvider;

  private final Provider<ObreRa> apiProvider;

  private final Provider<SharedPreferencesManager> preferencesProvider;

  /**
   * Passed on as a Lazy rather than an instance, so getting the log manager is deferred until its
   * first use.
   */
  private final Provider<LogRecordManager> logRecordManagerProvider;

  public ConfigManager_Factory(Provider<Application> applicationProvider,
      Provider<ApplicationConfiguration> applicationConfigurationProvider,
      Provider<ObreRa> apiProvider, Provider<SharedPreferencesManager> preferencesProvider,
      Provider<LogRecordManager> logRecordManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.applicationConfigurationProvider = applicationConfigurationProvider;
    this.apiProvider = apiProvider;
    this.preferencesProvider = preferencesProvider;
    this.logRecordManagerProvider = logRecordManagerProvider;
  }

  /**
   * Each call builds a new ConfigManager with a fresh Lazy wrapper, so the cached log manager
   * belongs to that one instance.
   */
  @Override
  public ConfigManager get() {
    return newInstance(applicationProvider.get(), applicationConfigurationProvider.get(), apiProvider.get(), preferencesProvider.get(), DoubleCheck.lazy(logRecordManagerProvider));
  }

  /**
   * Static equivalent of the constructor; no provider is called here.
   */
  public static ConfigManager_Factory create(Provider<Application> applicationProvider,
      Provider<ApplicationConfiguration> applicationConfigurationProvider,
      Provider<ObreRa> apiProvider, Provider<SharedPreferencesManager> preferencesProvider,
      Provider<LogRecordManager> logRecordManagerProvider) {
    return new ConfigManager_Factory(applicationProvider, applicationConfigurationProvider, apiProvider, preferencesProvider, logRecordManagerProvider);
  }

  /** Proxies {@link ConfigManager#ConfigManager(Application, ApplicationConfiguration, ObreRa, SharedPreferencesManager, Lazy)}. */
  public static ConfigManager newInstance(Application application,
      ApplicationConfiguration applicationConfiguration, ObreRa api,
      SharedPreferencesManager preferences, Lazy<LogRecordManager> logRecordManager) {
    return new ConfigManager(application, applicationConfiguration, api, preferences, logRecordManager);
  }
}

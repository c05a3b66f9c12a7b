/*
 * Writes dependencies into the four @Inject fields of StatisticsBackendFacebook. Those fields are
 * protected, so this class can assign them directly because it is in the same package.
 * injectMembers fills an existing instance from the stored providers. Each static inject method
 * sets one field and is also called by StatisticsBackendFacebook_Factory. The two Lazy fields
 * receive DoubleCheck.lazy wrappers, so each target is looked up once, on the first get().
 */
package com.obrera.library.model.manager.statistics;

import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.InstallationManager;
import com.obrera.library.model.manager.config.ConfigManager;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class StatisticsBackendFacebook_MembersInjector implements MembersInjector<StatisticsBackendFacebook> {
  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<ConfigManager> configManagerProvider;

  private final Provider<InstallationManager> installationManagerProvider;

  private final Provider<Application> applicationProvider;

  public StatisticsBackendFacebook_MembersInjector(
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<ConfigManager> configManagerProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<Application> applicationProvider) {
    this.configurationProvider = configurationProvider;
    this.configManagerProvider = configManagerProvider;
    this.installationManagerProvider = installationManagerProvider;
    this.applicationProvider = applicationProvider;
  }

  /**
   * Returns the injector typed as the MembersInjector interface, and each call builds a new
   * injector around the given providers.
   */
  public static MembersInjector<StatisticsBackendFacebook> create(
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<ConfigManager> configManagerProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<Application> applicationProvider) {
    return new StatisticsBackendFacebook_MembersInjector(configurationProvider, configManagerProvider, installationManagerProvider, applicationProvider);
  }

  @Override
  public void injectMembers(StatisticsBackendFacebook instance) {
    injectConfiguration(instance, configurationProvider.get());
    injectConfigManager(instance, configManagerProvider.get());
    injectInstallationManager(instance, DoubleCheck.lazy(installationManagerProvider));
    injectApplication(instance, DoubleCheck.lazy(applicationProvider));
  }

  /**
   * The annotation records the fully qualified field this setter writes; the three setters below
   * follow the same pattern.
   */
  @InjectedFieldSignature("com.obrera.library.model.manager.statistics.StatisticsBackendFacebook.configuration")
  public static void injectConfiguration(StatisticsBackendFacebook instance,
      ApplicationConfiguration configuration) {
    instance.configuration = configuration;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.statistics.StatisticsBackendFacebook.configManager")
  public static void injectConfigManager(StatisticsBackendFacebook instance,
      ConfigManager configManager) {
    instance.configManager = configManager;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.statistics.StatisticsBackendFacebook.installationManager")
  public static void injectInstallationManager(StatisticsBackendFacebook instance,
      Lazy<InstallationManager> installationManager) {
    // Stored as-is; the backend calls get() on it in onCreate to save the device GUID.
    instance.installationManager = installationManager;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.statistics.StatisticsBackendFacebook.application")
  public static void injectApplication(StatisticsBackendFacebook instance,
      Lazy<Application> application) {
    instance.application = application;
  }
}

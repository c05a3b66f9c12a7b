/*
 * Fills the five injected fields of a LogRecordManager after the object has been built. The
 * constructor or create stores one provider per field. injectMembers then asks each provider for a
 * value and writes it through that field's static inject method. The static methods can also be
 * called on their own with values that are already built.
 */
package com.obrera.library.model.manager;

import com.obrera.library.api.ObreRa;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Assigns the injected fields of LogRecordManager; they must stay visible from this package.
 */
public final class LogRecordManager_MembersInjector implements MembersInjector<LogRecordManager> {
  /**
   * Providers are stored rather than values, so every injectMembers call fetches fresh values from
   * them.
   */
  private final Provider<ObreRa> apiProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<SupportRequestManager> supportRequestManagerProvider;

  private final Provider<InstallationManager> installationManagerProvider;

  /**
   * Only stores the providers; nothing is fetched until injectMembers runs.
   */
  public LogRecordManager_MembersInjector(
      Provider<ObreRa> apiProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<Application> applicationProvider,
      Provider<SupportRequestManager> supportRequestManagerProvider,
      Provider<InstallationManager> installationManagerProvider) {
    this.apiProvider = apiProvider;
    this.configurationProvider = configurationProvider;
    this.applicationProvider = applicationProvider;
    this.supportRequestManagerProvider = supportRequestManagerProvider;
    this.installationManagerProvider = installationManagerProvider;
  }

  /**
   * Returns the same kind of injector as the constructor, typed as the MembersInjector interface.
   */
  public static MembersInjector<LogRecordManager> create(
      Provider<ObreRa> apiProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<Application> applicationProvider,
      Provider<SupportRequestManager> supportRequestManagerProvider,
      Provider<InstallationManager> installationManagerProvider) {
    return new LogRecordManager_MembersInjector(apiProvider, configurationProvider, applicationProvider, supportRequestManagerProvider, installationManagerProvider);
  }

  /**
   * Fields are written in declaration order: api, configuration, application,
   * supportRequestManager, then installationManager. If a provider throws, the fields after it
   * stay unset.
   */
  @Override
  public void injectMembers(LogRecordManager instance) {
    injectApi(instance, apiProvider.get());
    injectConfiguration(instance, configurationProvider.get());
    injectApplication(instance, applicationProvider.get());
    injectSupportRequestManager(instance, supportRequestManagerProvider.get());
    injectInstallationManager(instance, installationManagerProvider.get());
  }

  /**
   * The annotation names the LogRecordManager field that this method writes.
   */
  @InjectedFieldSignature("com.obrera.library.model.manager.LogRecordManager.api")
  public static void injectApi(LogRecordManager instance, ObreRa api) {
    instance.api = api;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.LogRecordManager.configuration")
  public static void injectConfiguration(LogRecordManager instance, ApplicationConfiguration configuration) {
    instance.configuration = configuration;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.LogRecordManager.application")
  public static void injectApplication(LogRecordManager instance, Application application) {
    instance.application = application;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.LogRecordManager.supportRequestManager")
  public static void injectSupportRequestManager(LogRecordManager instance, SupportRequestManager supportRequestManager) {
    instance.supportRequestManager = supportRequestManager;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.LogRecordManager.installationManager")
  public static void injectInstallationManager(LogRecordManager instance, InstallationManager installationManager) {
    instance.installationManager = installationManager;
  }
}

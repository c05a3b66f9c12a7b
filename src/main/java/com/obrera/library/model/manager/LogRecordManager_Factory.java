/*
 * Dagger factory for LogRecordManager using member injection. get() builds the manager with its
 * no-arg constructor and then sets the API, configuration, application, support request manager
 * and installation manager through the generated members injector. Each dependency is taken from
 * its provider once per get(). create only stores the providers.
 */
package com.obrera.library.model.manager;

import com.obrera.library.api.ObreRa;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LogRecordManager_Factory implements Factory<LogRecordManager> {
  private final Provider<ObreRa> apiProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<SupportRequestManager> supportRequestManagerProvider;

  private final Provider<InstallationManager> installationManagerProvider;

  public LogRecordManager_Factory(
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

  @Override
  public LogRecordManager get() {
    // Until the five inject calls below finish, the instance has none of its dependencies, so
    // nothing should use it in between.
    LogRecordManager instance = newInstance();
    LogRecordManager_MembersInjector.injectApi(instance, apiProvider.get());
    LogRecordManager_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    LogRecordManager_MembersInjector.injectApplication(instance, applicationProvider.get());
    LogRecordManager_MembersInjector.injectSupportRequestManager(instance, supportRequestManagerProvider.get());
    LogRecordManager_MembersInjector.injectInstallationManager(instance, installationManagerProvider.get());
    return instance;
  }

  public static LogRecordManager_Factory create(
      Provider<ObreRa> apiProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<Application> applicationProvider,
      Provider<SupportRequestManager> supportRequestManagerProvider,
      Provider<InstallationManager> installationManagerProvider) {
    return new LogRecordManager_Factory(
        apiProvider,
        configurationProvider,
        applicationProvider,
        supportRequestManagerProvider,
        installationManagerProvider);
  }

  /**
   * Returns a bare instance. A caller that uses it directly must inject all five members itself
   * before use.
   */
  public static LogRecordManager newInstance() {
    return new LogRecordManager();
  }
}

/*
 * Builds UserAuthorization objects for Dagger from seven dependencies, each held in its own
 * Provider field. get() reads every provider and passes the results through newInstance to the
 * constructor, and create() is the usual way to obtain the factory. Nothing is cached, so each
 * get() yields a new UserAuthorization.
 */
package com.obrera.library.model.manager.user;

import com.obrera.library.api.ObreRa;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.InstallationManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.config.ConfigManager;
import com.obrera.library.model.manager.config.SharedPreferencesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserAuthorization_Factory implements Factory<UserAuthorization> {
  private final Provider<ObreRa> apiProvider;

  private final Provider<InstallationManager> installationManagerProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<SharedPreferencesManager> preferencesProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<ConfigManager> configManagerProvider;

  public UserAuthorization_Factory(Provider<ObreRa> apiProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<Application> applicationProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<SharedPreferencesManager> preferencesProvider,
      Provider<UserManager> userManagerProvider,
      Provider<ConfigManager> configManagerProvider) {
    this.apiProvider = apiProvider;
    this.installationManagerProvider = installationManagerProvider;
    this.applicationProvider = applicationProvider;
    this.configurationProvider = configurationProvider;
    this.preferencesProvider = preferencesProvider;
    this.userManagerProvider = userManagerProvider;
    this.configManagerProvider = configManagerProvider;
  }

  @Override
  public UserAuthorization get() {
    // All seven providers are read eagerly on each call, left to right. A provider that throws
    // stops construction before the constructor runs, and the providers after it are not read.
    // Each UserAuthorization built gets whatever each provider returns at that moment.
    return newInstance(apiProvider.get(), installationManagerProvider.get(), applicationProvider.get(), configurationProvider.get(), preferencesProvider.get(), userManagerProvider.get(), configManagerProvider.get());
  }

  public static UserAuthorization_Factory create(Provider<ObreRa> apiProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<Application> applicationProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<SharedPreferencesManager> preferencesProvider,
      Provider<UserManager> userManagerProvider,
      Provider<ConfigManager> configManagerProvider) {
    // Only stores the providers; nothing is resolved until get() is called on the returned
    // factory.
    return new UserAuthorization_Factory(apiProvider, installationManagerProvider, applicationProvider, configurationProvider, preferencesProvider, userManagerProvider, configManagerProvider);
  }

  public static UserAuthorization newInstance(ObreRa api, InstallationManager installationManager,
      Application application, ApplicationConfiguration configuration,
      SharedPreferencesManager preferences, UserManager userManager,
      ConfigManager configManager) {
    // All seven parameter types differ, so a change in the UserAuthorization constructor's
    // parameter order makes this call fail to compile instead of passing values into the wrong
    // slots.
    return new UserAuthorization(api, installationManager, application, configuration, preferences, userManager, configManager);
  }
}

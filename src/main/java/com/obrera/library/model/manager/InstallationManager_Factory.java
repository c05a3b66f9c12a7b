/*
 * Dagger factory for InstallationManager, built from eight providers. get() takes a value from
 * seven of them at once but wraps the user manager provider in a Lazy. The constructor therefore
 * receives a handle instead of a built UserManager, and that dependency is only created when the
 * manager first asks for it. create stores the providers, and newInstance takes resolved values
 * plus the Lazy.
 */
package com.obrera.library.model.manager;

import com.obrera.library.api.ObreRa;
import com.obrera.library.application.Application;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.model.manager.config.ConfigManager;
import com.obrera.library.model.manager.config.SharedPreferencesManager;
import com.obrera.library.model.manager.user.UserRememberAdapterBackups;
import com.obrera.library.services.utility.Formatter;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class InstallationManager_Factory implements Factory<InstallationManager> {
  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<Formatter> formatterProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<ObreRa> apiProvider;

  private final Provider<SharedPreferencesManager> preferencesProvider;

  private final Provider<ConfigManager> configManagerProvider;

  /**
   * Kept as a Provider and only turned into a Lazy in get(), so it is not resolved when the
   * factory is built.
   */
  private final Provider<UserManager> userManagerProvider;

  private final Provider<UserRememberAdapterBackups> userRememberUsingBackupsProvider;

  public InstallationManager_Factory(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<Formatter> formatterProvider,
      Provider<Application> applicationProvider,
      Provider<ObreRa> apiProvider,
      Provider<SharedPreferencesManager> preferencesProvider,
      Provider<ConfigManager> configManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<UserRememberAdapterBackups> userRememberUsingBackupsProvider) {
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.formatterProvider = formatterProvider;
    this.applicationProvider = applicationProvider;
    this.apiProvider = apiProvider;
    this.preferencesProvider = preferencesProvider;
    this.configManagerProvider = configManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.userRememberUsingBackupsProvider = userRememberUsingBackupsProvider;
  }

  @Override
  public InstallationManager get() {
    // Arguments go in constructor order. DoubleCheck.lazy defers the user manager until the Lazy's
    // first get and then returns that same value each time; each call here makes a new Lazy.
    return newInstance(
        builtInDataManagerProvider.get(),
        formatterProvider.get(),
        applicationProvider.get(),
        apiProvider.get(),
        preferencesProvider.get(),
        configManagerProvider.get(),
        DoubleCheck.lazy(userManagerProvider),
        userRememberUsingBackupsProvider.get());
  }

  /**
   * Only stores the providers; nothing is resolved until get().
   */
  public static InstallationManager_Factory create(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<Formatter> formatterProvider,
      Provider<Application> applicationProvider,
      Provider<ObreRa> apiProvider,
      Provider<SharedPreferencesManager> preferencesProvider,
      Provider<ConfigManager> configManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<UserRememberAdapterBackups> userRememberUsingBackupsProvider) {
    return new InstallationManager_Factory(
        builtInDataManagerProvider,
        formatterProvider,
        applicationProvider,
        apiProvider,
        preferencesProvider,
        configManagerProvider,
        userManagerProvider,
        userRememberUsingBackupsProvider);
  }

  /**
   * The caller must supply the user manager already wrapped in a Lazy; the order must match the
   * InstallationManager constructor.
   */
  public static InstallationManager newInstance(
      BuiltInDataManager builtInDataManager,
      Formatter formatter,
      Application application,
      ObreRa api,
      SharedPreferencesManager preferences,
      ConfigManager configManager,
      Lazy<UserManager> userManager,
      UserRememberAdapterBackups userRememberUsingBackups) {
    return new InstallationManager(
        builtInDataManager,
        formatter,
        application,
        api,
        preferences,
        configManager,
        userManager,
        userRememberUsingBackups);
  }
}

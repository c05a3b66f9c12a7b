/*
 * Builds UserRemember objects for Dagger from six dependencies, among them the two adapter types
 * UserRememberAdapterBackups and UserRememberAdapterPayments and a UserAuthorization. get() reads
 * all six providers in constructor order and passes them through newInstance. create() only stores
 * the providers, so nothing is built until get() runs.
 */
package com.obrera.library.model.manager.user;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.config.SharedPreferencesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserRemember_Factory implements Factory<UserRemember> {
  private final Provider<SharedPreferencesManager> preferencesProvider;

  /**
   * Held as a Provider, not an instance, so the adapter is only obtained when get() runs.
   */
  private final Provider<UserRememberAdapterBackups> rememberAdapterBackupsProvider;

  private final Provider<UserRememberAdapterPayments> rememberAdapterPaymentsProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<DialogLauncher> dialogLauncherProvider;

  /**
   * Read last in get(), after the dialog launcher.
   */
  private final Provider<UserAuthorization> userAuthorizationProvider;

  public UserRemember_Factory(Provider<SharedPreferencesManager> preferencesProvider,
      Provider<UserRememberAdapterBackups> rememberAdapterBackupsProvider,
      Provider<UserRememberAdapterPayments> rememberAdapterPaymentsProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<UserAuthorization> userAuthorizationProvider) {
    this.preferencesProvider = preferencesProvider;
    this.rememberAdapterBackupsProvider = rememberAdapterBackupsProvider;
    this.rememberAdapterPaymentsProvider = rememberAdapterPaymentsProvider;
    this.configurationProvider = configurationProvider;
    this.dialogLauncherProvider = dialogLauncherProvider;
    this.userAuthorizationProvider = userAuthorizationProvider;
  }

  @Override
  public UserRemember get() {
    // Every dependency is resolved eagerly here, so the cost and any failure of building the
    // adapters and the UserAuthorization fall on this call. If a provider throws, the ones after
    // it in the argument list are not read.
    return newInstance(preferencesProvider.get(), rememberAdapterBackupsProvider.get(), rememberAdapterPaymentsProvider.get(), configurationProvider.get(), dialogLauncherProvider.get(), userAuthorizationProvider.get());
  }

  public static UserRemember_Factory create(
      Provider<SharedPreferencesManager> preferencesProvider,
      Provider<UserRememberAdapterBackups> rememberAdapterBackupsProvider,
      Provider<UserRememberAdapterPayments> rememberAdapterPaymentsProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<UserAuthorization> userAuthorizationProvider) {
    return new UserRemember_Factory(preferencesProvider, rememberAdapterBackupsProvider, rememberAdapterPaymentsProvider, configurationProvider, dialogLauncherProvider, userAuthorizationProvider);
  }

  public static UserRemember newInstance(SharedPreferencesManager preferences,
      UserRememberAdapterBackups rememberAdapterBackups,
      UserRememberAdapterPayments rememberAdapterPayments,
      ApplicationConfiguration configuration, DialogLauncher dialogLauncher,
      UserAuthorization userAuthorization) {
    // Parameter order must match the UserRemember constructor; the six types all differ, so a
    // mismatch fails to compile rather than swapping values.
    return new UserRemember(preferences, rememberAdapterBackups, rememberAdapterPayments, configuration, dialogLauncher, userAuthorization);
  }
}

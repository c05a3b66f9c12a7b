/*
 * Builds fully wired PaymentManager objects for Dagger. A no-argument constructor runs first, then
 * eleven fields are filled through the static setters in PaymentManager_MembersInjector. Three
 * dependencies are handed over as Lazy wrappers and the other eight are fetched at once. The
 * factory keeps one Provider per field and never caches the PaymentManager it returns. Any scoping
 * of the result is up to whoever wraps this factory.
 */
package com.obrera.library.model.payments;

import com.obrera.library.api.ObreRa;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.InstallationManager;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.config.ConfigManager;
import com.obrera.library.model.manager.config.SharedPreferencesManager;
import com.obrera.library.model.manager.unlockeditems.UnlockedItemManager;
import com.obrera.library.model.payments.paymentmethod.PaymentMethodGooglePlayInApp;
import com.obrera.library.services.utility.Formatter;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Holds one Provider per PaymentManager field. The constructor takes them in the same order as the
 * injector's create method, so callers must keep that order when passing arguments.
 */
public final class PaymentManager_Factory implements Factory<PaymentManager> {
  private final Provider<PaymentMethodGooglePlayInApp> googlePlayInAppProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<ObreRa> apiProvider;

  private final Provider<InstallationManager> installationManagerProvider;

  private final Provider<SharedPreferencesManager> preferencesProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<UnlockedItemManager> unlockedItemManagerProvider;

  private final Provider<Formatter> formatterProvider;

  private final Provider<LogRecordManager> logRecordManagerProvider;

  private final Provider<ConfigManager> configManagerProvider;

  public PaymentManager_Factory(
      Provider<PaymentMethodGooglePlayInApp> googlePlayInAppProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<UserManager> userManagerProvider,
      Provider<ObreRa> apiProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<SharedPreferencesManager> preferencesProvider,
      Provider<Application> applicationProvider,
      Provider<UnlockedItemManager> unlockedItemManagerProvider,
      Provider<Formatter> formatterProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<ConfigManager> configManagerProvider) {
    this.googlePlayInAppProvider = googlePlayInAppProvider;
    this.configurationProvider = configurationProvider;
    this.userManagerProvider = userManagerProvider;
    this.apiProvider = apiProvider;
    this.installationManagerProvider = installationManagerProvider;
    this.preferencesProvider = preferencesProvider;
    this.applicationProvider = applicationProvider;
    this.unlockedItemManagerProvider = unlockedItemManagerProvider;
    this.formatterProvider = formatterProvider;
    this.logRecordManagerProvider = logRecordManagerProvider;
    this.configManagerProvider = configManagerProvider;
  }

  /**
   * Each call builds a separate PaymentManager. The steps match
   * PaymentManager_MembersInjector.injectMembers one for one, so a field added to one path must
   * also be added to the other.
   */
  @Override
  public PaymentManager get() {
    PaymentManager instance = newInstance();
    // DoubleCheck.lazy delays calling the provider until the first Lazy.get(), then keeps that
    // value. A fresh wrapper is made on every get(), so two PaymentManagers never share one cached
    // payment method.
    PaymentManager_MembersInjector.injectGooglePlayInApp(instance, DoubleCheck.lazy(googlePlayInAppProvider));
    // Eager fields like this one call their provider now, so a failing provider stops construction
    // before the instance is returned.
    PaymentManager_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    PaymentManager_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    PaymentManager_MembersInjector.injectApi(instance, apiProvider.get());
    PaymentManager_MembersInjector.injectInstallationManager(instance, installationManagerProvider.get());
    PaymentManager_MembersInjector.injectPreferences(instance, preferencesProvider.get());
    PaymentManager_MembersInjector.injectApplication(instance, applicationProvider.get());
    PaymentManager_MembersInjector.injectUnlockedItemManager(instance, unlockedItemManagerProvider.get());
    PaymentManager_MembersInjector.injectFormatter(instance, formatterProvider.get());
    // Like googlePlayInApp, the log record and config managers are resolved only when
    // PaymentManager first asks for them.
    PaymentManager_MembersInjector.injectLogRecordManager(instance, DoubleCheck.lazy(logRecordManagerProvider));
    PaymentManager_MembersInjector.injectConfigManager(instance, DoubleCheck.lazy(configManagerProvider));
    return instance;
  }

  /**
   * Static entry point that matches the constructor argument for argument.
   */
  public static PaymentManager_Factory create(
      Provider<PaymentMethodGooglePlayInApp> googlePlayInAppProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<UserManager> userManagerProvider,
      Provider<ObreRa> apiProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<SharedPreferencesManager> preferencesProvider,
      Provider<Application> applicationProvider,
      Provider<UnlockedItemManager> unlockedItemManagerProvider,
      Provider<Formatter> formatterProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<ConfigManager> configManagerProvider) {
    return new PaymentManager_Factory(googlePlayInAppProvider, configurationProvider, userManagerProvider, apiProvider, installationManagerProvider, preferencesProvider, applicationProvider, unlockedItemManagerProvider, formatterProvider, logRecordManagerProvider, configManagerProvider);
  }

  /**
   * Returns a bare instance whose injected fields are all still unset. It is usable only after
   * get() or the members injector has filled them.
   */
  public static PaymentManager newInstance() {
    return new PaymentManager();
  }
}

/*
 * Fills the injectable fields of a PaymentManager that already exists, either as a MembersInjector
 * or through its static per-field setters. The PaymentManager_Factory also calls those setters
 * after building an instance. Fields are assigned directly, so each target field must be visible
 * from this package. googlePlayInApp, logRecordManager and configManager take Lazy wrappers; the
 * rest take resolved objects. Nothing is validated: a provider that yields null leaves a null
 * field.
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

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Keeps the same eleven providers as the factory, in the same order, and uses them only inside
 * injectMembers.
 */
public final class PaymentManager_MembersInjector implements MembersInjector<PaymentManager> {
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

  /**
   * Stores the providers without calling them; no dependency is resolved until injectMembers runs.
   */
  public PaymentManager_MembersInjector(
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
   * Returns the injector as the MembersInjector interface, so callers do not depend on this
   * concrete type.
   */
  public static MembersInjector<PaymentManager> create(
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
    return new PaymentManager_MembersInjector(googlePlayInAppProvider, configurationProvider, userManagerProvider, apiProvider, installationManagerProvider, preferencesProvider, applicationProvider, unlockedItemManagerProvider, formatterProvider, logRecordManagerProvider, configManagerProvider);
  }

  /**
   * Used for a PaymentManager built outside the factory. Calling it again overwrites every field
   * with newly fetched values and new Lazy wrappers, replacing anything PaymentManager had cached
   * through its old wrappers.
   */
  @Override
  public void injectMembers(PaymentManager instance) {
    // The Lazy wrapper is built here and stored unresolved, so the payment method is only created
    // when PaymentManager first calls get() on it.
    injectGooglePlayInApp(instance, DoubleCheck.lazy(googlePlayInAppProvider));
    injectConfiguration(instance, configurationProvider.get());
    injectUserManager(instance, userManagerProvider.get());
    injectApi(instance, apiProvider.get());
    injectInstallationManager(instance, installationManagerProvider.get());
    injectPreferences(instance, preferencesProvider.get());
    injectApplication(instance, applicationProvider.get());
    injectUnlockedItemManager(instance, unlockedItemManagerProvider.get());
    injectFormatter(instance, formatterProvider.get());
    // Both of these fields get their own separate Lazy, each resolved on first use.
    injectLogRecordManager(instance, DoubleCheck.lazy(logRecordManagerProvider));
    injectConfigManager(instance, DoubleCheck.lazy(configManagerProvider));
  }

  /**
   * The annotation names the exact field this setter writes, linking the static method to its
   * target field.
   */
  @InjectedFieldSignature("com.obrera.library.model.payments.PaymentManager.googlePlayInApp")
  public static void injectGooglePlayInApp(PaymentManager instance,
      Lazy<PaymentMethodGooglePlayInApp> googlePlayInApp) {
    // A plain assignment: it does no null check and does not guard against being called twice.
    instance.googlePlayInApp = googlePlayInApp;
  }

  @InjectedFieldSignature("com.obrera.library.model.payments.PaymentManager.configuration")
  public static void injectConfiguration(PaymentManager instance,
      ApplicationConfiguration configuration) {
    instance.configuration = configuration;
  }

  @InjectedFieldSignature("com.obrera.library.model.payments.PaymentManager.userManager")
  public static void injectUserManager(PaymentManager instance, UserManager userManager) {
    instance.userManager = userManager;
  }

  @InjectedFieldSignature("com.obrera.library.model.payments.PaymentManager.api")
  public static void injectApi(PaymentManager instance, ObreRa api) {
    instance.api = api;
  }

  @InjectedFieldSignature("com.obrera.library.model.payments.PaymentManager.installationManager")
  public static void injectInstallationManager(PaymentManager instance,
      InstallationManager installationManager) {
    instance.installationManager = installationManager;
  }

  @InjectedFieldSignature("com.obrera.library.model.payments.PaymentManager.preferences")
  public static void injectPreferences(PaymentManager instance,
      SharedPreferencesManager preferences) {
    instance.preferences = preferences;
  }

  @InjectedFieldSignature("com.obrera.library.model.payments.PaymentManager.application")
  public static void injectApplication(PaymentManager instance, Application application) {
    instance.application = application;
  }

  @InjectedFieldSignature("com.obrera.library.model.payments.PaymentManager.unlockedItemManager")
  public static void injectUnlockedItemManager(PaymentManager instance,
      UnlockedItemManager unlockedItemManager) {
    instance.unlockedItemManager = unlockedItemManager;
  }

  @InjectedFieldSignature("com.obrera.library.model.payments.PaymentManager.formatter")
  public static void injectFormatter(PaymentManager instance, Formatter formatter) {
    instance.formatter = formatter;
  }

  /**
   * Takes a Lazy, matching the field type. Passing an already-resolved manager needs a wrapper
   * first.
   */
  @InjectedFieldSignature("com.obrera.library.model.payments.PaymentManager.logRecordManager")
  public static void injectLogRecordManager(PaymentManager instance,
      Lazy<LogRecordManager> logRecordManager) {
    instance.logRecordManager = logRecordManager;
  }

  @InjectedFieldSignature("com.obrera.library.model.payments.PaymentManager.configManager")
  public static void injectConfigManager(PaymentManager instance,
      Lazy<ConfigManager> configManager) {
    instance.configManager = configManager;
  }
}

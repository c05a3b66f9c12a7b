/*
 * Builds AdsManager objects for Dagger from six providers. The constructor and create only store
 * the providers. Each get resolves the application and the config manager at once, then routes
 * through newInstance. The user, payment, unlocked item and installation managers are passed as
 * Lazy wrappers, so they are built only when AdsManager first asks for them. Callers that already
 * hold the values can call newInstance directly and skip the providers.
 */
package com.obrera.library.model.manager.ads;

import com.obrera.library.application.Application;
import com.obrera.library.model.manager.InstallationManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.config.ConfigManager;
import com.obrera.library.model.manager.unlockeditems.UnlockedItemManager;
import com.obrera.library.model.payments.PaymentManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdsManager_Factory implements Factory<AdsManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<PaymentManager> paymentManagerProvider;

  private final Provider<UnlockedItemManager> unlockedItemManagerProvider;

  private final Provider<InstallationManager> installationManagerProvider;

  private final Provider<ConfigManager> configManagerProvider;

  /**
   * Only stores references and queries no provider, so creating the factory never builds any
   * dependency.
   */
  public AdsManager_Factory(
      Provider<Application> applicationProvider,
      Provider<UserManager> userManagerProvider,
      Provider<PaymentManager> paymentManagerProvider,
      Provider<UnlockedItemManager> unlockedItemManagerProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<ConfigManager> configManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.userManagerProvider = userManagerProvider;
    this.paymentManagerProvider = paymentManagerProvider;
    this.unlockedItemManagerProvider = unlockedItemManagerProvider;
    this.installationManagerProvider = installationManagerProvider;
    this.configManagerProvider = configManagerProvider;
  }

  public static AdsManager_Factory create(
      Provider<Application> applicationProvider,
      Provider<UserManager> userManagerProvider,
      Provider<PaymentManager> paymentManagerProvider,
      Provider<UnlockedItemManager> unlockedItemManagerProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<ConfigManager> configManagerProvider) {
    return new AdsManager_Factory(
        applicationProvider,
        userManagerProvider,
        paymentManagerProvider,
        unlockedItemManagerProvider,
        installationManagerProvider,
        configManagerProvider);
  }

  /**
   * Passes its arguments straight to the AdsManager constructor in the same order. Four of them
   * are Lazy rather than plain values, so a caller with ready objects must wrap them itself.
   */
  public static AdsManager newInstance(
      Application application,
      Lazy<UserManager> userManager,
      Lazy<PaymentManager> paymentManager,
      Lazy<UnlockedItemManager> unlockedItemManager,
      Lazy<InstallationManager> installationManager,
      ConfigManager configManager) {
    return new AdsManager(
        application,
        userManager,
        paymentManager,
        unlockedItemManager,
        installationManager,
        configManager);
  }

  @Override
  public AdsManager get() {
    // Each call yields a new AdsManager with new DoubleCheck wrappers, so two AdsManagers never
    // share a Lazy. Each wrapper calls its provider at most once and returns that same object
    // afterwards. If applicationProvider or configManagerProvider throws, no AdsManager is built.
    return newInstance(
        applicationProvider.get(),
        DoubleCheck.lazy(userManagerProvider),
        DoubleCheck.lazy(paymentManagerProvider),
        DoubleCheck.lazy(unlockedItemManagerProvider),
        DoubleCheck.lazy(installationManagerProvider),
        configManagerProvider.get());
  }
}

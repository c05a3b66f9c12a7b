/*
 * Supplies HelperLicensing instances to Dagger. The factory keeps one Provider for each of the
 * four constructor arguments. On each get() call it takes a value from every provider and passes
 * them to the constructor. newInstance() builds the same object from values the caller already
 * holds, and create() just stores the providers.
 */
package com.obrera.library.activity.helper;

import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.payments.PaymentManager;
import com.obrera.library.services.licensing.LicenseChecker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HelperLicensing_Factory implements Factory<HelperLicensing> {
  private final Provider<UserManager> userManagerProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  /**
   * The checker is requested with a wildcard type argument, so any LicenseChecker binding fits
   * here.
   */
  private final Provider<LicenseChecker<?>> licenseCheckerProvider;

  private final Provider<PaymentManager> paymentManagerProvider;

  public HelperLicensing_Factory(Provider<UserManager> userManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<LicenseChecker<?>> licenseCheckerProvider,
      Provider<PaymentManager> paymentManagerProvider) {
    this.userManagerProvider = userManagerProvider;
    this.configurationProvider = configurationProvider;
    this.licenseCheckerProvider = licenseCheckerProvider;
    this.paymentManagerProvider = paymentManagerProvider;
  }

  /**
   * Nothing is cached here; each call builds a new HelperLicensing.
   */
  @Override
  public HelperLicensing get() {
    return newInstance(userManagerProvider.get(), configurationProvider.get(), licenseCheckerProvider.get(), paymentManagerProvider.get());
  }

  public static HelperLicensing_Factory create(Provider<UserManager> userManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<LicenseChecker<?>> licenseCheckerProvider,
      Provider<PaymentManager> paymentManagerProvider) {
    return new HelperLicensing_Factory(userManagerProvider, configurationProvider, licenseCheckerProvider, paymentManagerProvider);
  }

  /**
   * Argument order must match HelperLicensing's constructor: user manager, configuration, licence
   * checker, payment manager.
   */
  public static HelperLicensing newInstance(UserManager userManager,
      ApplicationConfiguration configuration, LicenseChecker<?> licenseChecker,
      PaymentManager paymentManager) {
    return new HelperLicensing(userManager, configuration, licenseChecker, paymentManager);
  }
}

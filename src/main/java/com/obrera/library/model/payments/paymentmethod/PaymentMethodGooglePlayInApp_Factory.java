/*
 * Dagger factory that builds PaymentMethodGooglePlayInApp from four providers, one per constructor
 * argument. get() asks every provider for a value and calls the constructor, so each call yields a
 * new instance. newInstance does the same from values the caller already holds.
 */
package com.obrera.library.model.payments.paymentmethod;

import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.payments.PaymentManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PaymentMethodGooglePlayInApp_Factory implements Factory<PaymentMethodGooglePlayInApp> {
  private final Provider<UserManager> userManagerProvider;

  private final Provider<PaymentManager> paymentManagerProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  public PaymentMethodGooglePlayInApp_Factory(Provider<UserManager> userManagerProvider,
      Provider<PaymentManager> paymentManagerProvider, Provider<Application> applicationProvider,
      Provider<ApplicationConfiguration> configurationProvider) {
    this.userManagerProvider = userManagerProvider;
    this.paymentManagerProvider = paymentManagerProvider;
    this.applicationProvider = applicationProvider;
    this.configurationProvider = configurationProvider;
  }

  @Override
  public PaymentMethodGooglePlayInApp get() {
    // Providers are read at call time rather than when the factory is built, so their values are
    // resolved again on each get().
    return newInstance(userManagerProvider.get(), paymentManagerProvider.get(), applicationProvider.get(), configurationProvider.get());
  }

  public static PaymentMethodGooglePlayInApp_Factory create(
      Provider<UserManager> userManagerProvider, Provider<PaymentManager> paymentManagerProvider,
      Provider<Application> applicationProvider,
      Provider<ApplicationConfiguration> configurationProvider) {
    return new PaymentMethodGooglePlayInApp_Factory(userManagerProvider, paymentManagerProvider, applicationProvider, configurationProvider);
  }

  public static PaymentMethodGooglePlayInApp newInstance(UserManager userManager,
      PaymentManager paymentManager, Application application,
      ApplicationConfiguration configuration) {
    return new PaymentMethodGooglePlayInApp(userManager, paymentManager, application, configuration);
  }
}

/*
 * Builds UserRememberAdapterPayments for Dagger, taking PaymentManager from its provider on every
 * get().
 */
package com.obrera.library.model.manager.user;

import com.obrera.library.model.payments.PaymentManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserRememberAdapterPayments_Factory implements Factory<UserRememberAdapterPayments> {
  private final Provider<PaymentManager> paymentsProvider;

  public UserRememberAdapterPayments_Factory(Provider<PaymentManager> paymentsProvider) {
    this.paymentsProvider = paymentsProvider;
  }

  @Override
  public UserRememberAdapterPayments get() {
    // PaymentManager is resolved eagerly, each time a new adapter is built.
    return newInstance(paymentsProvider.get());
  }

  public static UserRememberAdapterPayments_Factory create(Provider<PaymentManager> paymentsProvider) {
    return new UserRememberAdapterPayments_Factory(paymentsProvider);
  }

  public static UserRememberAdapterPayments newInstance(PaymentManager payments) {
    return new UserRememberAdapterPayments(payments);
  }
}

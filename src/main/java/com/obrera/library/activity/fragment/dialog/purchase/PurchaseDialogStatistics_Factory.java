/*
 * Supplies PurchaseDialogStatistics for injection. get builds a new object from the application
 * the provider gives, and newInstance builds one from an Application passed in directly.
 */
package com.obrera.library.activity.fragment.dialog.purchase;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PurchaseDialogStatistics_Factory implements Factory<PurchaseDialogStatistics> {
  private final Provider<Application> applicationProvider;

  public PurchaseDialogStatistics_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public PurchaseDialogStatistics get() {
    // Builds a new object on every call; any sharing is left to whatever holds this factory.
    return newInstance(applicationProvider.get());
  }

  public static PurchaseDialogStatistics_Factory create(Provider<Application> applicationProvider) {
    return new PurchaseDialogStatistics_Factory(applicationProvider);
  }

  public static PurchaseDialogStatistics newInstance(Application application) {
    return new PurchaseDialogStatistics(application);
  }
}

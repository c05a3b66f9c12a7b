/*
 * Builds StatisticsBackendFactory for Dagger from providers of its four backends. get() resolves
 * all four at once and passes them to newInstance(), whose argument order matches the constructor
 * and therefore the order of the list that StatisticsBackendFactory.create() builds.
 */
package com.obrera.library.model.manager.statistics;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StatisticsBackendFactory_Factory implements Factory<StatisticsBackendFactory> {
  private final Provider<StatisticsBackendDevToDev> devToDevProvider;

  private final Provider<StatisticsBackendFacebook> facebookProvider;

  private final Provider<StatisticsBackendAppsflyer> appsflyerProvider;

  private final Provider<StatisticsBackendFirebase> firebaseProvider;

  public StatisticsBackendFactory_Factory(Provider<StatisticsBackendDevToDev> devToDevProvider,
      Provider<StatisticsBackendFacebook> facebookProvider,
      Provider<StatisticsBackendAppsflyer> appsflyerProvider,
      Provider<StatisticsBackendFirebase> firebaseProvider) {
    this.devToDevProvider = devToDevProvider;
    this.facebookProvider = facebookProvider;
    this.appsflyerProvider = appsflyerProvider;
    this.firebaseProvider = firebaseProvider;
  }

  @Override
  public StatisticsBackendFactory get() {
    // All four backends are resolved eagerly, in this order, on each call.
    return newInstance(devToDevProvider.get(), facebookProvider.get(), appsflyerProvider.get(), firebaseProvider.get());
  }

  public static StatisticsBackendFactory_Factory create(
      Provider<StatisticsBackendDevToDev> devToDevProvider,
      Provider<StatisticsBackendFacebook> facebookProvider,
      Provider<StatisticsBackendAppsflyer> appsflyerProvider,
      Provider<StatisticsBackendFirebase> firebaseProvider) {
    // Only stores the providers, and none of them is asked here.
    return new StatisticsBackendFactory_Factory(devToDevProvider, facebookProvider, appsflyerProvider, firebaseProvider);
  }

  public static StatisticsBackendFactory newInstance(StatisticsBackendDevToDev devToDev,
      StatisticsBackendFacebook facebook, StatisticsBackendAppsflyer appsflyer,
      StatisticsBackendFirebase firebase) {
    // Swapping two arguments would not compile, because each parameter has its own backend type.
    return new StatisticsBackendFactory(devToDev, facebook, appsflyer, firebase);
  }
}

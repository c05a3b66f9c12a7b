/*
 * Builds StatisticsBackendFirebase for Dagger, taking the application from its provider on every
 * get().
 */
package com.obrera.library.model.manager.statistics;

import com.obrera.library.application.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StatisticsBackendFirebase_Factory implements Factory<StatisticsBackendFirebase> {
  private final Provider<Application> applicationProvider;

  public StatisticsBackendFirebase_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public StatisticsBackendFirebase get() {
    // Each call builds a new backend.
    return newInstance(applicationProvider.get());
  }

  public static StatisticsBackendFirebase_Factory create(Provider<Application> applicationProvider) {
    return new StatisticsBackendFirebase_Factory(applicationProvider);
  }

  public static StatisticsBackendFirebase newInstance(Application application) {
    return new StatisticsBackendFirebase(application);
  }
}

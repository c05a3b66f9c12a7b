/*
 * Builds StatisticsBackendAppsflyer for Dagger: the application is resolved on every get(), and
 * InstallationManager is handed over as a Lazy.
 */
package com.obrera.library.model.manager.statistics;

import com.obrera.library.application.Application;

import com.obrera.library.model.manager.InstallationManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class StatisticsBackendAppsflyer_Factory implements Factory<StatisticsBackendAppsflyer> {
  private final Provider<Application> applicationProvider;

  private final Provider<InstallationManager> installationManagerProvider;

  public StatisticsBackendAppsflyer_Factory(Provider<Application> applicationProvider,
      Provider<InstallationManager> installationManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.installationManagerProvider = installationManagerProvider;
  }

  @Override
  public StatisticsBackendAppsflyer get() {
    // DoubleCheck.lazy wraps the provider, so InstallationManager is first resolved when the
    // backend calls get() on it, and that first value is kept for later calls.
    return newInstance(applicationProvider.get(), DoubleCheck.lazy(installationManagerProvider));
  }

  public static StatisticsBackendAppsflyer_Factory create(Provider<Application> applicationProvider,
      Provider<InstallationManager> installationManagerProvider) {
    return new StatisticsBackendAppsflyer_Factory(applicationProvider, installationManagerProvider);
  }

  public static StatisticsBackendAppsflyer newInstance(Application application,
      Lazy<InstallationManager> installationManager) {
    // The caller supplies a Lazy of its own here, and no provider is asked.
    return new StatisticsBackendAppsflyer(application, installationManager);
  }
}

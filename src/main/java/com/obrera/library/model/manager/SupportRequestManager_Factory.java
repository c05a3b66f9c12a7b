/*
 * Supplies SupportRequestManager instances from five providers. get() fetches the api, application
 * and installation manager immediately. It wraps the project and log record providers in
 * DoubleCheck.lazy, so those two are only requested when the manager first uses them. create() and
 * the constructor just store the providers, and newInstance() is the one call to the manager's
 * constructor.
 */
package com.obrera.library.model.manager;

import com.obrera.library.api.ObreRa;
import com.obrera.library.application.Application;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the object by constructor injection on every get(); Lazy dependencies are resolved on first use.
 */
public final class SupportRequestManager_Factory implements Factory<SupportRequestManager> {
  private final Provider<ObreRa> apiProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<InstallationManager> installationManagerProvider;

  private final Provider<ProjectManager> projectManagerProvider;

  private final Provider<LogRecordManager> logRecordManagerProvider;

  public SupportRequestManager_Factory(
      Provider<ObreRa> apiProvider,
      Provider<Application> applicationProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<ProjectManager> projectManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider) {
    this.apiProvider = apiProvider;
    this.applicationProvider = applicationProvider;
    this.installationManagerProvider = installationManagerProvider;
    this.projectManagerProvider = projectManagerProvider;
    this.logRecordManagerProvider = logRecordManagerProvider;
  }

  @Override
  public SupportRequestManager get() {
    // Fresh Lazy wrappers on each call mean every manager caches its own project and log record
    // manager. An exception from one of the three eager providers ends the call before the manager
    // exists.
    return newInstance(apiProvider.get(), applicationProvider.get(), installationManagerProvider.get(), DoubleCheck.lazy(projectManagerProvider), DoubleCheck.lazy(logRecordManagerProvider));
  }

  public static SupportRequestManager_Factory create(
      Provider<ObreRa> apiProvider,
      Provider<Application> applicationProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<ProjectManager> projectManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider) {
    return new SupportRequestManager_Factory(apiProvider, applicationProvider, installationManagerProvider, projectManagerProvider, logRecordManagerProvider);
  }

  /**
   * Parameter order must match SupportRequestManager's constructor. A caller with plain instances
   * has to wrap the last two in Lazy itself.
   */
  public static SupportRequestManager newInstance(ObreRa api, Application application, InstallationManager installationManager, Lazy<ProjectManager> projectManager, Lazy<LogRecordManager> logRecordManager) {
    return new SupportRequestManager(api, application, installationManager, projectManager, logRecordManager);
  }
}

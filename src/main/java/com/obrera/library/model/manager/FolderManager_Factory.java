/*
 * Dagger factory for FolderManager. Application and Formatter are taken from their providers on
 * every get, while the SynchronizationManager provider is wrapped with DoubleCheck.lazy, so the
 * manager receives a Lazy that asks the provider once, on its first get, and returns that same
 * instance afterwards.
 */
package com.obrera.library.model.manager;

import com.obrera.library.application.Application;
import com.obrera.library.model.manager.synchronization.SynchronizationManager;
import com.obrera.library.services.utility.Formatter;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the object by constructor injection on every get(); Lazy dependencies are resolved on first use.
 */
public final class FolderManager_Factory implements Factory<FolderManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<Formatter> formatterProvider;

  private final Provider<SynchronizationManager> synchronizationManagerProvider;

  public FolderManager_Factory(
      Provider<Application> applicationProvider,
      Provider<Formatter> formatterProvider,
      Provider<SynchronizationManager> synchronizationManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.formatterProvider = formatterProvider;
    this.synchronizationManagerProvider = synchronizationManagerProvider;
  }

  @Override
  public FolderManager get() {
    // Each call builds a new FolderManager with its own Lazy; no SynchronizationManager is
    // requested at this point.
    return newInstance(applicationProvider.get(), formatterProvider.get(), DoubleCheck.lazy(synchronizationManagerProvider));
  }

  public static FolderManager_Factory create(
      Provider<Application> applicationProvider,
      Provider<Formatter> formatterProvider,
      Provider<SynchronizationManager> synchronizationManagerProvider) {
    return new FolderManager_Factory(applicationProvider, formatterProvider, synchronizationManagerProvider);
  }

  public static FolderManager newInstance(Application application, Formatter formatter, Lazy<SynchronizationManager> synchronizationManager) {
    return new FolderManager(application, formatter, synchronizationManager);
  }
}

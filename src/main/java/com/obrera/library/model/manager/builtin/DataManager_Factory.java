/*
 * Supplies DataManager objects to the injector. Each get() fetches the application, the
 * BuiltInDataManager and the HelperDataUpdate from their providers. It wraps the
 * ManagedFileManager provider in a DoubleCheck lazy, so that manager is fetched only when first
 * used and then reused. The factory keeps no instance itself, so every get() builds a new
 * DataManager; create() and newInstance() offer the same steps statically.
 */
package com.obrera.library.model.manager.builtin;

import com.obrera.library.application.Application;
import com.obrera.library.model.manager.managedfiles.ManagedFileManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the object by constructor injection on every get(); Lazy dependencies are resolved on first use.
 */
public final class DataManager_Factory implements Factory<DataManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<HelperDataUpdate> helperDataUpdateProvider;

  private final Provider<ManagedFileManager> managedFileManagerProvider;

  public DataManager_Factory(
      Provider<Application> applicationProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<HelperDataUpdate> helperDataUpdateProvider,
      Provider<ManagedFileManager> managedFileManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.helperDataUpdateProvider = helperDataUpdateProvider;
    this.managedFileManagerProvider = managedFileManagerProvider;
  }

  @Override
  public DataManager get() {
    // DoubleCheck.lazy calls the provider once on the first get() and returns the cached result
    // afterwards.
    return newInstance(applicationProvider.get(), builtInDataManagerProvider.get(), helperDataUpdateProvider.get(), DoubleCheck.lazy(managedFileManagerProvider));
  }

  public static DataManager_Factory create(
      Provider<Application> applicationProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<HelperDataUpdate> helperDataUpdateProvider,
      Provider<ManagedFileManager> managedFileManagerProvider) {
    return new DataManager_Factory(applicationProvider, builtInDataManagerProvider, helperDataUpdateProvider, managedFileManagerProvider);
  }

  public static DataManager newInstance(Application application, BuiltInDataManager builtInDataManager, HelperDataUpdate helperDataUpdate, Lazy<ManagedFileManager> managedFileManager) {
    // Calls the package-private constructor directly, bypassing the providers.
    return new DataManager(application, builtInDataManager, helperDataUpdate, managedFileManager);
  }
}

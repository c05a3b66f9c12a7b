/*
 * Supplies HelperDataUpdate with its seven dependencies. get() obtains five of them from their
 * providers immediately and wraps the datafile manager and managed file manager providers in
 * DoubleCheck lazies, which call their provider on the first get() and return that same object
 * afterwards. The arguments reach the constructor through newInstance in fixed positional order.
 */
package com.obrera.library.model.manager.builtin;

import com.obrera.library.api.ObreRa;
import com.obrera.library.application.Application;
import com.obrera.library.model.manager.managedfiles.ManagedFileManager;
import com.obrera.library.services.filedownloader.BackgroundExecutorFileClient;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the object by constructor injection on every get(); Lazy dependencies are resolved on first use.
 */
public final class HelperDataUpdate_Factory implements Factory<HelperDataUpdate> {
  /**
   * Each provider is only stored here; nothing is resolved before get() is called.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<BackgroundExecutorFileClient> clientProvider;

  private final Provider<ObreRa> apiProvider;

  private final Provider<DatafileManager> datafileManagerProvider;

  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<HelperMaterials> helperMaterialsProvider;

  private final Provider<ManagedFileManager> managedFileManagerProvider;

  public HelperDataUpdate_Factory(
      Provider<Application> applicationProvider,
      Provider<BackgroundExecutorFileClient> clientProvider,
      Provider<ObreRa> apiProvider,
      Provider<DatafileManager> datafileManagerProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<HelperMaterials> helperMaterialsProvider,
      Provider<ManagedFileManager> managedFileManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.clientProvider = clientProvider;
    this.apiProvider = apiProvider;
    this.datafileManagerProvider = datafileManagerProvider;
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.helperMaterialsProvider = helperMaterialsProvider;
    this.managedFileManagerProvider = managedFileManagerProvider;
  }

  @Override
  public HelperDataUpdate get() {
    // Five providers run here, as the object is built; the Lazy wrappers put off the datafile and
    // managed file managers until the new object first asks for them, and each call makes fresh
    // wrappers and a new HelperDataUpdate.
    return newInstance(applicationProvider.get(), clientProvider.get(), apiProvider.get(), DoubleCheck.lazy(datafileManagerProvider), builtInDataManagerProvider.get(), helperMaterialsProvider.get(), DoubleCheck.lazy(managedFileManagerProvider));
  }

  public static HelperDataUpdate_Factory create(
      Provider<Application> applicationProvider,
      Provider<BackgroundExecutorFileClient> clientProvider,
      Provider<ObreRa> apiProvider,
      Provider<DatafileManager> datafileManagerProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<HelperMaterials> helperMaterialsProvider,
      Provider<ManagedFileManager> managedFileManagerProvider) {
    // Equivalent to calling the constructor; the argument order is the same.
    return new HelperDataUpdate_Factory(applicationProvider, clientProvider, apiProvider, datafileManagerProvider, builtInDataManagerProvider, helperMaterialsProvider, managedFileManagerProvider);
  }

  /**
   * The order is application, client, api, datafile manager, data manager, materials helper,
   * managed file manager, and it must match the HelperDataUpdate constructor.
   */
  public static HelperDataUpdate newInstance(Application application, BackgroundExecutorFileClient client, ObreRa api, Lazy<DatafileManager> datafileManager, BuiltInDataManager builtInDataManager, HelperMaterials helperMaterials, Lazy<ManagedFileManager> managedFileManager) {
    return new HelperDataUpdate(application, client, api, datafileManager, builtInDataManager, helperMaterials, managedFileManager);
  }
}

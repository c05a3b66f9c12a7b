/*
 * Supplies ManagedFileManager instances for Dagger from eleven providers. get resolves seven
 * dependencies immediately and wraps four of them, the download, data, built-in data and user
 * managers, in DoubleCheck.lazy. Those four are fetched only when the manager first uses them, the
 * same instance is returned afterwards, and they are never built if never used. The constructor
 * and create only store providers, and newInstance is the one place that calls the
 * ManagedFileManager constructor.
 */
package com.obrera.library.model.manager.managedfiles;

import com.obrera.library.application.Application;
import com.obrera.library.model.manager.DatabaseManager;
import com.obrera.library.model.manager.InstallationManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.model.manager.builtin.DataManager;
import com.obrera.library.model.manager.builtin.DatafileManager;
import com.obrera.library.model.manager.builtin.HelperDataUpdate;
import com.obrera.library.model.manager.config.SharedPreferencesManager;
import com.obrera.library.services.utility.Formatter;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ManagedFileManager_Factory implements Factory<ManagedFileManager> {
  /**
   * Resolved eagerly in get, as are the preferences, installation manager, formatter, datafile
   * manager, application and data-update helper providers.
   */
  private final Provider<DatabaseManager> databaseManagerProvider;

  /**
   * One of the four providers handed on as Lazy; the others are the data, built-in data and user
   * manager providers.
   */
  private final Provider<DownloadManager> downloadManagerProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<SharedPreferencesManager> preferencesProvider;

  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<InstallationManager> installationManagerProvider;

  private final Provider<Formatter> formatterProvider;

  private final Provider<DatafileManager> datafileManagerProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<HelperDataUpdate> helperDataUpdateProvider;

  /**
   * Only stores the providers; no dependency is resolved until get is called.
   */
  public ManagedFileManager_Factory(Provider<DatabaseManager> databaseManagerProvider,
      Provider<DownloadManager> downloadManagerProvider, Provider<DataManager> dataManagerProvider,
      Provider<SharedPreferencesManager> preferencesProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<Formatter> formatterProvider, Provider<DatafileManager> datafileManagerProvider,
      Provider<Application> applicationProvider,
      Provider<HelperDataUpdate> helperDataUpdateProvider) {
    this.databaseManagerProvider = databaseManagerProvider;
    this.downloadManagerProvider = downloadManagerProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.preferencesProvider = preferencesProvider;
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.installationManagerProvider = installationManagerProvider;
    this.formatterProvider = formatterProvider;
    this.datafileManagerProvider = datafileManagerProvider;
    this.applicationProvider = applicationProvider;
    this.helperDataUpdateProvider = helperDataUpdateProvider;
  }

  /**
   * Each call builds a new ManagedFileManager with fresh Lazy wrappers, so each lazy dependency is
   * cached per manager instance, not shared across managers.
   */
  @Override
  public ManagedFileManager get() {
    return newInstance(databaseManagerProvider.get(), DoubleCheck.lazy(downloadManagerProvider), DoubleCheck.lazy(dataManagerProvider), preferencesProvider.get(), DoubleCheck.lazy(builtInDataManagerProvider), DoubleCheck.lazy(userManagerProvider), installationManagerProvider.get(), formatterProvider.get(), datafileManagerProvider.get(), applicationProvider.get(), helperDataUpdateProvider.get());
  }

  /**
   * Static equivalent of the constructor, taking the providers in the same order.
   */
  public static ManagedFileManager_Factory create(
      Provider<DatabaseManager> databaseManagerProvider,
      Provider<DownloadManager> downloadManagerProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<SharedPreferencesManager> preferencesProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<Formatter> formatterProvider, Provider<DatafileManager> datafileManagerProvider,
      Provider<Application> applicationProvider,
      Provider<HelperDataUpdate> helperDataUpdateProvider) {
    return new ManagedFileManager_Factory(databaseManagerProvider, downloadManagerProvider, dataManagerProvider, preferencesProvider, builtInDataManagerProvider, userManagerProvider, installationManagerProvider, formatterProvider, datafileManagerProvider, applicationProvider, helperDataUpdateProvider);
  }

  /** Proxies {@link ManagedFileManager#ManagedFileManager(DatabaseManager, Lazy, Lazy, SharedPreferencesManager, Lazy, Lazy, InstallationManager, Formatter, DatafileManager, Application, HelperDataUpdate)}. */
  public static ManagedFileManager newInstance(DatabaseManager databaseManager,
      Lazy<DownloadManager> downloadManager, Lazy<DataManager> dataManager,
      SharedPreferencesManager preferences, Lazy<BuiltInDataManager> builtInDataManager,
      Lazy<UserManager> userManager, InstallationManager installationManager, Formatter formatter,
      DatafileManager datafileManager, Application application,
      HelperDataUpdate helperDataUpdate) {
    // Arguments follow the order of the ManagedFileManager constructor's parameters, and get
    // passes them in that same order.
    return new ManagedFileManager(databaseManager, downloadManager, dataManager, preferences, builtInDataManager, userManager, installationManager, formatter, datafileManager, application, helperDataUpdate);
  }
}

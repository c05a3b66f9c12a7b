/*
 * Builds a new DatafileManager on each get, resolving all three providers eagerly. Resolving a
 * BuiltInDataManager here does not lead back into this factory during construction, because
 * BuiltInDataManager receives its DatafileManager only as a Lazy.
 */
package com.obrera.library.model.manager.builtin;

import com.obrera.library.model.manager.config.SharedPreferencesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DatafileManager_Factory implements Factory<DatafileManager> {
  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<SharedPreferencesManager> preferencesProvider;

  public DatafileManager_Factory(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<SharedPreferencesManager> preferencesProvider) {
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.preferencesProvider = preferencesProvider;
  }

  public static DatafileManager_Factory create(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<SharedPreferencesManager> preferencesProvider) {
    return new DatafileManager_Factory(builtInDataManagerProvider, dataManagerProvider, preferencesProvider);
  }

  /**
   * Direct construction path with ready objects; get routes through it after resolving the
   * providers.
   */
  public static DatafileManager newInstance(BuiltInDataManager builtInDataManager,
      DataManager dataManager, SharedPreferencesManager preferences) {
    return new DatafileManager(builtInDataManager, dataManager, preferences);
  }

  @Override
  public DatafileManager get() {
    // Providers are read left to right in argument order. If one throws, no DatafileManager is
    // created.
    return newInstance(builtInDataManagerProvider.get(), dataManagerProvider.get(), preferencesProvider.get());
  }
}

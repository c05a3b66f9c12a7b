/*
 * Dagger factory that builds a SynchronizationExecutor. get creates it with the no-argument
 * constructor, then sets each injected field through the members injector's static setters.
 * FolderManager, ProjectManager, preferences and the API are taken from their providers on every
 * get, while UserManager and LogRecordManager are wrapped with DoubleCheck.lazy, so each executor
 * resolves them on first use and then keeps them.
 */
package com.obrera.library.model.manager.synchronization;

import com.obrera.library.api.ObreRa;
import com.obrera.library.model.manager.FolderManager;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.config.SharedPreferencesManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class SynchronizationExecutor_Factory implements Factory<SynchronizationExecutor> {
  private final Provider<FolderManager> folderManagerProvider;

  private final Provider<ProjectManager> projectManagerProvider;

  private final Provider<SharedPreferencesManager> preferencesProvider;

  private final Provider<ObreRa> apiProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<LogRecordManager> logManagerProvider;

  public SynchronizationExecutor_Factory(
      Provider<FolderManager> folderManagerProvider,
      Provider<ProjectManager> projectManagerProvider,
      Provider<SharedPreferencesManager> preferencesProvider,
      Provider<ObreRa> apiProvider,
      Provider<UserManager> userManagerProvider,
      Provider<LogRecordManager> logManagerProvider) {
    this.folderManagerProvider = folderManagerProvider;
    this.projectManagerProvider = projectManagerProvider;
    this.preferencesProvider = preferencesProvider;
    this.apiProvider = apiProvider;
    this.userManagerProvider = userManagerProvider;
    this.logManagerProvider = logManagerProvider;
  }

  public static SynchronizationExecutor_Factory create(
      Provider<FolderManager> folderManagerProvider,
      Provider<ProjectManager> projectManagerProvider,
      Provider<SharedPreferencesManager> preferencesProvider,
      Provider<ObreRa> apiProvider,
      Provider<UserManager> userManagerProvider,
      Provider<LogRecordManager> logManagerProvider) {
    return new SynchronizationExecutor_Factory(
        folderManagerProvider, projectManagerProvider, preferencesProvider, apiProvider, userManagerProvider, logManagerProvider);
  }

  /**
   * Returns an executor with all fields still null; the caller must inject them, as get does,
   * before execute is used.
   */
  public static SynchronizationExecutor newInstance() {
    return new SynchronizationExecutor();
  }

  @Override
  public SynchronizationExecutor get() {
    SynchronizationExecutor instance = newInstance();
    SynchronizationExecutor_MembersInjector.injectFolderManager(instance, folderManagerProvider.get());
    SynchronizationExecutor_MembersInjector.injectProjectManager(instance, projectManagerProvider.get());
    SynchronizationExecutor_MembersInjector.injectPreferences(instance, preferencesProvider.get());
    SynchronizationExecutor_MembersInjector.injectApi(instance, apiProvider.get());
    // A new Lazy is made per instance, so the lazy managers are resolved once for each executor,
    // not once for the factory.
    SynchronizationExecutor_MembersInjector.injectUserManager(instance, DoubleCheck.lazy(userManagerProvider));
    SynchronizationExecutor_MembersInjector.injectLogManager(instance, DoubleCheck.lazy(logManagerProvider));
    return instance;
  }
}

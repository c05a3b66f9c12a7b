/*
 * Dagger members injector that fills the six injected fields of an existing
 * SynchronizationExecutor. injectMembers reads four providers right away and wraps the user and
 * log manager providers in DoubleCheck.lazy. The static per-field setters are also called by the
 * factory's get, so both paths set the fields the same way. Each setter writes the field directly,
 * which works because the fields are protected and this class shares their package.
 */
package com.obrera.library.model.manager.synchronization;

import com.obrera.library.api.ObreRa;
import com.obrera.library.model.manager.FolderManager;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.config.SharedPreferencesManager;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SynchronizationExecutor_MembersInjector implements MembersInjector<SynchronizationExecutor> {
  private final Provider<FolderManager> folderManagerProvider;

  private final Provider<ProjectManager> projectManagerProvider;

  private final Provider<SharedPreferencesManager> preferencesProvider;

  private final Provider<ObreRa> apiProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<LogRecordManager> logManagerProvider;

  public SynchronizationExecutor_MembersInjector(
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

  public static MembersInjector<SynchronizationExecutor> create(
      Provider<FolderManager> folderManagerProvider,
      Provider<ProjectManager> projectManagerProvider,
      Provider<SharedPreferencesManager> preferencesProvider,
      Provider<ObreRa> apiProvider,
      Provider<UserManager> userManagerProvider,
      Provider<LogRecordManager> logManagerProvider) {
    return new SynchronizationExecutor_MembersInjector(
        folderManagerProvider, projectManagerProvider, preferencesProvider, apiProvider, userManagerProvider, logManagerProvider);
  }

  /**
   * Each call fetches values from the providers again; calling it twice replaces all six fields.
   */
  @Override
  public void injectMembers(SynchronizationExecutor instance) {
    injectFolderManager(instance, folderManagerProvider.get());
    injectProjectManager(instance, projectManagerProvider.get());
    injectPreferences(instance, preferencesProvider.get());
    injectApi(instance, apiProvider.get());
    // DoubleCheck.lazy resolves the provider at most once per Lazy and caches the result, also
    // across threads.
    injectUserManager(instance, DoubleCheck.lazy(userManagerProvider));
    injectLogManager(instance, DoubleCheck.lazy(logManagerProvider));
  }

  /**
   * The annotation names the fully qualified field this setter writes.
   */
  @InjectedFieldSignature("com.obrera.library.model.manager.synchronization.SynchronizationExecutor.folderManager")
  public static void injectFolderManager(SynchronizationExecutor instance, FolderManager folderManager) {
    instance.folderManager = folderManager;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.synchronization.SynchronizationExecutor.projectManager")
  public static void injectProjectManager(SynchronizationExecutor instance, ProjectManager projectManager) {
    instance.projectManager = projectManager;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.synchronization.SynchronizationExecutor.preferences")
  public static void injectPreferences(SynchronizationExecutor instance,
      SharedPreferencesManager preferences) {
    instance.preferences = preferences;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.synchronization.SynchronizationExecutor.api")
  public static void injectApi(SynchronizationExecutor instance, ObreRa api) {
    instance.api = api;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.synchronization.SynchronizationExecutor.userManager")
  public static void injectUserManager(SynchronizationExecutor instance,
      Lazy<UserManager> userManager) {
    instance.userManager = userManager;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.synchronization.SynchronizationExecutor.logManager")
  public static void injectLogManager(SynchronizationExecutor instance,
      Lazy<LogRecordManager> logManager) {
    instance.logManager = logManager;
  }
}

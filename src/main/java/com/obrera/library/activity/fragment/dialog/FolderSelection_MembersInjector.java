/*
 * Sets the five injected fields of FolderSelection. injectMembers resolves FolderManager and
 * Formatter from their providers at once. The project, snapshot and user managers are wrapped with
 * DoubleCheck.lazy instead, so each one is fetched on the first get of its field and the same
 * instance is returned after that. Each static inject method assigns one field and can be called
 * on its own.
 */
package com.obrera.library.activity.fragment.dialog;

import com.obrera.library.model.manager.FolderManager;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.services.utility.Formatter;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class FolderSelection_MembersInjector implements MembersInjector<FolderSelection> {
  /**
   * One provider per injected field, kept for the injector's lifetime and read on every
   * injectMembers call.
   */
  private final Provider<FolderManager> folderManagerProvider;

  private final Provider<ProjectManager> projectManagerProvider;

  private final Provider<SnapshotManager> snapshotManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<Formatter> formatterProvider;

  public FolderSelection_MembersInjector(Provider<FolderManager> folderManagerProvider,
      Provider<ProjectManager> projectManagerProvider,
      Provider<SnapshotManager> snapshotManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<Formatter> formatterProvider) {
    this.folderManagerProvider = folderManagerProvider;
    this.projectManagerProvider = projectManagerProvider;
    this.snapshotManagerProvider = snapshotManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.formatterProvider = formatterProvider;
  }

  public static MembersInjector<FolderSelection> create(Provider<FolderManager> folderManagerProvider,
      Provider<ProjectManager> projectManagerProvider,
      Provider<SnapshotManager> snapshotManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<Formatter> formatterProvider) {
    // The arguments are passed in constructor order: folder, project, snapshot, user, formatter.
    return new FolderSelection_MembersInjector(folderManagerProvider, projectManagerProvider, snapshotManagerProvider, userManagerProvider, formatterProvider);
  }

  @Override
  public void injectMembers(FolderSelection instance) {
    injectFolderManager(instance, folderManagerProvider.get());
    // DoubleCheck.lazy memoizes the provider's value thread-safely. The provider is asked only
    // when the dialog first calls get on this field, and later calls on the same Lazy reuse that
    // value.
    injectProjectManager(instance, DoubleCheck.lazy(projectManagerProvider));
    injectSnapshotManager(instance, DoubleCheck.lazy(snapshotManagerProvider));
    injectUserManager(instance, DoubleCheck.lazy(userManagerProvider));
    // Formatter is resolved eagerly, like FolderManager, so it is already available when
    // createContentView builds the adapter.
    injectFormatter(instance, formatterProvider.get());
  }

  /**
   * The annotation names the fully qualified field that the method below assigns.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.FolderSelection.folderManager")
  public static void injectFolderManager(FolderSelection instance, FolderManager folderManager) {
    instance.folderManager = folderManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.FolderSelection.projectManager")
  public static void injectProjectManager(FolderSelection instance, Lazy<ProjectManager> projectManager) {
    instance.projectManager = projectManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.FolderSelection.snapshotManager")
  public static void injectSnapshotManager(FolderSelection instance, Lazy<SnapshotManager> snapshotManager) {
    instance.snapshotManager = snapshotManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.FolderSelection.userManager")
  public static void injectUserManager(FolderSelection instance, Lazy<UserManager> userManager) {
    instance.userManager = userManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.FolderSelection.formatter")
  public static void injectFormatter(FolderSelection instance, Formatter formatter) {
    instance.formatter = formatter;
  }
}

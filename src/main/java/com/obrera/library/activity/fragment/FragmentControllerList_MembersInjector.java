/*
 * Fills FragmentControllerList's four injected fields: folderManager, synchronizationManager,
 * dialogLauncher and userManager. The constructor, or the equivalent static create, stores one
 * provider per field. injectMembers then asks each provider for a value and assigns it through a
 * static setter, one setter per field. Because the target type is the abstract
 * FragmentControllerList, the same injector fills these four fields for any instance of a
 * subclass.
 */
package com.obrera.library.activity.fragment;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.model.manager.FolderManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.synchronization.SynchronizationManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class FragmentControllerList_MembersInjector implements MembersInjector<FragmentControllerList> {
  private final Provider<FolderManager> folderManagerProvider;

  private final Provider<SynchronizationManager> synchronizationManagerProvider;

  private final Provider<DialogLauncher> dialogLauncherProvider;

  private final Provider<UserManager> userManagerProvider;

  /**
   * Only the providers are stored; no value is produced until injectMembers runs.
   */
  public FragmentControllerList_MembersInjector(Provider<FolderManager> folderManagerProvider,
      Provider<SynchronizationManager> synchronizationManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<UserManager> userManagerProvider) {
    this.folderManagerProvider = folderManagerProvider;
    this.synchronizationManagerProvider = synchronizationManagerProvider;
    this.dialogLauncherProvider = dialogLauncherProvider;
    this.userManagerProvider = userManagerProvider;
  }

  public static MembersInjector<FragmentControllerList> create(Provider<FolderManager> folderManagerProvider,
      Provider<SynchronizationManager> synchronizationManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<UserManager> userManagerProvider) {
    return new FragmentControllerList_MembersInjector(folderManagerProvider, synchronizationManagerProvider, dialogLauncherProvider, userManagerProvider);
  }

  /**
   * Each provider is asked once per call, in this order, and every one of the four fields is then
   * assigned whatever its provider returned.
   */
  @Override
  public void injectMembers(FragmentControllerList instance) {
    // Provides the manager that getFolder and reload use to look up folders for the logged-in
    // user.
    injectFolderManager(instance, folderManagerProvider.get());
    injectSynchronizationManager(instance, synchronizationManagerProvider.get());
    injectDialogLauncher(instance, dialogLauncherProvider.get());
    injectUserManager(instance, userManagerProvider.get());
  }

  /**
   * The annotation names the field this setter writes. The setter can also be called on its own to
   * set just that field.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.FragmentControllerList.folderManager")
  public static void injectFolderManager(FragmentControllerList instance, FolderManager folderManager) {
    instance.folderManager = folderManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.FragmentControllerList.synchronizationManager")
  public static void injectSynchronizationManager(FragmentControllerList instance, SynchronizationManager synchronizationManager) {
    instance.synchronizationManager = synchronizationManager;
  }

  /**
   * Writes the launcher that createFolder uses to open the FolderEdit dialog.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.FragmentControllerList.dialogLauncher")
  public static void injectDialogLauncher(FragmentControllerList instance, DialogLauncher dialogLauncher) {
    instance.dialogLauncher = dialogLauncher;
  }

  /**
   * Writes the manager whose getLoggedIn result decides whose folders are read.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.FragmentControllerList.userManager")
  public static void injectUserManager(FragmentControllerList instance, UserManager userManager) {
    instance.userManager = userManager;
  }
}

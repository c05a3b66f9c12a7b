/*
 * Fills the injected fields of a SnapshotList from seven providers. The first four values (folder
 * manager, synchronization manager, dialog launcher, user manager) go to fields declared on
 * FragmentControllerList, through the static methods of that class's injector. The last three go
 * to SnapshotList's own formatter field and its two view model fields, through the static inject
 * methods here. create and the constructor only store the providers. Nothing is read from them
 * until injectMembers runs.
 */
package com.obrera.library.activity.fragment.snapshots;

import com.obrera.library.activity.fragment.FragmentControllerList_MembersInjector;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.model.manager.FolderManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.synchronization.SynchronizationManager;
import com.obrera.library.services.utility.Formatter;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SnapshotList_MembersInjector implements MembersInjector<SnapshotList> {
  private final Provider<FolderManager> folderManagerProvider;

  private final Provider<SynchronizationManager> synchronizationManagerProvider;

  private final Provider<DialogLauncher> dialogLauncherProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<Formatter> formatterProvider;

  private final Provider<SnapshotStatusViewModel> snapshotStatusViewModelProvider;

  private final Provider<SnapshotListViewModel> snapshotListViewModelProvider;

  public SnapshotList_MembersInjector(Provider<FolderManager> folderManagerProvider,
      Provider<SynchronizationManager> synchronizationManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<UserManager> userManagerProvider,
      Provider<Formatter> formatterProvider,
      Provider<SnapshotStatusViewModel> snapshotStatusViewModelProvider,
      Provider<SnapshotListViewModel> snapshotListViewModelProvider) {
    this.folderManagerProvider = folderManagerProvider;
    this.synchronizationManagerProvider = synchronizationManagerProvider;
    this.dialogLauncherProvider = dialogLauncherProvider;
    this.userManagerProvider = userManagerProvider;
    this.formatterProvider = formatterProvider;
    this.snapshotStatusViewModelProvider = snapshotStatusViewModelProvider;
    this.snapshotListViewModelProvider = snapshotListViewModelProvider;
  }

  public static MembersInjector<SnapshotList> create(Provider<FolderManager> folderManagerProvider,
      Provider<SynchronizationManager> synchronizationManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<UserManager> userManagerProvider,
      Provider<Formatter> formatterProvider,
      Provider<SnapshotStatusViewModel> snapshotStatusViewModelProvider,
      Provider<SnapshotListViewModel> snapshotListViewModelProvider) {
    return new SnapshotList_MembersInjector(folderManagerProvider, synchronizationManagerProvider, dialogLauncherProvider, userManagerProvider, formatterProvider, snapshotStatusViewModelProvider, snapshotListViewModelProvider);
  }

  /**
   * Each provider is asked once per call, with base-class fields set before subclass fields. If a
   * provider throws, every field after it in this order stays unset.
   */
  @Override
  public void injectMembers(SnapshotList instance) {
    // These four fields belong to FragmentControllerList, so they are set through its injector
    // rather than assigned here.
    FragmentControllerList_MembersInjector.injectFolderManager(instance, folderManagerProvider.get());
    FragmentControllerList_MembersInjector.injectSynchronizationManager(instance, synchronizationManagerProvider.get());
    FragmentControllerList_MembersInjector.injectDialogLauncher(instance, dialogLauncherProvider.get());
    FragmentControllerList_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    // The three fields below are protected on SnapshotList. That is why these static setters, in
    // the same package, can assign them directly.
    injectFormatter(instance, formatterProvider.get());
    // This status view model and the one given to SnapshotPager come from separate provider calls.
    // Whether they are one instance depends on the provider.
    injectSnapshotStatusViewModel(instance, snapshotStatusViewModelProvider.get());
    injectSnapshotListViewModel(instance, snapshotListViewModelProvider.get());
  }

  /**
   * The annotation records, by its full name, the SnapshotList field that this setter writes.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotList.formatter")
  public static void injectFormatter(SnapshotList instance, Formatter formatter) {
    instance.formatter = formatter;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotList.snapshotStatusViewModel")
  public static void injectSnapshotStatusViewModel(SnapshotList instance, SnapshotStatusViewModel snapshotStatusViewModel) {
    instance.snapshotStatusViewModel = snapshotStatusViewModel;
  }

  /**
   * SnapshotList hands this instance to every snapshot row it creates, so all rows share it with
   * the list's loadItems.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotList.snapshotListViewModel")
  public static void injectSnapshotListViewModel(SnapshotList instance, SnapshotListViewModel snapshotListViewModel) {
    instance.snapshotListViewModel = snapshotListViewModel;
  }
}

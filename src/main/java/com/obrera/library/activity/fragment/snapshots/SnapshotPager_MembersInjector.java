/*
 * Fills the ten injected fields of a SnapshotPager from ten providers. The constructor and create
 * only store the providers. injectMembers reads each provider once per call and assigns the value
 * through a static setter for that field, in the order the fields are declared on SnapshotPager.
 * All ten fields are SnapshotPager's own, so no base-class injector is called here, unlike in
 * SnapshotList's injector.
 */
package com.obrera.library.activity.fragment.snapshots;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.helper.HelperSnapshotCreate;
import com.obrera.library.model.manager.FolderManager;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Each provider field below matches one SnapshotPager field of the same type. The constructor and
 * create take them in the same order as injectMembers uses them.
 */
public final class SnapshotPager_MembersInjector implements MembersInjector<SnapshotPager> {
  private final Provider<SnapshotManager> snapshotManagerProvider;

  private final Provider<FolderManager> folderManagerProvider;

  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<DialogLauncher> dialogLauncherProvider;

  /**
   * The pager adapter comes from injection, so SnapshotPager never builds it. It receives its
   * bitmap target manager later, in onCreateView, before being attached to the ViewPager.
   */
  private final Provider<SnapshotsPagerAdapter> pagerAdapterProvider;

  private final Provider<HelperSnapshotCreate> helperSnapshotCreateProvider;

  /**
   * This provider is separate from the one in SnapshotList's injector. Whether the pager and the
   * list share one status view model depends on how the provider is bound.
   */
  private final Provider<SnapshotStatusViewModel> snapshotStatusViewModelProvider;

  private final Provider<StatisticsManager> statisticsManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  public SnapshotPager_MembersInjector(Provider<SnapshotManager> snapshotManagerProvider,
      Provider<FolderManager> folderManagerProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<SnapshotsPagerAdapter> pagerAdapterProvider,
      Provider<HelperSnapshotCreate> helperSnapshotCreateProvider,
      Provider<SnapshotStatusViewModel> snapshotStatusViewModelProvider,
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<MessageManager> messageManagerProvider) {
    this.snapshotManagerProvider = snapshotManagerProvider;
    this.folderManagerProvider = folderManagerProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.dialogLauncherProvider = dialogLauncherProvider;
    this.pagerAdapterProvider = pagerAdapterProvider;
    this.helperSnapshotCreateProvider = helperSnapshotCreateProvider;
    this.snapshotStatusViewModelProvider = snapshotStatusViewModelProvider;
    this.statisticsManagerProvider = statisticsManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.messageManagerProvider = messageManagerProvider;
  }

  public static MembersInjector<SnapshotPager> create(Provider<SnapshotManager> snapshotManagerProvider,
      Provider<FolderManager> folderManagerProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<SnapshotsPagerAdapter> pagerAdapterProvider,
      Provider<HelperSnapshotCreate> helperSnapshotCreateProvider,
      Provider<SnapshotStatusViewModel> snapshotStatusViewModelProvider,
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<MessageManager> messageManagerProvider) {
    return new SnapshotPager_MembersInjector(snapshotManagerProvider, folderManagerProvider, menuManagerProvider, dialogLauncherProvider, pagerAdapterProvider, helperSnapshotCreateProvider, snapshotStatusViewModelProvider, statisticsManagerProvider, userManagerProvider, messageManagerProvider);
  }

  /**
   * If a provider throws, the fields later in this order stay unset and the earlier ones keep
   * their new values. Each call asks every provider again rather than reusing earlier values.
   */
  @Override
  public void injectMembers(SnapshotPager instance) {
    // The snapshot manager set first is the one SnapshotPager uses both to load the list and to
    // delete.
    injectSnapshotManager(instance, snapshotManagerProvider.get());
    injectFolderManager(instance, folderManagerProvider.get());
    injectMenuManager(instance, menuManagerProvider.get());
    injectDialogLauncher(instance, dialogLauncherProvider.get());
    // The adapter set here is the one SnapshotPager attaches to its ViewPager, reads the current
    // snapshot from, and fills with the loaded list.
    injectPagerAdapter(instance, pagerAdapterProvider.get());
    injectHelperSnapshotCreate(instance, helperSnapshotCreateProvider.get());
    // The status view model is read by the menu to decide whether share is visible, and it is
    // stopped in onDestroyView.
    injectSnapshotStatusViewModel(instance, snapshotStatusViewModelProvider.get());
    injectStatisticsManager(instance, statisticsManagerProvider.get());
    // The user manager supplies the logged-in user for folder lookup, list loading and delete.
    injectUserManager(instance, userManagerProvider.get());
    // The message manager receives load and delete errors in SnapshotPager.
    injectMessageManager(instance, messageManagerProvider.get());
  }

  /**
   * The annotation names, by its full name, the SnapshotPager field this setter writes. Each of
   * the setters below carries one the same way.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotPager.snapshotManager")
  public static void injectSnapshotManager(SnapshotPager instance, SnapshotManager snapshotManager) {
    // Direct assignment works because the field is protected and this class is in SnapshotPager's
    // package.
    instance.snapshotManager = snapshotManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotPager.folderManager")
  public static void injectFolderManager(SnapshotPager instance, FolderManager folderManager) {
    instance.folderManager = folderManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotPager.menuManager")
  public static void injectMenuManager(SnapshotPager instance, MenuManager menuManager) {
    instance.menuManager = menuManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotPager.dialogLauncher")
  public static void injectDialogLauncher(SnapshotPager instance, DialogLauncher dialogLauncher) {
    // Dialog launcher used by SnapshotPager for the delete confirmation.
    instance.dialogLauncher = dialogLauncher;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotPager.pagerAdapter")
  public static void injectPagerAdapter(SnapshotPager instance, SnapshotsPagerAdapter pagerAdapter) {
    // Replaces whatever adapter the field held. Calling injectMembers twice would give the pager a
    // second adapter if the provider returns a new one.
    instance.pagerAdapter = pagerAdapter;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotPager.helperSnapshotCreate")
  public static void injectHelperSnapshotCreate(SnapshotPager instance, HelperSnapshotCreate helperSnapshotCreate) {
    instance.helperSnapshotCreate = helperSnapshotCreate;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotPager.snapshotStatusViewModel")
  public static void injectSnapshotStatusViewModel(SnapshotPager instance, SnapshotStatusViewModel snapshotStatusViewModel) {
    // Same instance that the pager's list callback starts watching and onDestroyView stops.
    instance.snapshotStatusViewModel = snapshotStatusViewModel;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotPager.statisticsManager")
  public static void injectStatisticsManager(SnapshotPager instance, StatisticsManager statisticsManager) {
    instance.statisticsManager = statisticsManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotPager.userManager")
  public static void injectUserManager(SnapshotPager instance, UserManager userManager) {
    // Plain field write. The value is not checked for null here.
    instance.userManager = userManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotPager.messageManager")
  public static void injectMessageManager(SnapshotPager instance, MessageManager messageManager) {
    instance.messageManager = messageManager;
  }
}

/*
 * Fills the eight injected fields of SnapshotSetup under Dagger's MembersInjector contract. The
 * constructor, or the static create that wraps it, stores one Provider per dependency without
 * resolving any. injectMembers then calls each Provider's get() once and passes the value to the
 * matching static setter, which assigns the field directly. Because the setters are public and
 * static, a component can also set a single field without building this object.
 */
package com.obrera.library.activity.fragment.snapshots;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.helper.HelperSnapshotCreate;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.services.utility.Formatter;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SnapshotSetup_MembersInjector implements MembersInjector<SnapshotSetup> {
  private final Provider<SnapshotManager> snapshotManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<DialogLauncher> dialogLauncherProvider;

  private final Provider<HelperSnapshotCreate> helperSnapshotCreateProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<Formatter> formatterProvider;

  private final Provider<MessageManager> messageManagerProvider;

  /**
   * Arguments follow the field order of SnapshotSetup. The constructor only stores the providers,
   * so a dependency that is costly or not yet available is not touched until injection.
   */
  public SnapshotSetup_MembersInjector(Provider<SnapshotManager> snapshotManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<HelperSnapshotCreate> helperSnapshotCreateProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<Formatter> formatterProvider,
      Provider<MessageManager> messageManagerProvider) {
    this.snapshotManagerProvider = snapshotManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.dialogLauncherProvider = dialogLauncherProvider;
    this.helperSnapshotCreateProvider = helperSnapshotCreateProvider;
    this.configurationProvider = configurationProvider;
    this.formatterProvider = formatterProvider;
    this.messageManagerProvider = messageManagerProvider;
  }

  /**
   * Passes the eight providers straight to the constructor in the same order. Every parameter has
   * a different type, so a swapped argument fails to compile instead of injecting the wrong
   * object.
   */
  public static MembersInjector<SnapshotSetup> create(Provider<SnapshotManager> snapshotManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<HelperSnapshotCreate> helperSnapshotCreateProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<Formatter> formatterProvider,
      Provider<MessageManager> messageManagerProvider) {
    return new SnapshotSetup_MembersInjector(snapshotManagerProvider, userManagerProvider, menuManagerProvider, dialogLauncherProvider, helperSnapshotCreateProvider, configurationProvider, formatterProvider, messageManagerProvider);
  }

  @Override
  public void injectMembers(SnapshotSetup instance) {
    // Assignments run in field order. If a Provider throws, the fields after it stay null, so the
    // fragment must not be used before this method returns.
    injectSnapshotManager(instance, snapshotManagerProvider.get());
    injectUserManager(instance, userManagerProvider.get());
    injectMenuManager(instance, menuManagerProvider.get());
    injectDialogLauncher(instance, dialogLauncherProvider.get());
    injectHelperSnapshotCreate(instance, helperSnapshotCreateProvider.get());
    injectConfiguration(instance, configurationProvider.get());
    injectFormatter(instance, formatterProvider.get());
    injectMessageManager(instance, messageManagerProvider.get());
  }

  /**
   * Each annotation names the field its setter writes. The string must follow the field if it is
   * renamed or moved to another class.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotSetup.snapshotManager")
  public static void injectSnapshotManager(SnapshotSetup instance, SnapshotManager snapshotManager) {
    // Direct assignment needs the field to be visible from this package. SnapshotSetup declares it
    // protected, which also allows same-package access.
    instance.snapshotManager = snapshotManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotSetup.userManager")
  public static void injectUserManager(SnapshotSetup instance, UserManager userManager) {
    instance.userManager = userManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotSetup.menuManager")
  public static void injectMenuManager(SnapshotSetup instance, MenuManager menuManager) {
    instance.menuManager = menuManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotSetup.dialogLauncher")
  public static void injectDialogLauncher(SnapshotSetup instance, DialogLauncher dialogLauncher) {
    instance.dialogLauncher = dialogLauncher;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotSetup.helperSnapshotCreate")
  public static void injectHelperSnapshotCreate(SnapshotSetup instance, HelperSnapshotCreate helperSnapshotCreate) {
    // Like the other setters, this overwrites any earlier value, so a second injection replaces
    // the helper the fragment was holding.
    instance.helperSnapshotCreate = helperSnapshotCreate;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotSetup.configuration")
  public static void injectConfiguration(SnapshotSetup instance, ApplicationConfiguration configuration) {
    instance.configuration = configuration;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotSetup.formatter")
  public static void injectFormatter(SnapshotSetup instance, Formatter formatter) {
    instance.formatter = formatter;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotSetup.messageManager")
  public static void injectMessageManager(SnapshotSetup instance, MessageManager messageManager) {
    instance.messageManager = messageManager;
  }
}

/*
 * Fills MainCardboard's two injected fields, helper and dialogLauncher, which MainBase declares.
 * It holds one provider per field; injectMembers asks each provider for a value and assigns it
 * with a static setter.
 */
package com.obrera.library.activity;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.helper.HelperActivityMainStartup;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class MainCardboard_MembersInjector implements MembersInjector<MainCardboard> {
  private final Provider<HelperActivityMainStartup> helperProvider;

  private final Provider<DialogLauncher> dialogLauncherProvider;

  public MainCardboard_MembersInjector(Provider<HelperActivityMainStartup> helperProvider,
      Provider<DialogLauncher> dialogLauncherProvider) {
    this.helperProvider = helperProvider;
    this.dialogLauncherProvider = dialogLauncherProvider;
  }

  public static MembersInjector<MainCardboard> create(Provider<HelperActivityMainStartup> helperProvider,
      Provider<DialogLauncher> dialogLauncherProvider) {
    return new MainCardboard_MembersInjector(helperProvider, dialogLauncherProvider);
  }

  /**
   * Each call asks the providers again, so whether a fresh or a shared instance arrives depends on
   * the provider, not on this class.
   */
  @Override
  public void injectMembers(MainCardboard instance) {
    injectHelper(instance, helperProvider.get());
    injectDialogLauncher(instance, dialogLauncherProvider.get());
  }

  /**
   * The annotation names the field this setter writes. The setter can also be called on its own to
   * set just that field.
   */
  @InjectedFieldSignature("com.obrera.library.activity.MainCardboard.helper")
  public static void injectHelper(MainCardboard instance, HelperActivityMainStartup helper) {
    instance.helper = helper;
  }

  @InjectedFieldSignature("com.obrera.library.activity.MainCardboard.dialogLauncher")
  public static void injectDialogLauncher(MainCardboard instance, DialogLauncher dialogLauncher) {
    instance.dialogLauncher = dialogLauncher;
  }
}

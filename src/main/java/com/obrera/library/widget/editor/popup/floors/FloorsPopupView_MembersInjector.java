package com.obrera.library.widget.editor.popup.floors;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Sets each injected field of a FloorsPopupView from its provider. The fields are written directly, so
 * they must stay visible to this package and keep the names given in the signature annotations.
 */
public final class FloorsPopupView_MembersInjector implements MembersInjector<FloorsPopupView> {
  private final Provider<DialogLauncher> dialogLauncherProvider;

  public FloorsPopupView_MembersInjector(Provider<DialogLauncher> dialogLauncherProvider) {
    this.dialogLauncherProvider = dialogLauncherProvider;
  }

  public static MembersInjector<FloorsPopupView> create(Provider<DialogLauncher> dialogLauncherProvider) {
    return new FloorsPopupView_MembersInjector(dialogLauncherProvider);
  }

  @Override
  public void injectMembers(FloorsPopupView instance) {
    injectDialogLauncher(instance, dialogLauncherProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.popup.floors.FloorsPopupView.dialogLauncher")
  public static void injectDialogLauncher(FloorsPopupView instance, DialogLauncher dialogLauncher) {
    instance.dialogLauncher = dialogLauncher;
  }
}

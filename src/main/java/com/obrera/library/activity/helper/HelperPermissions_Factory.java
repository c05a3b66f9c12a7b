/*
 * Supplies HelperPermissions to Dagger, reading the dialog launcher from its provider on each
 * get() call; newInstance() takes a launcher directly, and create() only stores the provider.
 */
package com.obrera.library.activity.helper;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HelperPermissions_Factory implements Factory<HelperPermissions> {
  private final Provider<DialogLauncher> dialogLauncherProvider;

  public HelperPermissions_Factory(Provider<DialogLauncher> dialogLauncherProvider) {
    this.dialogLauncherProvider = dialogLauncherProvider;
  }

  @Override
  public HelperPermissions get() {
    return newInstance(dialogLauncherProvider.get());
  }

  public static HelperPermissions_Factory create(Provider<DialogLauncher> dialogLauncherProvider) {
    return new HelperPermissions_Factory(dialogLauncherProvider);
  }

  /**
   * Each call builds a new HelperPermissions with its own empty pending map.
   */
  public static HelperPermissions newInstance(DialogLauncher dialogLauncher) {
    return new HelperPermissions(dialogLauncher);
  }
}

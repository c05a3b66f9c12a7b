/*
 * Builds HelperUI objects by constructor injection. Each get() asks the menu manager, dialog
 * launcher and user manager providers once and passes the values, in that order, to newInstance(),
 * which calls the HelperUI constructor. The factory itself only stores the providers given to
 * create() or its constructor.
 */
package com.obrera.library.activity.helper;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.UserManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HelperUI_Factory implements Factory<HelperUI> {
  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<DialogLauncher> dialogLauncherProvider;

  private final Provider<UserManager> userManagerProvider;

  public HelperUI_Factory(Provider<MenuManager> menuManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<UserManager> userManagerProvider) {
    this.menuManagerProvider = menuManagerProvider;
    this.dialogLauncherProvider = dialogLauncherProvider;
    this.userManagerProvider = userManagerProvider;
  }

  @Override
  public HelperUI get() {
    // Each call returns a separate HelperUI, which gets its own toolbar and drawer helpers once
    // onCreate() runs on it.
    return newInstance(menuManagerProvider.get(), dialogLauncherProvider.get(), userManagerProvider.get());
  }

  public static HelperUI_Factory create(Provider<MenuManager> menuManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<UserManager> userManagerProvider) {
    return new HelperUI_Factory(menuManagerProvider, dialogLauncherProvider, userManagerProvider);
  }

  public static HelperUI newInstance(MenuManager menuManager, DialogLauncher dialogLauncher, UserManager userManager) {
    return new HelperUI(menuManager, dialogLauncher, userManager);
  }
}

/*
 * Builds ActionAfterLogInStandard objects for Dagger, handing both dependencies to it as Lazy
 * wrappers rather than as ready instances.
 */
package com.obrera.library.model.manager.user;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ActionAfterLogInStandard_Factory implements Factory<ActionAfterLogInStandard> {
  private final Provider<UserProperties> userPropertiesProvider;

  private final Provider<DialogLauncher> dialogLauncherProvider;

  public ActionAfterLogInStandard_Factory(Provider<UserProperties> userPropertiesProvider,
      Provider<DialogLauncher> dialogLauncherProvider) {
    this.userPropertiesProvider = userPropertiesProvider;
    this.dialogLauncherProvider = dialogLauncherProvider;
  }

  @Override
  public ActionAfterLogInStandard get() {
    // DoubleCheck.lazy wraps each provider so that its get() runs only when the action first asks
    // for the value, and that value is then cached. New wrappers are made on every call, so each
    // built action resolves its dependencies at most once on its own, and neither dependency is
    // resolved here.
    return newInstance(DoubleCheck.lazy(userPropertiesProvider), DoubleCheck.lazy(dialogLauncherProvider));
  }

  public static ActionAfterLogInStandard_Factory create(Provider<UserProperties> userPropertiesProvider,
      Provider<DialogLauncher> dialogLauncherProvider) {
    return new ActionAfterLogInStandard_Factory(userPropertiesProvider, dialogLauncherProvider);
  }

  public static ActionAfterLogInStandard newInstance(Lazy<UserProperties> userPropertiesLazy,
      Lazy<DialogLauncher> dialogLauncherLazy) {
    return new ActionAfterLogInStandard(userPropertiesLazy, dialogLauncherLazy);
  }
}

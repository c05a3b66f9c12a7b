/*
 * Injects SnapshotSetupComplete's menuManager field into an existing instance: injectMembers
 * resolves the provider on each call and passes the result to the static setter, which assigns the
 * field directly.
 */
package com.obrera.library.activity.fragment.dialog.message;

import com.obrera.library.model.manager.MenuManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SnapshotSetupComplete_MembersInjector implements MembersInjector<SnapshotSetupComplete> {
  private final Provider<MenuManager> menuManagerProvider;

  public SnapshotSetupComplete_MembersInjector(Provider<MenuManager> menuManagerProvider) {
    this.menuManagerProvider = menuManagerProvider;
  }

  public static MembersInjector<SnapshotSetupComplete> create(Provider<MenuManager> menuManagerProvider) {
    return new SnapshotSetupComplete_MembersInjector(menuManagerProvider);
  }

  @Override
  public void injectMembers(SnapshotSetupComplete instance) {
    // Each call asks the provider again, so repeated injection may store a different manager under
    // an unscoped binding.
    injectMenuManager(instance, menuManagerProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.message.SnapshotSetupComplete.menuManager")
  public static void injectMenuManager(SnapshotSetupComplete instance, MenuManager menuManager) {
    instance.menuManager = menuManager;
  }
}

/*
 * Injects PurchaseRequiredMessage's menuManager field into an existing instance: injectMembers
 * gets a MenuManager from the provider at call time and passes it to the static setter, which
 * writes the field directly.
 */
package com.obrera.library.activity.fragment.dialog.message;

import com.obrera.library.model.manager.MenuManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class PurchaseRequiredMessage_MembersInjector implements MembersInjector<PurchaseRequiredMessage> {
  private final Provider<MenuManager> menuManagerProvider;

  public PurchaseRequiredMessage_MembersInjector(Provider<MenuManager> menuManagerProvider) {
    this.menuManagerProvider = menuManagerProvider;
  }

  public static MembersInjector<PurchaseRequiredMessage> create(Provider<MenuManager> menuManagerProvider) {
    return new PurchaseRequiredMessage_MembersInjector(menuManagerProvider);
  }

  @Override
  public void injectMembers(PurchaseRequiredMessage instance) {
    // The provider is queried on every call; nothing is cached in this class.
    injectMenuManager(instance, menuManagerProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.message.PurchaseRequiredMessage.menuManager")
  public static void injectMenuManager(PurchaseRequiredMessage instance, MenuManager menuManager) {
    instance.menuManager = menuManager;
  }
}

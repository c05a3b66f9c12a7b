/*
 * Dagger members injector that fills the three @Inject fields of LoginRemind from providers. The
 * constructor and create only store the providers, and nothing is fetched until injectMembers
 * runs. injectMembers then takes one value from each provider, in the order user, menu, message,
 * and assigns it through the static inject methods. Those methods write the protected fields
 * directly, which works because they share LoginRemind's package.
 */
package com.obrera.library.activity.fragment.user;

import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class LoginRemind_MembersInjector implements MembersInjector<LoginRemind> {
  private final Provider<UserManager> userManagerProvider;

  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  public LoginRemind_MembersInjector(Provider<UserManager> userManagerProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<MessageManager> messageManagerProvider) {
    this.userManagerProvider = userManagerProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.messageManagerProvider = messageManagerProvider;
  }

  public static MembersInjector<LoginRemind> create(Provider<UserManager> userManagerProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<MessageManager> messageManagerProvider) {
    return new LoginRemind_MembersInjector(userManagerProvider, menuManagerProvider, messageManagerProvider);
  }

  @Override
  public void injectMembers(LoginRemind instance) {
    // Each call asks its provider again, so whether the instance is new or shared depends on how
    // that provider is scoped.
    injectUserManager(instance, userManagerProvider.get());
    injectMenuManager(instance, menuManagerProvider.get());
    injectMessageManager(instance, messageManagerProvider.get());
  }

  /**
   * The annotation records which LoginRemind field this setter writes.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.user.LoginRemind.userManager")
  public static void injectUserManager(LoginRemind instance, UserManager userManager) {
    instance.userManager = userManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.user.LoginRemind.menuManager")
  public static void injectMenuManager(LoginRemind instance, MenuManager menuManager) {
    instance.menuManager = menuManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.user.LoginRemind.messageManager")
  public static void injectMessageManager(LoginRemind instance, MessageManager messageManager) {
    instance.messageManager = messageManager;
  }
}

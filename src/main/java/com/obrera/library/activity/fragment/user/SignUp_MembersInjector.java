/*
 * Fills the dependency fields of a SignUp fragment from five providers. injectMembers passes the
 * user and message managers to Authentication_MembersInjector for the inherited fields. It then
 * sets SignUp's own menu manager, message manager and post-login action through the static setters
 * below. Unlike the Login injector, it has no statistics manager.
 */
package com.obrera.library.activity.fragment.user;

import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.user.ActionAfterLogInStandard;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SignUp_MembersInjector implements MembersInjector<SignUp> {
  private final Provider<UserManager> userManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<MenuManager> menuManagerProvider;

  /**
   * Second MessageManager source, feeding the field the annotation names as SignUp.messageManager
   * rather than the inherited one.
   */
  private final Provider<MessageManager> messageManagerProvider2;

  private final Provider<ActionAfterLogInStandard> actionAfterLogInStandardProvider;

  public SignUp_MembersInjector(
      Provider<UserManager> userManagerProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<MessageManager> messageManagerProvider2,
      Provider<ActionAfterLogInStandard> actionAfterLogInStandardProvider) {
    this.userManagerProvider = userManagerProvider;
    this.messageManagerProvider = messageManagerProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.messageManagerProvider2 = messageManagerProvider2;
    this.actionAfterLogInStandardProvider = actionAfterLogInStandardProvider;
  }

  public static MembersInjector<SignUp> create(
      Provider<UserManager> userManagerProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<MessageManager> messageManagerProvider2,
      Provider<ActionAfterLogInStandard> actionAfterLogInStandardProvider) {
    return new SignUp_MembersInjector(
        userManagerProvider, messageManagerProvider, menuManagerProvider, messageManagerProvider2, actionAfterLogInStandardProvider);
  }

  /**
   * Each provider is asked once per call, inherited fields first; the two message managers are one
   * object only if their bindings return the same instance.
   */
  @Override
  public void injectMembers(SignUp instance) {
    Authentication_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    Authentication_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
    injectMenuManager(instance, menuManagerProvider.get());
    injectMessageManager(instance, messageManagerProvider2.get());
    injectActionAfterLogInStandard(instance, actionAfterLogInStandardProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.user.SignUp.menuManager")
  public static void injectMenuManager(SignUp instance, MenuManager menuManager) {
    instance.menuManager = menuManager;
  }

  /**
   * Here instance is typed as SignUp, so the assignment targets the field SignUp declares, not the
   * protected one in Authentication.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.user.SignUp.messageManager")
  public static void injectMessageManager(SignUp instance, MessageManager messageManager) {
    instance.messageManager = messageManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.user.SignUp.actionAfterLogInStandard")
  public static void injectActionAfterLogInStandard(SignUp instance,
      ActionAfterLogInStandard actionAfterLogInStandard) {
    instance.actionAfterLogInStandard = actionAfterLogInStandard;
  }
}

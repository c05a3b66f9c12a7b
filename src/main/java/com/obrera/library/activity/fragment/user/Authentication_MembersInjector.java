/*
 * Fills the two injected fields of Authentication. injectMembers takes one value from each stored
 * Provider and passes it to the static setter, which writes the field directly.
 */
package com.obrera.library.activity.fragment.user;

import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class Authentication_MembersInjector implements MembersInjector<Authentication> {
  private final Provider<UserManager> userManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  public Authentication_MembersInjector(Provider<UserManager> userManagerProvider,
      Provider<MessageManager> messageManagerProvider) {
    this.userManagerProvider = userManagerProvider;
    this.messageManagerProvider = messageManagerProvider;
  }

  public static MembersInjector<Authentication> create(Provider<UserManager> userManagerProvider,
      Provider<MessageManager> messageManagerProvider) {
    return new Authentication_MembersInjector(userManagerProvider, messageManagerProvider);
  }

  /**
   * userManager is set before messageManager. If a Provider throws, the later field stays null.
   */
  @Override
  public void injectMembers(Authentication instance) {
    injectUserManager(instance, userManagerProvider.get());
    injectMessageManager(instance, messageManagerProvider.get());
  }

  /**
   * Public and static, so another injector or a component can set this one field on any
   * Authentication, including an instance of a subclass.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.user.Authentication.userManager")
  public static void injectUserManager(Authentication instance, UserManager userManager) {
    instance.userManager = userManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.user.Authentication.messageManager")
  public static void injectMessageManager(Authentication instance, MessageManager messageManager) {
    instance.messageManager = messageManager;
  }
}

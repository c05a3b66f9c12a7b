/*
 * Fills the two injected fields of RemovePersonalData. injectMembers resolves a UserManager and
 * then a MessageManager from the providers and assigns each through its static helper. Each helper
 * writes exactly one field and can be called without the other. create and the constructor do the
 * same thing: they only keep the providers for later.
 */
package com.obrera.library.activity.fragment.dialog;

import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class RemovePersonalData_MembersInjector implements MembersInjector<RemovePersonalData> {
  private final Provider<UserManager> userManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  public RemovePersonalData_MembersInjector(Provider<UserManager> userManagerProvider,
      Provider<MessageManager> messageManagerProvider) {
    this.userManagerProvider = userManagerProvider;
    // Nothing is resolved at construction time. Both providers are read only inside injectMembers.
    this.messageManagerProvider = messageManagerProvider;
  }

  public static MembersInjector<RemovePersonalData> create(Provider<UserManager> userManagerProvider,
      Provider<MessageManager> messageManagerProvider) {
    return new RemovePersonalData_MembersInjector(userManagerProvider, messageManagerProvider);
  }

  @Override
  public void injectMembers(RemovePersonalData instance) {
    injectUserManager(instance, userManagerProvider.get());
    // The two managers are fetched from separate providers in two separate calls. Each call can
    // yield a new object unless that provider is scoped.
    injectMessageManager(instance, messageManagerProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.RemovePersonalData.userManager")
  public static void injectUserManager(RemovePersonalData instance, UserManager userManager) {
    instance.userManager = userManager;
  }

  /**
   * The annotation names the exact field this method writes.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.RemovePersonalData.messageManager")
  public static void injectMessageManager(RemovePersonalData instance, MessageManager messageManager) {
    instance.messageManager = messageManager;
  }
}

/*
 * Sets PrivacyMessage's privacyManager field on an existing instance. injectMembers resolves the
 * provider on each call and hands the result to the static setter, which assigns the field
 * directly and is annotated with that field's full name.
 */
package com.obrera.library.activity.fragment.dialog.message;

import com.obrera.library.model.manager.PrivacyManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class PrivacyMessage_MembersInjector implements MembersInjector<PrivacyMessage> {
  private final Provider<PrivacyManager> privacyManagerProvider;

  public PrivacyMessage_MembersInjector(Provider<PrivacyManager> privacyManagerProvider) {
    this.privacyManagerProvider = privacyManagerProvider;
  }

  public static MembersInjector<PrivacyMessage> create(Provider<PrivacyManager> privacyManagerProvider) {
    return new PrivacyMessage_MembersInjector(privacyManagerProvider);
  }

  @Override
  public void injectMembers(PrivacyMessage instance) {
    // With an unscoped binding, each injected dialog gets its own manager.
    injectPrivacyManager(instance, privacyManagerProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.message.PrivacyMessage.privacyManager")
  public static void injectPrivacyManager(PrivacyMessage instance, PrivacyManager privacyManager) {
    instance.privacyManager = privacyManager;
  }
}

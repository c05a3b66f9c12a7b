/*
 * Injects UserMessage's languageManager field into an existing instance: injectMembers resolves
 * the provider at call time and hands the manager to the static setter, which writes the field
 * directly.
 */
package com.obrera.library.activity.fragment.dialog.message;

import com.obrera.library.model.manager.LanguageManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class UserMessage_MembersInjector implements MembersInjector<UserMessage> {
  private final Provider<LanguageManager> languageManagerProvider;

  public UserMessage_MembersInjector(Provider<LanguageManager> languageManagerProvider) {
    this.languageManagerProvider = languageManagerProvider;
  }

  public static MembersInjector<UserMessage> create(Provider<LanguageManager> languageManagerProvider) {
    return new UserMessage_MembersInjector(languageManagerProvider);
  }

  @Override
  public void injectMembers(UserMessage instance) {
    // The provider is read on each injection; the field is then set before any view is built.
    injectLanguageManager(instance, languageManagerProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.message.UserMessage.languageManager")
  public static void injectLanguageManager(UserMessage instance, LanguageManager languageManager) {
    instance.languageManager = languageManager;
  }
}

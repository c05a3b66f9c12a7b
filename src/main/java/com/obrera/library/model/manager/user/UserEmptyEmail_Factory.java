/*
 * Builds UserEmptyEmail objects for Dagger from a MessageManager, a MenuManager and a
 * SharedPreferencesManager, taking each from its own Provider when get() is called.
 */
package com.obrera.library.model.manager.user;

import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.config.SharedPreferencesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserEmptyEmail_Factory implements Factory<UserEmptyEmail> {
  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<SharedPreferencesManager> preferencesProvider;

  public UserEmptyEmail_Factory(Provider<MessageManager> messageManagerProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<SharedPreferencesManager> preferencesProvider) {
    this.messageManagerProvider = messageManagerProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public UserEmptyEmail get() {
    // Providers are read in constructor order on every call. The factory keeps no instance of its
    // own, so any caching comes from how the providers are bound.
    return newInstance(messageManagerProvider.get(), menuManagerProvider.get(), preferencesProvider.get());
  }

  public static UserEmptyEmail_Factory create(Provider<MessageManager> messageManagerProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<SharedPreferencesManager> preferencesProvider) {
    return new UserEmptyEmail_Factory(messageManagerProvider, menuManagerProvider, preferencesProvider);
  }

  public static UserEmptyEmail newInstance(MessageManager messageManager, MenuManager menuManager,
      SharedPreferencesManager preferences) {
    // Lets a caller that already holds the three dependencies build the object without any
    // Provider.
    return new UserEmptyEmail(messageManager, menuManager, preferences);
  }
}

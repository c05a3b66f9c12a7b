/*
 * Builds a UserSocialViewModel from three providers: one for UserManager, one for UserSocial and
 * one for MessageManager. get() asks each provider for a value in constructor order and passes the
 * three values to newInstance, which calls the constructor directly. create is the static entry
 * point that wraps the providers in a new factory.
 */
package com.obrera.library.activity.fragment.settings;

import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.user.UserSocial;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserSocialViewModel_Factory implements Factory<UserSocialViewModel> {
  private final Provider<UserManager> userManagerProvider;

  private final Provider<UserSocial> userManagerSocialProvider;

  private final Provider<MessageManager> messageManagerProvider;

  public UserSocialViewModel_Factory(Provider<UserManager> userManagerProvider,
      Provider<UserSocial> userManagerSocialProvider,
      Provider<MessageManager> messageManagerProvider) {
    this.userManagerProvider = userManagerProvider;
    this.userManagerSocialProvider = userManagerSocialProvider;
    this.messageManagerProvider = messageManagerProvider;
  }

  @Override
  public UserSocialViewModel get() {
    // The providers are asked again on every get() call, so each call builds a new view model from
    // whatever instances the providers return at that moment.
    return newInstance(userManagerProvider.get(), userManagerSocialProvider.get(), messageManagerProvider.get());
  }

  public static UserSocialViewModel_Factory create(Provider<UserManager> userManagerProvider,
      Provider<UserSocial> userManagerSocialProvider,
      Provider<MessageManager> messageManagerProvider) {
    return new UserSocialViewModel_Factory(userManagerProvider, userManagerSocialProvider, messageManagerProvider);
  }

  public static UserSocialViewModel newInstance(UserManager userManager, UserSocial userManagerSocial, MessageManager messageManager) {
    return new UserSocialViewModel(userManager, userManagerSocial, messageManager);
  }
}

/*
 * Creates AuthenticationSignUpViewModel for Dagger from two dependencies, UserAuthorization and
 * UserProperties. Each is pulled from its own Provider when get is called and passed in that order
 * through newInstance to the constructor.
 */
package com.obrera.library.activity.fragment.dialog.authentication;

import com.obrera.library.model.manager.user.UserAuthorization;
import com.obrera.library.model.manager.user.UserProperties;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthenticationSignUpViewModel_Factory implements Factory<AuthenticationSignUpViewModel> {
  private final Provider<UserAuthorization> userAuthorizationProvider;

  private final Provider<UserProperties> userPropertiesProvider;

  public AuthenticationSignUpViewModel_Factory(
      Provider<UserAuthorization> userAuthorizationProvider,
      Provider<UserProperties> userPropertiesProvider) {
    this.userAuthorizationProvider = userAuthorizationProvider;
    this.userPropertiesProvider = userPropertiesProvider;
  }

  @Override
  public AuthenticationSignUpViewModel get() {
    // Adding a dependency means updating the fields, the constructor, create and newInstance
    // together so the argument order stays aligned.
    return newInstance(userAuthorizationProvider.get(), userPropertiesProvider.get());
  }

  public static AuthenticationSignUpViewModel_Factory create(
      Provider<UserAuthorization> userAuthorizationProvider,
      Provider<UserProperties> userPropertiesProvider) {
    return new AuthenticationSignUpViewModel_Factory(userAuthorizationProvider, userPropertiesProvider);
  }

  public static AuthenticationSignUpViewModel newInstance(UserAuthorization userAuthorization,
      UserProperties userProperties) {
    return new AuthenticationSignUpViewModel(userAuthorization, userProperties);
  }
}

/*
 * Builds AuthenticationForgotPasswordViewModel instances for Dagger. The factory holds a Provider
 * for UserAuthorization, asks it for a value on each get, and passes that value through
 * newInstance to the view model's constructor.
 */
package com.obrera.library.activity.fragment.dialog.authentication;

import com.obrera.library.model.manager.user.UserAuthorization;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthenticationForgotPasswordViewModel_Factory implements Factory<AuthenticationForgotPasswordViewModel> {
  private final Provider<UserAuthorization> userAuthorizationProvider;

  public AuthenticationForgotPasswordViewModel_Factory(
      Provider<UserAuthorization> userAuthorizationProvider) {
    this.userAuthorizationProvider = userAuthorizationProvider;
  }

  @Override
  public AuthenticationForgotPasswordViewModel get() {
    // The provider is queried on every call, so whether view models share one UserAuthorization
    // depends on how that binding is scoped.
    return newInstance(userAuthorizationProvider.get());
  }

  public static AuthenticationForgotPasswordViewModel_Factory create(
      Provider<UserAuthorization> userAuthorizationProvider) {
    return new AuthenticationForgotPasswordViewModel_Factory(userAuthorizationProvider);
  }

  public static AuthenticationForgotPasswordViewModel newInstance(
      UserAuthorization userAuthorization) {
    return new AuthenticationForgotPasswordViewModel(userAuthorization);
  }
}

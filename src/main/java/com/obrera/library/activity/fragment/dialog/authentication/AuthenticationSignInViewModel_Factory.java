/*
 * Supplies AuthenticationSignInViewModel objects to Dagger. At each get it resolves the single
 * UserAuthorization dependency from the stored Provider and hands it to the constructor.
 */
package com.obrera.library.activity.fragment.dialog.authentication;

import com.obrera.library.model.manager.user.UserAuthorization;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthenticationSignInViewModel_Factory implements Factory<AuthenticationSignInViewModel> {
  private final Provider<UserAuthorization> userAuthorizationProvider;

  public AuthenticationSignInViewModel_Factory(
      Provider<UserAuthorization> userAuthorizationProvider) {
    this.userAuthorizationProvider = userAuthorizationProvider;
  }

  @Override
  public AuthenticationSignInViewModel get() {
    return newInstance(userAuthorizationProvider.get());
  }

  public static AuthenticationSignInViewModel_Factory create(
      Provider<UserAuthorization> userAuthorizationProvider) {
    return new AuthenticationSignInViewModel_Factory(userAuthorizationProvider);
  }

  /**
   * Constructs the view model directly from a UserAuthorization the caller already holds, skipping
   * the provider; get also ends up here.
   */
  public static AuthenticationSignInViewModel newInstance(UserAuthorization userAuthorization) {
    return new AuthenticationSignInViewModel(userAuthorization);
  }
}

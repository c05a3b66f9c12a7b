/*
 * Provides AuthenticationStayInTouchViewModel to Dagger with three dependencies: UserProperties,
 * UserManager and UserAuthorization. Each is held as a Provider, resolved only when get runs, and
 * forwarded in that fixed order through newInstance to the constructor. create is a static
 * shortcut for building the factory itself.
 */
package com.obrera.library.activity.fragment.dialog.authentication;

import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.user.UserAuthorization;
import com.obrera.library.model.manager.user.UserProperties;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthenticationStayInTouchViewModel_Factory implements Factory<AuthenticationStayInTouchViewModel> {
  private final Provider<UserProperties> userPropertiesProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<UserAuthorization> userAuthorizationProvider;

  public AuthenticationStayInTouchViewModel_Factory(
      Provider<UserProperties> userPropertiesProvider, Provider<UserManager> userManagerProvider,
      Provider<UserAuthorization> userAuthorizationProvider) {
    this.userPropertiesProvider = userPropertiesProvider;
    this.userManagerProvider = userManagerProvider;
    this.userAuthorizationProvider = userAuthorizationProvider;
  }

  @Override
  public AuthenticationStayInTouchViewModel get() {
    // Providers are resolved left to right on each call, and newInstance always uses new, so this
    // factory never caches or reuses a view model.
    return newInstance(userPropertiesProvider.get(), userManagerProvider.get(), userAuthorizationProvider.get());
  }

  public static AuthenticationStayInTouchViewModel_Factory create(
      Provider<UserProperties> userPropertiesProvider, Provider<UserManager> userManagerProvider,
      Provider<UserAuthorization> userAuthorizationProvider) {
    return new AuthenticationStayInTouchViewModel_Factory(userPropertiesProvider, userManagerProvider, userAuthorizationProvider);
  }

  /**
   * The parameter order here is UserProperties, UserManager, UserAuthorization, which callers must
   * follow, unlike the authorization-first order in the sibling factories.
   */
  public static AuthenticationStayInTouchViewModel newInstance(UserProperties userProperties,
      UserManager userManager, UserAuthorization userAuthorization) {
    return new AuthenticationStayInTouchViewModel(userProperties, userManager, userAuthorization);
  }
}

/*
 * Supplies AuthenticationViewModel to Dagger from four dependencies: StatisticsManager,
 * ConfigManager, ActionAfterLogInStandard and UserAuthorization. The factory stores one Provider
 * per dependency. Each get resolves all four and builds a new view model through newInstance,
 * which passes them to the constructor in the same order.
 */
package com.obrera.library.activity.fragment.dialog.authentication;

import com.obrera.library.model.manager.config.ConfigManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;
import com.obrera.library.model.manager.user.ActionAfterLogInStandard;
import com.obrera.library.model.manager.user.UserAuthorization;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthenticationViewModel_Factory implements Factory<AuthenticationViewModel> {
  private final Provider<StatisticsManager> statisticsManagerProvider;

  private final Provider<ConfigManager> configManagerProvider;

  private final Provider<ActionAfterLogInStandard> actionAfterLogInStandardProvider;

  private final Provider<UserAuthorization> userAuthorizationProvider;

  /**
   * The providers are only stored here, and nothing is resolved until get is called.
   */
  public AuthenticationViewModel_Factory(Provider<StatisticsManager> statisticsManagerProvider,
      Provider<ConfigManager> configManagerProvider,
      Provider<ActionAfterLogInStandard> actionAfterLogInStandardProvider,
      Provider<UserAuthorization> userAuthorizationProvider) {
    this.statisticsManagerProvider = statisticsManagerProvider;
    this.configManagerProvider = configManagerProvider;
    this.actionAfterLogInStandardProvider = actionAfterLogInStandardProvider;
    this.userAuthorizationProvider = userAuthorizationProvider;
  }

  @Override
  public AuthenticationViewModel get() {
    // All four providers are queried on every call, and the returned view model is new each time
    // rather than held by this factory.
    return newInstance(statisticsManagerProvider.get(), configManagerProvider.get(), actionAfterLogInStandardProvider.get(), userAuthorizationProvider.get());
  }

  public static AuthenticationViewModel_Factory create(
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<ConfigManager> configManagerProvider,
      Provider<ActionAfterLogInStandard> actionAfterLogInStandardProvider,
      Provider<UserAuthorization> userAuthorizationProvider) {
    return new AuthenticationViewModel_Factory(statisticsManagerProvider, configManagerProvider, actionAfterLogInStandardProvider, userAuthorizationProvider);
  }

  /**
   * Lets callers that already hold the four dependencies build the view model without providers,
   * keeping the same argument order.
   */
  public static AuthenticationViewModel newInstance(StatisticsManager statisticsManager,
      ConfigManager configManager, ActionAfterLogInStandard actionAfterLogInStandard,
      UserAuthorization userAuthorization) {
    return new AuthenticationViewModel(statisticsManager, configManager, actionAfterLogInStandard, userAuthorization);
  }
}

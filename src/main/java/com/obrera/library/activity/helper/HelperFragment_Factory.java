/*
 * Builds HelperFragment objects for Dagger. The factory holds one Provider for each of the five
 * constructor arguments. On every get() call it asks each provider for a value and passes the
 * values to the constructor in a fixed order. create() wraps the providers in a new factory.
 * newInstance() skips the providers and takes ready values, so code that already holds the
 * dependencies can build the fragment directly.
 */
package com.obrera.library.activity.helper;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HelperFragment_Factory implements Factory<HelperFragment> {
  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<StatisticsManager> statisticsManagerProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<DialogLauncher> dialogLauncherProvider;

  public HelperFragment_Factory(Provider<MenuManager> menuManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<DialogLauncher> dialogLauncherProvider) {
    this.menuManagerProvider = menuManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.statisticsManagerProvider = statisticsManagerProvider;
    this.configurationProvider = configurationProvider;
    this.dialogLauncherProvider = dialogLauncherProvider;
  }

  /**
   * Each call builds a new HelperFragment; whether the argument objects are shared between calls
   * depends on the providers, not on this factory.
   */
  @Override
  public HelperFragment get() {
    return newInstance(menuManagerProvider.get(), userManagerProvider.get(), statisticsManagerProvider.get(), configurationProvider.get(), dialogLauncherProvider.get());
  }

  public static HelperFragment_Factory create(Provider<MenuManager> menuManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<DialogLauncher> dialogLauncherProvider) {
    return new HelperFragment_Factory(menuManagerProvider, userManagerProvider, statisticsManagerProvider, configurationProvider, dialogLauncherProvider);
  }

  /**
   * The argument order must match HelperFragment's constructor: menu, user, statistics,
   * configuration, dialog launcher.
   */
  public static HelperFragment newInstance(MenuManager menuManager, UserManager userManager, StatisticsManager statisticsManager, ApplicationConfiguration configuration, DialogLauncher dialogLauncher) {
    return new HelperFragment(menuManager, userManager, statisticsManager, configuration, dialogLauncher);
  }
}

/*
 * Builds MainMenuViewModel instances for Dagger. create and the constructor only store the six
 * providers. get resolves every provider on each call and passes the results to newInstance, which
 * invokes the view model's constructor. As a result each get yields a new view model, while the
 * dependencies inside it may be shared, depending on how each provider is scoped.
 */
package com.obrera.library.activity.fragment.menu;

import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.config.ConfigManager;
import com.obrera.library.model.manager.config.SharedPreferencesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainMenuViewModel_Factory implements Factory<MainMenuViewModel> {
  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<SnapshotManager> snapshotManagerProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<ConfigManager> configManagerProvider;

  private final Provider<SharedPreferencesManager> preferencesProvider;

  /**
   * No provider is resolved here, so building the factory creates none of the dependencies.
   */
  public MainMenuViewModel_Factory(Provider<MenuManager> menuManagerProvider,
      Provider<UserManager> userManagerProvider, Provider<SnapshotManager> snapshotManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider, Provider<ConfigManager> configManagerProvider,
      Provider<SharedPreferencesManager> preferencesProvider) {
    this.menuManagerProvider = menuManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.snapshotManagerProvider = snapshotManagerProvider;
    this.configurationProvider = configurationProvider;
    this.configManagerProvider = configManagerProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public MainMenuViewModel get() {
    // Providers are called in constructor-argument order; if one throws, no view model is built
    // and no later provider is called.
    return newInstance(menuManagerProvider.get(), userManagerProvider.get(), snapshotManagerProvider.get(), configurationProvider.get(), configManagerProvider.get(), preferencesProvider.get());
  }

  public static MainMenuViewModel_Factory create(Provider<MenuManager> menuManagerProvider,
      Provider<UserManager> userManagerProvider, Provider<SnapshotManager> snapshotManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider, Provider<ConfigManager> configManagerProvider,
      Provider<SharedPreferencesManager> preferencesProvider) {
    return new MainMenuViewModel_Factory(menuManagerProvider, userManagerProvider, snapshotManagerProvider, configurationProvider, configManagerProvider, preferencesProvider);
  }

  /**
   * Takes ready values rather than providers, so a view model can be built directly without any of
   * this factory's state.
   */
  public static MainMenuViewModel newInstance(MenuManager menuManager, UserManager userManager,
      SnapshotManager snapshotManager, ApplicationConfiguration configuration, ConfigManager configManager,
      SharedPreferencesManager preferences) {
    return new MainMenuViewModel(menuManager, userManager, snapshotManager, configuration, configManager, preferences);
  }
}

/*
 * Creates fully wired HelperRate objects for Dagger. The five providers are stored at construction
 * but not called until get(). get() builds a bare HelperRate through newInstance() and writes one
 * value from each provider into it, using the static setters of HelperRate_MembersInjector. Each
 * get() call returns a new HelperRate and calls every provider once.
 */
package com.obrera.library.widget.rate;

import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.config.ConfigManager;
import com.obrera.library.model.manager.config.SharedPreferencesManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HelperRate_Factory implements Factory<HelperRate> {
  private final Provider<SharedPreferencesManager> preferencesProvider;

  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<ConfigManager> configManagerProvider;

  private final Provider<StatisticsManager> statisticsManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  public HelperRate_Factory(Provider<SharedPreferencesManager> preferencesProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<ConfigManager> configManagerProvider,
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<MessageManager> messageManagerProvider) {
    this.preferencesProvider = preferencesProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.configManagerProvider = configManagerProvider;
    this.statisticsManagerProvider = statisticsManagerProvider;
    this.messageManagerProvider = messageManagerProvider;
  }

  /**
   * Only wraps the providers and resolves nothing, so a provider that fails does so on the first
   * get() and not here.
   */
  public static HelperRate_Factory create(Provider<SharedPreferencesManager> preferencesProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<ConfigManager> configManagerProvider,
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<MessageManager> messageManagerProvider) {
    return new HelperRate_Factory(preferencesProvider, menuManagerProvider, configManagerProvider, statisticsManagerProvider, messageManagerProvider);
  }

  /**
   * Returns a HelperRate with none of its five injected fields set; code that calls this directly
   * must inject them itself before use.
   */
  public static HelperRate newInstance() {
    return new HelperRate();
  }

  @Override
  public HelperRate get() {
    // The five writes are independent plain field assignments, so their order only decides the
    // order in which the providers are called.
    HelperRate instance = newInstance();
    HelperRate_MembersInjector.injectPreferences(instance, preferencesProvider.get());
    HelperRate_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
    HelperRate_MembersInjector.injectConfigManager(instance, configManagerProvider.get());
    HelperRate_MembersInjector.injectStatisticsManager(instance, statisticsManagerProvider.get());
    HelperRate_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
    return instance;
  }
}

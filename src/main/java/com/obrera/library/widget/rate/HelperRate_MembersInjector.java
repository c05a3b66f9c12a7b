/*
 * Fills the five dependency fields of an already constructed HelperRate. injectMembers asks each
 * stored provider for a value and hands it to the matching static inject method, which assigns it
 * straight to the field. HelperRate_Factory calls those same static methods after building an
 * instance. Because the assignments are direct, the target fields must be visible to this package,
 * and each @InjectedFieldSignature records which field its setter writes.
 */
package com.obrera.library.widget.rate;

import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.config.ConfigManager;
import com.obrera.library.model.manager.config.SharedPreferencesManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class HelperRate_MembersInjector implements MembersInjector<HelperRate> {
  private final Provider<SharedPreferencesManager> preferencesProvider;

  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<ConfigManager> configManagerProvider;

  private final Provider<StatisticsManager> statisticsManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  public HelperRate_MembersInjector(Provider<SharedPreferencesManager> preferencesProvider,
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
   * Declared to return the MembersInjector interface; the providers are only stored, so none of
   * them is called until injectMembers runs.
   */
  public static MembersInjector<HelperRate> create(
      Provider<SharedPreferencesManager> preferencesProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<ConfigManager> configManagerProvider,
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<MessageManager> messageManagerProvider) {
    return new HelperRate_MembersInjector(preferencesProvider, menuManagerProvider, configManagerProvider, statisticsManagerProvider, messageManagerProvider);
  }

  /**
   * Overwrites whatever the five fields already hold and calls each provider once per invocation.
   * A null instance throws NullPointerException at the first assignment, after preferencesProvider
   * has already been called.
   */
  @Override
  public void injectMembers(HelperRate instance) {
    injectPreferences(instance, preferencesProvider.get());
    injectMenuManager(instance, menuManagerProvider.get());
    injectConfigManager(instance, configManagerProvider.get());
    injectStatisticsManager(instance, statisticsManagerProvider.get());
    injectMessageManager(instance, messageManagerProvider.get());
  }

  /**
   * None of the setters below checks for null, so a null argument simply leaves that field null.
   * Being static, they need no injector instance, which is how HelperRate_Factory uses them.
   */
  @InjectedFieldSignature("com.obrera.library.widget.rate.HelperRate.configManager")
  public static void injectConfigManager(HelperRate instance, ConfigManager configManager) {
    instance.configManager = configManager;
  }

  @InjectedFieldSignature("com.obrera.library.widget.rate.HelperRate.menuManager")
  public static void injectMenuManager(HelperRate instance, MenuManager menuManager) {
    instance.menuManager = menuManager;
  }

  @InjectedFieldSignature("com.obrera.library.widget.rate.HelperRate.messageManager")
  public static void injectMessageManager(HelperRate instance, MessageManager messageManager) {
    instance.messageManager = messageManager;
  }

  @InjectedFieldSignature("com.obrera.library.widget.rate.HelperRate.preferences")
  public static void injectPreferences(HelperRate instance, SharedPreferencesManager preferences) {
    instance.preferences = preferences;
  }

  @InjectedFieldSignature("com.obrera.library.widget.rate.HelperRate.statisticsManager")
  public static void injectStatisticsManager(HelperRate instance,
      StatisticsManager statisticsManager) {
    instance.statisticsManager = statisticsManager;
  }
}

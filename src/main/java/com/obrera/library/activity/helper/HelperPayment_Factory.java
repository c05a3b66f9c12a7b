/*
 * Builds fully wired HelperPayment objects on request. Each get call creates a new instance with
 * the no-argument constructor. It then asks each of the eight providers for a value and writes it
 * through the static inject methods of HelperPayment_MembersInjector, so both classes set exactly
 * the same fields. Nothing is cached here, so two get calls yield two separate HelperPayment
 * objects, though the injected managers may be shared if their providers return the same object.
 */
package com.obrera.library.activity.helper;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.config.ConfigManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;
import com.obrera.library.model.payments.PaymentManager;
import com.obrera.library.widget.editor.helper.HelperProjectPersistence;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HelperPayment_Factory implements Factory<HelperPayment> {
  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<ConfigManager> configManagerProvider;

  private final Provider<StatisticsManager> statisticsManagerProvider;

  private final Provider<PaymentManager> paymentsManagerProvider;

  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<DialogLauncher> dialogLauncherProvider;

  private final Provider<LogRecordManager> logRecordManagerProvider;

  private final Provider<HelperProjectPersistence> helperProjectPersistenceProvider;

  /**
   * Keeps the eight providers for every later get call; they are stored here, not invoked.
   */
  public HelperPayment_Factory(Provider<ApplicationConfiguration> configurationProvider,
      Provider<ConfigManager> configManagerProvider,
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<PaymentManager> paymentsManagerProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<HelperProjectPersistence> helperProjectPersistenceProvider) {
    this.configurationProvider = configurationProvider;
    this.configManagerProvider = configManagerProvider;
    this.statisticsManagerProvider = statisticsManagerProvider;
    this.paymentsManagerProvider = paymentsManagerProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.dialogLauncherProvider = dialogLauncherProvider;
    this.logRecordManagerProvider = logRecordManagerProvider;
    this.helperProjectPersistenceProvider = helperProjectPersistenceProvider;
  }

  /**
   * All eight providers are called on every get, in declaration order, before the instance is
   * returned; if any provider throws, the partly filled instance is never returned and the
   * exception reaches the caller.
   */
  @Override
  public HelperPayment get() {
    HelperPayment instance = newInstance();
    HelperPayment_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    HelperPayment_MembersInjector.injectConfigManager(instance, configManagerProvider.get());
    HelperPayment_MembersInjector.injectStatisticsManager(instance, statisticsManagerProvider.get());
    HelperPayment_MembersInjector.injectPaymentsManager(instance, paymentsManagerProvider.get());
    HelperPayment_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
    HelperPayment_MembersInjector.injectDialogLauncher(instance, dialogLauncherProvider.get());
    HelperPayment_MembersInjector.injectLogRecordManager(instance, logRecordManagerProvider.get());
    HelperPayment_MembersInjector.injectHelperProjectPersistence(instance, helperProjectPersistenceProvider.get());
    return instance;
  }

  /**
   * Forwards the providers unchanged to the constructor; no provider is called until get.
   */
  public static HelperPayment_Factory create(Provider<ApplicationConfiguration> configurationProvider,
      Provider<ConfigManager> configManagerProvider,
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<PaymentManager> paymentsManagerProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<HelperProjectPersistence> helperProjectPersistenceProvider) {
    return new HelperPayment_Factory(configurationProvider, configManagerProvider, statisticsManagerProvider, paymentsManagerProvider, menuManagerProvider, dialogLauncherProvider, logRecordManagerProvider, helperProjectPersistenceProvider);
  }

  /**
   * Creates a HelperPayment without running any injection; a caller that uses this directly must
   * set the dependency fields itself.
   */
  public static HelperPayment newInstance() {
    return new HelperPayment();
  }
}

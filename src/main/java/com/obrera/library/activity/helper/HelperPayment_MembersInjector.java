/*
 * Sets the eight dependency fields of an existing HelperPayment. injectMembers asks each stored
 * provider for a value once and passes it to a static inject method that performs one field
 * assignment. Unlike the startup activity's injector, every field receives the object itself
 * rather than a Lazy, so all eight dependencies are built at injection time. HelperPayment_Factory
 * calls the same static methods after it constructs an instance, so field injection works the same
 * way whether the factory creates the object or the object comes from elsewhere.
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

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Holds nothing but the providers, so one injector can be reused for any number of HelperPayment
 * objects.
 */
public final class HelperPayment_MembersInjector implements MembersInjector<HelperPayment> {
  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<ConfigManager> configManagerProvider;

  private final Provider<StatisticsManager> statisticsManagerProvider;

  private final Provider<PaymentManager> paymentsManagerProvider;

  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<DialogLauncher> dialogLauncherProvider;

  private final Provider<LogRecordManager> logRecordManagerProvider;

  private final Provider<HelperProjectPersistence> helperProjectPersistenceProvider;

  /**
   * Stores the providers without calling them; they are resolved only when injectMembers runs.
   */
  public HelperPayment_MembersInjector(Provider<ApplicationConfiguration> configurationProvider,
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
   * Static factory that forwards the eight providers, in order, to the constructor and checks none
   * of them.
   */
  public static MembersInjector<HelperPayment> create(
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<ConfigManager> configManagerProvider,
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<PaymentManager> paymentsManagerProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<HelperProjectPersistence> helperProjectPersistenceProvider) {
    return new HelperPayment_MembersInjector(configurationProvider, configManagerProvider, statisticsManagerProvider, paymentsManagerProvider, menuManagerProvider, dialogLauncherProvider, logRecordManagerProvider, helperProjectPersistenceProvider);
  }

  /**
   * Fields are filled in declaration order, each from its own get on the matching provider.
   * Calling this twice on one instance overwrites all eight fields, and whether the new values are
   * the same objects depends on each provider. If a provider throws partway through, the fields
   * before it are already set and the fields after it keep their previous values.
   */
  @Override
  public void injectMembers(HelperPayment instance) {
    injectConfiguration(instance, configurationProvider.get());
    injectConfigManager(instance, configManagerProvider.get());
    injectStatisticsManager(instance, statisticsManagerProvider.get());
    injectPaymentsManager(instance, paymentsManagerProvider.get());
    injectMenuManager(instance, menuManagerProvider.get());
    injectDialogLauncher(instance, dialogLauncherProvider.get());
    injectLogRecordManager(instance, logRecordManagerProvider.get());
    injectHelperProjectPersistence(instance, helperProjectPersistenceProvider.get());
  }

  /**
   * Each static inject method writes exactly one field of HelperPayment; the annotation names that
   * field, so renaming it or hiding it from this package stops this class from compiling.
   */
  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperPayment.configuration")
  public static void injectConfiguration(HelperPayment instance,
      ApplicationConfiguration configuration) {
    instance.configuration = configuration;
  }

  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperPayment.configManager")
  public static void injectConfigManager(HelperPayment instance, ConfigManager configManager) {
    instance.configManager = configManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperPayment.statisticsManager")
  public static void injectStatisticsManager(HelperPayment instance,
      StatisticsManager statisticsManager) {
    instance.statisticsManager = statisticsManager;
  }

  /**
   * Also called by HelperPayment_Factory.get, so both creation paths assign the paymentsManager
   * field through this single method.
   */
  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperPayment.paymentsManager")
  public static void injectPaymentsManager(HelperPayment instance,
      PaymentManager paymentsManager) {
    instance.paymentsManager = paymentsManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperPayment.menuManager")
  public static void injectMenuManager(HelperPayment instance, MenuManager menuManager) {
    instance.menuManager = menuManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperPayment.dialogLauncher")
  public static void injectDialogLauncher(HelperPayment instance, DialogLauncher dialogLauncher) {
    instance.dialogLauncher = dialogLauncher;
  }

  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperPayment.logRecordManager")
  public static void injectLogRecordManager(HelperPayment instance,
      LogRecordManager logRecordManager) {
    instance.logRecordManager = logRecordManager;
  }

  /**
   * This is the last field set by both injectMembers and the factory, so HelperProjectPersistence
   * is obtained after every other dependency on either path.
   */
  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperPayment.helperProjectPersistence")
  public static void injectHelperProjectPersistence(HelperPayment instance,
      HelperProjectPersistence helperProjectPersistence) {
    instance.helperProjectPersistence = helperProjectPersistence;
  }
}

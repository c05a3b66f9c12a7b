/*
 * Builds HelperActivityMainContent objects for Dagger: the Factory holds one javax.inject.Provider
 * per dependency, and each get() call creates a bare instance and then pushes a value from every
 * provider into it through HelperActivityMainContent_MembersInjector. Providers are handed in
 * once, through the constructor or create(), and stored unchanged in final fields, so one factory
 * can produce any number of instances. Every dependency is fetched eagerly during get(), except
 * LogRecordManager, which the instance receives as a lazy handle. newInstance() is the bare
 * construction step that get() starts from.
 */
package com.obrera.library.activity.helper;

import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.InstallationManager;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.NotificationManager;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.SupportRequestManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.builtin.DataManager;
import com.obrera.library.model.manager.config.ConfigManager;
import com.obrera.library.model.manager.config.SharedPreferencesManager;
import com.obrera.library.model.manager.managedfiles.ManagedFileManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;
import com.obrera.library.model.manager.synchronization.SynchronizationManager;
import com.obrera.library.model.manager.user.UserSocial;
import com.obrera.library.model.payments.PaymentManager;
import com.obrera.library.widget.rate.HelperRate;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Implements Dagger's Factory contract, whose get() must return a ready-to-use
 * HelperActivityMainContent; all twenty-five dependencies go in by member injection after
 * construction, not through constructor arguments, because newInstance() calls a no-argument
 * constructor.
 */
public final class HelperActivityMainContent_Factory implements Factory<HelperActivityMainContent> {
  /**
   * Each Provider field is read only inside get(); whether repeated get() calls share one
   * dependency object or receive fresh ones is decided by the provider passed in, not by this
   * class.
   */
  private final Provider<SynchronizationManager> synchronizationManagerProvider;

  private final Provider<HelperFragment> helperFragmentProvider;

  private final Provider<HelperUI> helperUIProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<UserSocial> userSocialProvider;

  private final Provider<SupportRequestManager> supportRequestManagerProvider;

  /**
   * Unlike the other providers, this one is never called directly by get(); it is wrapped with
   * DoubleCheck.lazy so the LogRecordManager is only obtained when the injected instance first
   * asks for it.
   */
  private final Provider<LogRecordManager> logRecordManagerProvider;

  private final Provider<ProjectManager> projectManagerProvider;

  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<HelperRate> helperRateProvider;

  private final Provider<HelperPayment> helperPaymentProvider;

  private final Provider<PaymentManager> paymentManagerProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<HelperLicensing> helperLicensingProvider;

  private final Provider<InstallationManager> installationManagerProvider;

  private final Provider<StatisticsManager> statisticsManagerProvider;

  private final Provider<HelperExportToFile> helperExportToFileProvider;

  private final Provider<HelperPermissions> helperPermissionsProvider;

  private final Provider<HelperImageChooser> helperImageChooserProvider;

  private final Provider<NotificationManager> notificationManagerProvider;

  private final Provider<ConfigManager> configManagerProvider;

  private final Provider<ManagedFileManager> managedFileManagerProvider;

  private final Provider<HelperActivity> helperActivityProvider;

  private final Provider<SharedPreferencesManager> preferencesProvider;

  /**
   * Takes the providers in a fixed order that create() relies on; several parameters share no type
   * with each other, but a swap between two providers of the same type would compile and silently
   * wire the wrong object.
   */
  public HelperActivityMainContent_Factory(
      Provider<SynchronizationManager> synchronizationManagerProvider,
      Provider<HelperFragment> helperFragmentProvider,
      Provider<HelperUI> helperUIProvider,
      Provider<UserManager> userManagerProvider,
      Provider<UserSocial> userSocialProvider,
      Provider<SupportRequestManager> supportRequestManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<ProjectManager> projectManagerProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<HelperRate> helperRateProvider,
      Provider<HelperPayment> helperPaymentProvider,
      Provider<PaymentManager> paymentManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<HelperLicensing> helperLicensingProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<HelperExportToFile> helperExportToFileProvider,
      Provider<HelperPermissions> helperPermissionsProvider,
      Provider<HelperImageChooser> helperImageChooserProvider,
      Provider<NotificationManager> notificationManagerProvider,
      Provider<ConfigManager> configManagerProvider,
      Provider<ManagedFileManager> managedFileManagerProvider,
      Provider<HelperActivity> helperActivityProvider,
      Provider<SharedPreferencesManager> preferencesProvider) {
    // The constructor only stores references and calls none of the providers, so building the
    // factory is cheap and any failure inside a provider surfaces later, in get(); a null provider
    // is not rejected here and only fails when get() dereferences it.
    this.synchronizationManagerProvider = synchronizationManagerProvider;
    this.helperFragmentProvider = helperFragmentProvider;
    this.helperUIProvider = helperUIProvider;
    this.userManagerProvider = userManagerProvider;
    this.userSocialProvider = userSocialProvider;
    this.supportRequestManagerProvider = supportRequestManagerProvider;
    this.logRecordManagerProvider = logRecordManagerProvider;
    this.projectManagerProvider = projectManagerProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.helperRateProvider = helperRateProvider;
    this.helperPaymentProvider = helperPaymentProvider;
    this.paymentManagerProvider = paymentManagerProvider;
    this.configurationProvider = configurationProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.helperLicensingProvider = helperLicensingProvider;
    this.installationManagerProvider = installationManagerProvider;
    this.statisticsManagerProvider = statisticsManagerProvider;
    this.helperExportToFileProvider = helperExportToFileProvider;
    this.helperPermissionsProvider = helperPermissionsProvider;
    this.helperImageChooserProvider = helperImageChooserProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.configManagerProvider = configManagerProvider;
    this.managedFileManagerProvider = managedFileManagerProvider;
    this.helperActivityProvider = helperActivityProvider;
    this.preferencesProvider = preferencesProvider;
  }

  /**
   * Each call returns a new HelperActivityMainContent, since newInstance() always runs the
   * constructor; the factory itself keeps no reference to what it returns.
   */
  @Override
  public HelperActivityMainContent get() {
    // The object starts with all injected members unset and is only complete once every inject
    // call below has run; if any provider throws partway, the exception propagates out of get()
    // and the half-filled instance is dropped.
    HelperActivityMainContent instance = newInstance();
    // Calls run top to bottom, so providers are queried in this order; a provider whose
    // construction has side effects will see the earlier members already fetched but this instance
    // not yet returned to anyone.
    HelperActivityMainContent_MembersInjector.injectSynchronizationManager(instance, synchronizationManagerProvider.get());
    HelperActivityMainContent_MembersInjector.injectHelperFragment(instance, helperFragmentProvider.get());
    HelperActivityMainContent_MembersInjector.injectHelperUI(instance, helperUIProvider.get());
    HelperActivityMainContent_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    HelperActivityMainContent_MembersInjector.injectUserSocial(instance, userSocialProvider.get());
    HelperActivityMainContent_MembersInjector.injectSupportRequestManager(instance, supportRequestManagerProvider.get());
    // DoubleCheck.lazy yields a dagger.Lazy that calls logRecordManagerProvider at most once and
    // returns that same object on every later get(), so within one HelperActivityMainContent the
    // log manager is both deferred and memoised, while a second instance gets its own Lazy
    // wrapper.
    HelperActivityMainContent_MembersInjector.injectLogRecordManager(instance, DoubleCheck.lazy(logRecordManagerProvider));
    HelperActivityMainContent_MembersInjector.injectProjectManager(instance, projectManagerProvider.get());
    HelperActivityMainContent_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
    HelperActivityMainContent_MembersInjector.injectHelperRate(instance, helperRateProvider.get());
    HelperActivityMainContent_MembersInjector.injectHelperPayment(instance, helperPaymentProvider.get());
    HelperActivityMainContent_MembersInjector.injectPaymentManager(instance, paymentManagerProvider.get());
    HelperActivityMainContent_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    HelperActivityMainContent_MembersInjector.injectDataManager(instance, dataManagerProvider.get());
    HelperActivityMainContent_MembersInjector.injectHelperLicensing(instance, helperLicensingProvider.get());
    HelperActivityMainContent_MembersInjector.injectInstallationManager(instance, installationManagerProvider.get());
    HelperActivityMainContent_MembersInjector.injectStatisticsManager(instance, statisticsManagerProvider.get());
    HelperActivityMainContent_MembersInjector.injectHelperExportToFile(instance, helperExportToFileProvider.get());
    HelperActivityMainContent_MembersInjector.injectHelperPermissions(instance, helperPermissionsProvider.get());
    HelperActivityMainContent_MembersInjector.injectHelperImageChooser(instance, helperImageChooserProvider.get());
    HelperActivityMainContent_MembersInjector.injectNotificationManager(instance, notificationManagerProvider.get());
    HelperActivityMainContent_MembersInjector.injectConfigManager(instance, configManagerProvider.get());
    HelperActivityMainContent_MembersInjector.injectManagedFileManager(instance, managedFileManagerProvider.get());
    // The HelperActivity is injected like any other dependency; whether it refers to the same
    // activity for every instance depends entirely on the provider the factory was built with.
    HelperActivityMainContent_MembersInjector.injectHelperActivity(instance, helperActivityProvider.get());
    HelperActivityMainContent_MembersInjector.injectPreferences(instance, preferencesProvider.get());
    // At this point every one of the twenty-five members has been assigned, twenty-four with
    // concrete values and one with the lazy wrapper.
    return instance;
  }

  /**
   * Static entry point equivalent to the constructor, taking the same twenty-five providers in the
   * same order; callers such as a component can obtain a factory without naming the constructor.
   */
  public static HelperActivityMainContent_Factory create(
      Provider<SynchronizationManager> synchronizationManagerProvider,
      Provider<HelperFragment> helperFragmentProvider,
      Provider<HelperUI> helperUIProvider,
      Provider<UserManager> userManagerProvider,
      Provider<UserSocial> userSocialProvider,
      Provider<SupportRequestManager> supportRequestManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<ProjectManager> projectManagerProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<HelperRate> helperRateProvider,
      Provider<HelperPayment> helperPaymentProvider,
      Provider<PaymentManager> paymentManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<HelperLicensing> helperLicensingProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<HelperExportToFile> helperExportToFileProvider,
      Provider<HelperPermissions> helperPermissionsProvider,
      Provider<HelperImageChooser> helperImageChooserProvider,
      Provider<NotificationManager> notificationManagerProvider,
      Provider<ConfigManager> configManagerProvider,
      Provider<ManagedFileManager> managedFileManagerProvider,
      Provider<HelperActivity> helperActivityProvider,
      Provider<SharedPreferencesManager> preferencesProvider) {
    // Arguments are forwarded positionally in exactly the declared parameter order, so adding or
    // reordering a dependency means changing the field list, the constructor, this call and the
    // matching inject call in get() together.
    return new HelperActivityMainContent_Factory(synchronizationManagerProvider, helperFragmentProvider, helperUIProvider, userManagerProvider, userSocialProvider, supportRequestManagerProvider, logRecordManagerProvider, projectManagerProvider, menuManagerProvider, helperRateProvider, helperPaymentProvider, paymentManagerProvider, configurationProvider, dataManagerProvider, helperLicensingProvider, installationManagerProvider, statisticsManagerProvider, helperExportToFileProvider, helperPermissionsProvider, helperImageChooserProvider, notificationManagerProvider, configManagerProvider, managedFileManagerProvider, helperActivityProvider, preferencesProvider);
  }

  /**
   * Returns an instance with no members injected; code that calls this directly instead of get()
   * must inject every dependency itself before using the object.
   */
  public static HelperActivityMainContent newInstance() {
    return new HelperActivityMainContent();
  }
}

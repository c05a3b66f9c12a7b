/*
 * Fills the dependency fields of a HelperActivityMainStartup from thirteen providers that are held
 * from construction. injectMembers goes through the fields in a fixed order and hands each one to
 * a static inject method that does a single assignment; those static methods can also be called on
 * their own. Twelve fields receive a DoubleCheck.lazy wrapper, so their provider is not asked for
 * anything until the activity first calls get() on that field, and later calls reuse that first
 * result. The dialog launcher is the one exception: its provider is called at injection time and
 * the object itself is stored.
 */
package com.obrera.library.activity.helper;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.DatabaseManager;
import com.obrera.library.model.manager.ImageManager;
import com.obrera.library.model.manager.MetricUnitManager;
import com.obrera.library.model.manager.PrivacyManager;
import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;
import com.obrera.library.model.payments.PaymentManager;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Holds only providers and no activity, so one injector can be reused to fill any number of
 * HelperActivityMainStartup instances.
 */
public final class HelperActivityMainStartup_MembersInjector implements MembersInjector<HelperActivityMainStartup> {
  private final Provider<UserManager> userManagerProvider;

  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<ImageManager> imageManagerProvider;

  private final Provider<TextureManager> textureManagerProvider;

  private final Provider<MetricUnitManager> metricUnitManagerProvider;

  private final Provider<StatisticsManager> statisticsManagerProvider;

  /**
   * The only provider whose result injectMembers fetches eagerly; every other provider is wrapped
   * in a Lazy instead.
   */
  private final Provider<DialogLauncher> dialogLauncherProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<HelperActivityMainContent> helperProvider;

  private final Provider<DatabaseManager> databaseManagerProvider;

  /**
   * Feeds the helperProviderProject3DCardboard field, which is typed to
   * HelperActivityMainContentCardboard rather than the HelperActivityMainContent used for
   * helperProvider.
   */
  private final Provider<HelperActivityMainContentCardboard> helperProviderProject3DCardboardProvider;

  private final Provider<PaymentManager> paymentManagerProvider;

  private final Provider<PrivacyManager> privacyManagerProvider;

  /**
   * Stores the thirteen providers without calling any of them, so building the injector resolves
   * nothing in the object graph.
   */
  public HelperActivityMainStartup_MembersInjector(Provider<UserManager> userManagerProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<ImageManager> imageManagerProvider,
      Provider<TextureManager> textureManagerProvider,
      Provider<MetricUnitManager> metricUnitManagerProvider,
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<HelperActivityMainContent> helperProvider,
      Provider<DatabaseManager> databaseManagerProvider,
      Provider<HelperActivityMainContentCardboard> helperProviderProject3DCardboardProvider,
      Provider<PaymentManager> paymentManagerProvider,
      Provider<PrivacyManager> privacyManagerProvider) {
    this.userManagerProvider = userManagerProvider;
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.imageManagerProvider = imageManagerProvider;
    this.textureManagerProvider = textureManagerProvider;
    this.metricUnitManagerProvider = metricUnitManagerProvider;
    this.statisticsManagerProvider = statisticsManagerProvider;
    this.dialogLauncherProvider = dialogLauncherProvider;
    this.configurationProvider = configurationProvider;
    this.helperProvider = helperProvider;
    this.databaseManagerProvider = databaseManagerProvider;
    this.helperProviderProject3DCardboardProvider = helperProviderProject3DCardboardProvider;
    this.paymentManagerProvider = paymentManagerProvider;
    this.privacyManagerProvider = privacyManagerProvider;
  }

  /**
   * Static entry point that forwards all thirteen providers, in the same order, to the
   * constructor; nothing is checked or resolved here.
   */
  public static MembersInjector<HelperActivityMainStartup> create(
      Provider<UserManager> userManagerProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<ImageManager> imageManagerProvider,
      Provider<TextureManager> textureManagerProvider,
      Provider<MetricUnitManager> metricUnitManagerProvider,
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<HelperActivityMainContent> helperProvider,
      Provider<DatabaseManager> databaseManagerProvider,
      Provider<HelperActivityMainContentCardboard> helperProviderProject3DCardboardProvider,
      Provider<PaymentManager> paymentManagerProvider,
      Provider<PrivacyManager> privacyManagerProvider) {
    return new HelperActivityMainStartup_MembersInjector(userManagerProvider, builtInDataManagerProvider, imageManagerProvider, textureManagerProvider, metricUnitManagerProvider, statisticsManagerProvider, dialogLauncherProvider, configurationProvider, helperProvider, databaseManagerProvider, helperProviderProject3DCardboardProvider, paymentManagerProvider, privacyManagerProvider);
  }

  /**
   * Sets all thirteen fields in declaration order; running it again on the same instance replaces
   * each field with a newly made wrapper or, for the dialog launcher, a newly fetched object.
   */
  @Override
  public void injectMembers(HelperActivityMainStartup instance) {
    // DoubleCheck.lazy defers the provider call: if the activity calls userManager.get() twice,
    // the provider runs on the first call only and the second call returns the same UserManager.
    injectUserManager(instance, DoubleCheck.lazy(userManagerProvider));
    injectBuiltInDataManager(instance, DoubleCheck.lazy(builtInDataManagerProvider));
    injectImageManager(instance, DoubleCheck.lazy(imageManagerProvider));
    injectTextureManager(instance, DoubleCheck.lazy(textureManagerProvider));
    injectMetricUnitManager(instance, DoubleCheck.lazy(metricUnitManagerProvider));
    injectStatisticsManager(instance, DoubleCheck.lazy(statisticsManagerProvider));
    // Resolved immediately, so any failure while building the DialogLauncher surfaces during
    // injection rather than on first use, and the field holds the object rather than a Lazy.
    injectDialogLauncher(instance,dialogLauncherProvider.get());
    injectConfiguration(instance, DoubleCheck.lazy(configurationProvider));
    injectHelperProvider(instance, DoubleCheck.lazy(helperProvider));
    injectDatabaseManager(instance, DoubleCheck.lazy(databaseManagerProvider));
    injectHelperProviderProject3DCardboard(instance, DoubleCheck.lazy(helperProviderProject3DCardboardProvider));
    injectPaymentManager(instance, DoubleCheck.lazy(paymentManagerProvider));
    injectPrivacyManager(instance, DoubleCheck.lazy(privacyManagerProvider));
  }

  /**
   * Each static inject method writes one field directly and does nothing else; the annotation
   * records which field of HelperActivityMainStartup it targets, so that field must stay visible
   * to this class and keep its name and Lazy type.
   */
  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainStartup.userManager")
  public static void injectUserManager(HelperActivityMainStartup instance,
      Lazy<UserManager> userManager) {
    instance.userManager = userManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainStartup.builtInDataManager")
  public static void injectBuiltInDataManager(HelperActivityMainStartup instance,
      Lazy<BuiltInDataManager> builtInDataManager) {
    instance.builtInDataManager = builtInDataManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainStartup.imageManager")
  public static void injectImageManager(HelperActivityMainStartup instance,
      Lazy<ImageManager> imageManager) {
    instance.imageManager = imageManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainStartup.textureManager")
  public static void injectTextureManager(HelperActivityMainStartup instance,
      Lazy<TextureManager> textureManager) {
    instance.textureManager = textureManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainStartup.metricUnitManager")
  public static void injectMetricUnitManager(HelperActivityMainStartup instance,
      Lazy<MetricUnitManager> metricUnitManager) {
    instance.metricUnitManager = metricUnitManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainStartup.statisticsManager")
  public static void injectStatisticsManager(HelperActivityMainStartup instance,
      Lazy<StatisticsManager> statisticsManager) {
    instance.statisticsManager = statisticsManager;
  }

  /**
   * Unlike the other inject methods, this one takes a plain DialogLauncher, which matches the
   * eager fetch in injectMembers.
   */
  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainStartup.dialogLauncher")
  public static void injectDialogLauncher(HelperActivityMainStartup instance,
      DialogLauncher dialogLauncher) {
    instance.dialogLauncher = dialogLauncher;
  }

  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainStartup.configuration")
  public static void injectConfiguration(HelperActivityMainStartup instance,
      Lazy<ApplicationConfiguration> configuration) {
    instance.configuration = configuration;
  }

  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainStartup.helperProvider")
  public static void injectHelperProvider(HelperActivityMainStartup instance,
      Lazy<HelperActivityMainContent> helperProvider) {
    instance.helperProvider = helperProvider;
  }

  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainStartup.databaseManager")
  public static void injectDatabaseManager(HelperActivityMainStartup instance,
      Lazy<DatabaseManager> databaseManager) {
    instance.databaseManager = databaseManager;
  }

  /**
   * Writes the cardboard helper into its own field, separate from helperProvider, so both helpers
   * are wired at once and resolving one Lazy never resolves the other.
   */
  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainStartup.helperProviderProject3DCardboard")
  public static void injectHelperProviderProject3DCardboard(HelperActivityMainStartup instance,
      Lazy<HelperActivityMainContentCardboard> helperProviderProject3DCardboard) {
    instance.helperProviderProject3DCardboard = helperProviderProject3DCardboard;
  }

  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainStartup.paymentManager")
  public static void injectPaymentManager(HelperActivityMainStartup instance,
      Lazy<PaymentManager> paymentManager) {
    instance.paymentManager = paymentManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainStartup.privacyManager")
  public static void injectPrivacyManager(HelperActivityMainStartup instance,
      Lazy<PrivacyManager> privacyManager) {
    instance.privacyManager = privacyManager;
  }
}

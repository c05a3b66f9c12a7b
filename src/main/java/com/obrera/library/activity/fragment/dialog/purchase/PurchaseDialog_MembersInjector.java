/*
 * Fills the injectable fields of a PurchaseDialog from Dagger providers once the dialog object
 * exists. The constructor or create stores one provider per field; injectMembers then pulls a
 * value from each and hands it to a static inject method that does a plain field assignment. Nine
 * fields receive the provider's value at injection time, while adsManager and unlockedItemManager
 * receive Lazy wrappers, so those two managers are only obtained when the dialog first calls get
 * on them. The dialog's fields must be at least package-visible, because the assignments are made
 * from this class in the same package.
 */
package com.obrera.library.activity.fragment.dialog.purchase;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.helper.HelperPayment;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.ItemManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.ads.AdsManager;
import com.obrera.library.model.manager.unlockeditems.UnlockedItemManager;
import com.obrera.library.model.payments.PaymentManager;
import com.obrera.library.services.utility.Formatter;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class PurchaseDialog_MembersInjector implements MembersInjector<PurchaseDialog> {
  /**
   * One provider per injected field; the injector keeps them for its whole life and asks them for
   * values only inside injectMembers, so one injector can fill several dialogs, and whether those
   * dialogs share instances depends on each provider's scope.
   */
  private final Provider<UserManager> userManagerProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<PaymentManager> paymentManagerProvider;

  private final Provider<ItemManager> itemManagerProvider;

  private final Provider<HelperPayment> helperPaymentProvider;

  private final Provider<DialogLauncher> dialogLauncherProvider;

  private final Provider<Formatter> formatterProvider;

  private final Provider<AdsManager> adsManagerProvider;

  private final Provider<UnlockedItemManager> unlockedItemManagerProvider;

  private final Provider<PurchaseDialogStatistics> statisticsProvider;

  private final Provider<MessageManager> messageManagerProvider;

  /**
   * Stores the providers without calling any of them, so building the injector creates no
   * dependency objects.
   */
  public PurchaseDialog_MembersInjector(Provider<UserManager> userManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<PaymentManager> paymentManagerProvider, Provider<ItemManager> itemManagerProvider,
      Provider<HelperPayment> helperPaymentProvider,
      Provider<DialogLauncher> dialogLauncherProvider, Provider<Formatter> formatterProvider,
      Provider<AdsManager> adsManagerProvider,
      Provider<UnlockedItemManager> unlockedItemManagerProvider,
      Provider<PurchaseDialogStatistics> statisticsProvider,
      Provider<MessageManager> messageManagerProvider) {
    this.userManagerProvider = userManagerProvider;
    this.configurationProvider = configurationProvider;
    this.paymentManagerProvider = paymentManagerProvider;
    this.itemManagerProvider = itemManagerProvider;
    this.helperPaymentProvider = helperPaymentProvider;
    this.dialogLauncherProvider = dialogLauncherProvider;
    this.formatterProvider = formatterProvider;
    this.adsManagerProvider = adsManagerProvider;
    this.unlockedItemManagerProvider = unlockedItemManagerProvider;
    this.statisticsProvider = statisticsProvider;
    this.messageManagerProvider = messageManagerProvider;
  }

  /**
   * Static entry point that only forwards to the constructor; it returns the MembersInjector
   * interface type so callers do not depend on this concrete class.
   */
  public static MembersInjector<PurchaseDialog> create(Provider<UserManager> userManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<PaymentManager> paymentManagerProvider, Provider<ItemManager> itemManagerProvider,
      Provider<HelperPayment> helperPaymentProvider,
      Provider<DialogLauncher> dialogLauncherProvider, Provider<Formatter> formatterProvider,
      Provider<AdsManager> adsManagerProvider,
      Provider<UnlockedItemManager> unlockedItemManagerProvider,
      Provider<PurchaseDialogStatistics> statisticsProvider,
      Provider<MessageManager> messageManagerProvider) {
    return new PurchaseDialog_MembersInjector(userManagerProvider, configurationProvider, paymentManagerProvider, itemManagerProvider, helperPaymentProvider, dialogLauncherProvider, formatterProvider, adsManagerProvider, unlockedItemManagerProvider, statisticsProvider, messageManagerProvider);
  }

  @Override
  public void injectMembers(PurchaseDialog instance) {
    injectUserManager(instance, userManagerProvider.get());
    injectConfiguration(instance, configurationProvider.get());
    injectPaymentManager(instance, paymentManagerProvider.get());
    injectItemManager(instance, itemManagerProvider.get());
    injectHelperPayment(instance, helperPaymentProvider.get());
    injectDialogLauncher(instance, dialogLauncherProvider.get());
    injectFormatter(instance, formatterProvider.get());
    // DoubleCheck.lazy defers the provider call until the dialog first calls get on the Lazy, then
    // caches that object so later get calls return the same instance, using thread-safe
    // double-checked locking.
    injectAdsManager(instance, DoubleCheck.lazy(adsManagerProvider));
    // Same deferral as adsManager: no UnlockedItemManager is obtained if the dialog never asks for
    // it.
    injectUnlockedItemManager(instance, DoubleCheck.lazy(unlockedItemManagerProvider));
    injectStatistics(instance, statisticsProvider.get());
    injectMessageManager(instance, messageManagerProvider.get());
  }

  /**
   * The annotation records the fully qualified target field name; these static setters let other
   * code set one field directly without going through injectMembers or any provider.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialog.userManager")
  public static void injectUserManager(PurchaseDialog instance, UserManager userManager) {
    // Plain assignment with no null check; a null argument simply leaves the field null.
    instance.userManager = userManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialog.configuration")
  public static void injectConfiguration(PurchaseDialog instance,
      ApplicationConfiguration configuration) {
    instance.configuration = configuration;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialog.paymentManager")
  public static void injectPaymentManager(PurchaseDialog instance,
      PaymentManager paymentManager) {
    instance.paymentManager = paymentManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialog.itemManager")
  public static void injectItemManager(PurchaseDialog instance, ItemManager itemManager) {
    instance.itemManager = itemManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialog.helperPayment")
  public static void injectHelperPayment(PurchaseDialog instance,
      HelperPayment helperPayment) {
    instance.helperPayment = helperPayment;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialog.dialogLauncher")
  public static void injectDialogLauncher(PurchaseDialog instance,
      DialogLauncher dialogLauncher) {
    instance.dialogLauncher = dialogLauncher;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialog.formatter")
  public static void injectFormatter(PurchaseDialog instance, Formatter formatter) {
    instance.formatter = formatter;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialog.adsManager")
  public static void injectAdsManager(PurchaseDialog instance, Lazy<AdsManager> adsManager) {
    instance.adsManager = adsManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialog.unlockedItemManager")
  public static void injectUnlockedItemManager(PurchaseDialog instance,
      Lazy<UnlockedItemManager> unlockedItemManager) {
    instance.unlockedItemManager = unlockedItemManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialog.statistics")
  public static void injectStatistics(PurchaseDialog instance,
      PurchaseDialogStatistics statistics) {
    // Statistics is set after the two Lazy fields but before messageManager; since the setters are
    // independent, reordering these calls changes only which providers have already run when one
    // of them fails.
    instance.statistics = statistics;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialog.messageManager")
  public static void injectMessageManager(PurchaseDialog instance,
      MessageManager messageManager) {
    instance.messageManager = messageManager;
  }
}

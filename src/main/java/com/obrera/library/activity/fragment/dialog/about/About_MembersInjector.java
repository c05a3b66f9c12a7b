/*
 * Fills the eight dependency fields of an About dialog, with each value taken from its own
 * Provider. The constructor and the create factory only store the providers. injectMembers then
 * calls get() on each provider once and passes the result to a matching static setter, always in
 * the same order. The static setters can also be called on their own to assign one field. Each
 * setter writes straight into the field and does no null or type check beyond what Java itself
 * enforces.
 */
package com.obrera.library.activity.fragment.dialog.about;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.model.manager.InstallationManager;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.SupportRequestManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.config.ConfigManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class About_MembersInjector implements MembersInjector<About> {
  /**
   * There is one provider per injected About field. All of them are final and are read only inside
   * injectMembers, so the sources are fixed once the injector is built.
   */
  private final Provider<UserManager> userManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<InstallationManager> installationManagerProvider;

  private final Provider<SupportRequestManager> supportRequestManagerProvider;

  private final Provider<LogRecordManager> logRecordManagerProvider;

  private final Provider<OrdersViewFactory> ordersViewFactoryProvider;

  private final Provider<DialogLauncher> dialogLauncherProvider;

  private final Provider<ConfigManager> configManagerProvider;

  /**
   * Storing the providers resolves nothing yet. No get() runs until injectMembers, so building the
   * injector never creates a manager.
   */
  public About_MembersInjector(Provider<UserManager> userManagerProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<SupportRequestManager> supportRequestManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<OrdersViewFactory> ordersViewFactoryProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<ConfigManager> configManagerProvider) {
    this.userManagerProvider = userManagerProvider;
    this.messageManagerProvider = messageManagerProvider;
    this.installationManagerProvider = installationManagerProvider;
    this.supportRequestManagerProvider = supportRequestManagerProvider;
    this.logRecordManagerProvider = logRecordManagerProvider;
    this.ordersViewFactoryProvider = ordersViewFactoryProvider;
    this.dialogLauncherProvider = dialogLauncherProvider;
    this.configManagerProvider = configManagerProvider;
  }

  /**
   * Static factory that does the same as the constructor. Each parameter has a distinct type, so
   * passing the arguments in the wrong order fails to compile instead of silently mixing up
   * fields.
   */
  public static MembersInjector<About> create(Provider<UserManager> userManagerProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<SupportRequestManager> supportRequestManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<OrdersViewFactory> ordersViewFactoryProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<ConfigManager> configManagerProvider) {
    return new About_MembersInjector(userManagerProvider, messageManagerProvider, installationManagerProvider, supportRequestManagerProvider, logRecordManagerProvider, ordersViewFactoryProvider, dialogLauncherProvider, configManagerProvider);
  }

  /**
   * The annotation names the About field that this setter writes. The assignment reaches that
   * field directly, so the field must stay visible to this package and keep its name, or this line
   * stops compiling.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.about.About.configManager")
  public static void injectConfigManager(About instance, ConfigManager configManager) {
    instance.configManager = configManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.about.About.dialogLauncher")
  public static void injectDialogLauncher(About instance, DialogLauncher dialogLauncher) {
    instance.dialogLauncher = dialogLauncher;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.about.About.installationManager")
  public static void injectInstallationManager(About instance,
      InstallationManager installationManager) {
    instance.installationManager = installationManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.about.About.logRecordManager")
  public static void injectLogRecordManager(About instance, LogRecordManager logRecordManager) {
    instance.logRecordManager = logRecordManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.about.About.messageManager")
  public static void injectMessageManager(About instance, MessageManager messageManager) {
    instance.messageManager = messageManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.about.About.ordersViewFactory")
  public static void injectOrdersViewFactory(About instance,
      OrdersViewFactory ordersViewFactory) {
    instance.ordersViewFactory = ordersViewFactory;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.about.About.supportRequestManager")
  public static void injectSupportRequestManager(About instance,
      SupportRequestManager supportRequestManager) {
    instance.supportRequestManager = supportRequestManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.about.About.userManager")
  public static void injectUserManager(About instance, UserManager userManager) {
    instance.userManager = userManager;
  }

  /**
   * Asks each provider once per call. Whether two About instances end up sharing a manager
   * therefore depends on how each provider is bound, not on this method.
   */
  @Override
  public void injectMembers(About instance) {
    // Fields are set one after another. If a provider's get() throws, the fields before it stay
    // assigned and the ones after it stay untouched.
    injectUserManager(instance, userManagerProvider.get());
    injectMessageManager(instance, messageManagerProvider.get());
    injectInstallationManager(instance, installationManagerProvider.get());
    injectSupportRequestManager(instance, supportRequestManagerProvider.get());
    injectLogRecordManager(instance, logRecordManagerProvider.get());
    injectOrdersViewFactory(instance, ordersViewFactoryProvider.get());
    injectDialogLauncher(instance, dialogLauncherProvider.get());
    // ConfigManager is resolved last, so it is the only field that is still unset if any earlier
    // provider fails.
    injectConfigManager(instance, configManagerProvider.get());
  }
}

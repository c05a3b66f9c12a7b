/*
 * Fills the six dependency fields of a Settings fragment from providers. The providers are
 * captured once, through the constructor or create. injectMembers then pulls one value from each
 * provider and routes it through a matching static setter that writes straight into the Settings
 * field. The static setters do nothing but assign, so they can also be called on their own.
 */
package com.obrera.library.activity.fragment.settings;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.ads.AdsManager;
import com.obrera.library.model.manager.managedfiles.ManagedFileManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * One provider per injected field; the providers are kept rather than their values, so each
 * injectMembers call asks them again.
 */
public final class Settings_MembersInjector implements MembersInjector<Settings> {
  private final Provider<UserManager> userManagerProvider;

  private final Provider<AdsManager> adsManagerProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<ManagedFileManager> managedFileManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<DialogLauncher> dialogLauncherProvider;

  /**
   * Stores the providers without calling them, so no value is fetched and nothing is checked for
   * null until injectMembers runs.
   */
  public Settings_MembersInjector(
      Provider<UserManager> userManagerProvider,
      Provider<AdsManager> adsManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<ManagedFileManager> managedFileManagerProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider) {
    this.userManagerProvider = userManagerProvider;
    this.adsManagerProvider = adsManagerProvider;
    this.configurationProvider = configurationProvider;
    this.managedFileManagerProvider = managedFileManagerProvider;
    this.messageManagerProvider = messageManagerProvider;
    this.dialogLauncherProvider = dialogLauncherProvider;
  }

  /**
   * Static factory equivalent to the constructor, taking the providers in the same order: user,
   * ads, configuration, managed files, messages, dialog launcher.
   */
  public static MembersInjector<Settings> create(
      Provider<UserManager> userManagerProvider,
      Provider<AdsManager> adsManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<ManagedFileManager> managedFileManagerProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider) {
    return new Settings_MembersInjector(
        userManagerProvider, adsManagerProvider, configurationProvider, managedFileManagerProvider, messageManagerProvider, dialogLauncherProvider);
  }

  /**
   * Calls get() on each provider once per call, in field order. Whether two injected Settings
   * share an instance therefore depends on each provider's binding. A provider that throws leaves
   * every field after it unset.
   */
  @Override
  public void injectMembers(Settings instance) {
    injectUserManager(instance, userManagerProvider.get());
    injectAdsManager(instance, adsManagerProvider.get());
    injectConfiguration(instance, configurationProvider.get());
    injectManagedFileManager(instance, managedFileManagerProvider.get());
    injectMessageManager(instance, messageManagerProvider.get());
    injectDialogLauncher(instance, dialogLauncherProvider.get());
  }

  /**
   * Writes the field directly, so Settings.userManager cannot be private; the annotation names the
   * field this setter targets.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.settings.Settings.userManager")
  public static void injectUserManager(Settings instance, UserManager userManager) {
    instance.userManager = userManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.settings.Settings.adsManager")
  public static void injectAdsManager(Settings instance, AdsManager adsManager) {
    instance.adsManager = adsManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.settings.Settings.configuration")
  public static void injectConfiguration(Settings instance, ApplicationConfiguration configuration) {
    instance.configuration = configuration;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.settings.Settings.managedFileManager")
  public static void injectManagedFileManager(Settings instance,
      ManagedFileManager managedFileManager) {
    instance.managedFileManager = managedFileManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.settings.Settings.messageManager")
  public static void injectMessageManager(Settings instance, MessageManager messageManager) {
    instance.messageManager = messageManager;
  }

  /**
   * Last setter in injectMembers order, so dialogLauncher is assigned only after the five fields
   * before it.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.settings.Settings.dialogLauncher")
  public static void injectDialogLauncher(Settings instance, DialogLauncher dialogLauncher) {
    instance.dialogLauncher = dialogLauncher;
  }
}

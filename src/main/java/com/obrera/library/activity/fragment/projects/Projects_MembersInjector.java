/*
 * Dagger members injector for Projects that covers two class levels. It first fills four fields of
 * FragmentControllerList through that class's injector, then the nine fields Projects declares
 * itself. The constructor takes thirteen providers, one per field, and injectMembers uses them in
 * the same order. UserManager appears twice: userManagerProvider goes to the base class's setter,
 * and userManagerProvider2 goes to the field in Projects. Each setter writes its protected field
 * directly, with no null check, and can be called on its own.
 */
package com.obrera.library.activity.fragment.projects;

import com.obrera.library.activity.fragment.FragmentControllerList_MembersInjector;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.helper.HelperHandleActionView;
import com.obrera.library.activity.helper.HelperProjectImport;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.FolderManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.ads.AdsManager;
import com.obrera.library.model.manager.synchronization.SynchronizationManager;
import com.obrera.library.model.manager.unlockeditems.UnlockedItemNotification;
import com.obrera.library.services.utility.Formatter;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class Projects_MembersInjector implements MembersInjector<Projects> {
  /**
   * The providers for the base list's fields come first, followed by those for the Projects
   * fields.
   */
  private final Provider<FolderManager> folderManagerProvider;

  private final Provider<SynchronizationManager> synchronizationManagerProvider;

  private final Provider<DialogLauncher> dialogLauncherProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<ProjectManager> projectManagerProvider;

  private final Provider<Formatter> formatterProvider;

  /**
   * The second UserManager provider, meant for the field Projects declares; the first one feeds
   * the base class's setter.
   */
  private final Provider<UserManager> userManagerProvider2;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<HelperProjectImport> helperProjectImportProvider;

  private final Provider<HelperHandleActionView> helperHandleActionViewProvider;

  private final Provider<UnlockedItemNotification> unlockedItemNotificationProvider;

  private final Provider<AdsManager> adsManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  /**
   * The order must match the order the component passes providers. Both UserManager providers have
   * the same type, so swapping them would still compile.
   */
  public Projects_MembersInjector(Provider<FolderManager> folderManagerProvider,
      Provider<SynchronizationManager> synchronizationManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<UserManager> userManagerProvider,
      Provider<ProjectManager> projectManagerProvider,
      Provider<Formatter> formatterProvider,
      Provider<UserManager> userManagerProvider2,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<HelperProjectImport> helperProjectImportProvider,
      Provider<HelperHandleActionView> helperHandleActionViewProvider,
      Provider<UnlockedItemNotification> unlockedItemNotificationProvider,
      Provider<AdsManager> adsManagerProvider,
      Provider<MessageManager> messageManagerProvider) {
    this.folderManagerProvider = folderManagerProvider;
    this.synchronizationManagerProvider = synchronizationManagerProvider;
    this.dialogLauncherProvider = dialogLauncherProvider;
    this.userManagerProvider = userManagerProvider;
    this.projectManagerProvider = projectManagerProvider;
    this.formatterProvider = formatterProvider;
    this.userManagerProvider2 = userManagerProvider2;
    this.configurationProvider = configurationProvider;
    this.helperProjectImportProvider = helperProjectImportProvider;
    this.helperHandleActionViewProvider = helperHandleActionViewProvider;
    this.unlockedItemNotificationProvider = unlockedItemNotificationProvider;
    this.adsManagerProvider = adsManagerProvider;
    this.messageManagerProvider = messageManagerProvider;
  }

  /**
   * Static factory taking the same thirteen providers in the same order as the constructor.
   */
  public static MembersInjector<Projects> create(Provider<FolderManager> folderManagerProvider,
      Provider<SynchronizationManager> synchronizationManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<UserManager> userManagerProvider,
      Provider<ProjectManager> projectManagerProvider,
      Provider<Formatter> formatterProvider,
      Provider<UserManager> userManagerProvider2,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<HelperProjectImport> helperProjectImportProvider,
      Provider<HelperHandleActionView> helperHandleActionViewProvider,
      Provider<UnlockedItemNotification> unlockedItemNotificationProvider,
      Provider<AdsManager> adsManagerProvider,
      Provider<MessageManager> messageManagerProvider) {
    return new Projects_MembersInjector(folderManagerProvider, synchronizationManagerProvider, dialogLauncherProvider, userManagerProvider, projectManagerProvider, formatterProvider, userManagerProvider2, configurationProvider, helperProjectImportProvider, helperHandleActionViewProvider, unlockedItemNotificationProvider, adsManagerProvider, messageManagerProvider);
  }

  @Override
  public void injectMembers(Projects instance) {
    // The base fields are set before the Projects fields, following the class hierarchy from base
    // to subclass.
    FragmentControllerList_MembersInjector.injectFolderManager(instance, folderManagerProvider.get());
    FragmentControllerList_MembersInjector.injectSynchronizationManager(instance, synchronizationManagerProvider.get());
    FragmentControllerList_MembersInjector.injectDialogLauncher(instance, dialogLauncherProvider.get());
    FragmentControllerList_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    injectProjectManager(instance, projectManagerProvider.get());
    injectFormatter(instance, formatterProvider.get());
    // Gets userManagerProvider2, not the provider used above, so whether the two fields share one
    // manager depends on how each provider is bound.
    injectUserManager(instance, userManagerProvider2.get());
    injectConfiguration(instance, configurationProvider.get());
    injectHelperProjectImport(instance, helperProjectImportProvider.get());
    injectHelperHandleActionView(instance, helperHandleActionViewProvider.get());
    injectUnlockedItemNotification(instance, unlockedItemNotificationProvider.get());
    injectAdsManager(instance, adsManagerProvider.get());
    injectMessageManager(instance, messageManagerProvider.get());
  }

  /**
   * The annotation names the field this setter writes. The write compiles because the injector
   * shares Projects' package and the field is protected.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.projects.Projects.projectManager")
  public static void injectProjectManager(Projects instance, ProjectManager projectManager) {
    // Projects uses this manager to load its list and to create new projects, and it also passes
    // it to each row.
    instance.projectManager = projectManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.projects.Projects.formatter")
  public static void injectFormatter(Projects instance, Formatter formatter) {
    // Handed to each project row view when the row is created.
    instance.formatter = formatter;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.projects.Projects.userManager")
  public static void injectUserManager(Projects instance, UserManager userManager) {
    // Writes the userManager field declared in Projects, which the list loading and project
    // creation read.
    instance.userManager = userManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.projects.Projects.configuration")
  public static void injectConfiguration(Projects instance, ApplicationConfiguration configuration) {
    instance.configuration = configuration;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.projects.Projects.helperProjectImport")
  public static void injectHelperProjectImport(Projects instance, HelperProjectImport helperProjectImport) {
    // Backs the import entry of the add menu.
    instance.helperProjectImport = helperProjectImport;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.projects.Projects.helperHandleActionView")
  public static void injectHelperHandleActionView(Projects instance, HelperHandleActionView helperHandleActionView) {
    instance.helperHandleActionView = helperHandleActionView;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.projects.Projects.unlockedItemNotification")
  public static void injectUnlockedItemNotification(Projects instance, UnlockedItemNotification unlockedItemNotification) {
    instance.unlockedItemNotification = unlockedItemNotification;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.projects.Projects.adsManager")
  public static void injectAdsManager(Projects instance, AdsManager adsManager) {
    instance.adsManager = adsManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.projects.Projects.messageManager")
  public static void injectMessageManager(Projects instance, MessageManager messageManager) {
    // Projects queues creation errors here and also passes it to each project row.
    instance.messageManager = messageManager;
  }
}

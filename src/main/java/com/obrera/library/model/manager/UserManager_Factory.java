/*
 * Builds fully wired UserManager objects for Dagger's generated dependency graph. The constructor
 * stores one Provider per dependency and does nothing else. Each call to get() runs the
 * no-argument UserManager constructor and then hands every dependency to
 * UserManager_MembersInjector, one setter per field. Fifteen dependencies are resolved at once
 * through Provider.get(), and thirteen are wrapped with DoubleCheck.lazy so they resolve on first
 * use. The factory keeps no UserManager of its own, so every get() call returns a distinct object.
 */
package com.obrera.library.model.manager;

import com.obrera.library.api.ObreRa;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.model.manager.config.ConfigManager;
import com.obrera.library.model.manager.config.SharedPreferencesManager;
import com.obrera.library.model.manager.managedfiles.ManagedFileManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;
import com.obrera.library.model.manager.synchronization.SynchronizationManager;
import com.obrera.library.model.manager.unlockeditems.UnlockedItemManager;
import com.obrera.library.model.manager.unlockeditems.UnlockedItemNotification;
import com.obrera.library.model.manager.user.ActionAfterLogInStandard;
import com.obrera.library.model.manager.user.UserAuthorization;
import com.obrera.library.model.manager.user.UserEmptyEmail;
import com.obrera.library.model.manager.user.UserRemember;
import com.obrera.library.model.manager.user.UserSocial;
import com.obrera.library.model.manager.user.UserStorage;
import com.obrera.library.model.payments.PaymentManager;
import com.obrera.library.services.utility.Formatter;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Implements Dagger's Factory contract, so the graph can treat this class as a
 * Provider<UserManager>. All state is the final provider references set once in the constructor,
 * which makes get() safe to call any number of times. Any caching of the UserManager has to come
 * from whoever wraps this factory.
 */
public final class UserManager_Factory implements Factory<UserManager> {
  /**
   * Each field holds the Provider for one injected member and is read only inside get(). A field
   * is either called directly or wrapped in a Lazy there, and no field is ever reassigned or
   * checked for null.
   */
  private final Provider<ObreRa> apiProvider;

  private final Provider<SharedPreferencesManager> preferencesProvider;

  private final Provider<FolderManager> folderManagerProvider;

  private final Provider<ProjectManager> projectManagerProvider;

  private final Provider<SnapshotManager> snapshotManagerProvider;

  private final Provider<SynchronizationManager> synchronizationManagerProvider;

  private final Provider<ImageManager> imageManagerProvider;

  private final Provider<InstallationManager> installationManagerProvider;

  private final Provider<UnlockedItemManager> unlockedItemManagerProvider;

  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<LogRecordManager> logRecordManagerProvider;

  private final Provider<PaymentManager> paymentManagerProvider;

  private final Provider<Formatter> formatterProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<ConfigManager> configManagerProvider;

  private final Provider<DatabaseManager> databaseManagerProvider;

  private final Provider<StatisticsManager> statisticsManagerProvider;

  private final Provider<ManagedFileManager> managedFileManagerProvider;

  private final Provider<UnlockedItemNotification> unlockedItemNotificationProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<UserRemember> userRememberProvider;

  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<UserStorage> userStorageProvider;

  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<UserEmptyEmail> userEmptyEmailProvider;

  private final Provider<UserSocial> userSocialProvider;

  private final Provider<UserAuthorization> userAuthorizationProvider;

  private final Provider<ActionAfterLogInStandard> actionAfterLogInStandardProvider;

  /**
   * Receives the providers in the same positional order that create() forwards them. Nothing is
   * resolved here, so building the factory never creates any dependency object.
   */
  public UserManager_Factory(
      Provider<ObreRa> apiProvider,
      Provider<SharedPreferencesManager> preferencesProvider,
      Provider<FolderManager> folderManagerProvider,
      Provider<ProjectManager> projectManagerProvider,
      Provider<SnapshotManager> snapshotManagerProvider,
      Provider<SynchronizationManager> synchronizationManagerProvider,
      Provider<ImageManager> imageManagerProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<UnlockedItemManager> unlockedItemManagerProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<PaymentManager> paymentManagerProvider,
      Provider<Formatter> formatterProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<ConfigManager> configManagerProvider,
      Provider<DatabaseManager> databaseManagerProvider,
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<ManagedFileManager> managedFileManagerProvider,
      Provider<UnlockedItemNotification> unlockedItemNotificationProvider,
      Provider<Application> applicationProvider,
      Provider<UserRemember> userRememberProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<UserStorage> userStorageProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<UserEmptyEmail> userEmptyEmailProvider,
      Provider<UserSocial> userSocialProvider,
      Provider<UserAuthorization> userAuthorizationProvider,
      Provider<ActionAfterLogInStandard> actionAfterLogInStandardProvider) {
    // Only stores the references: a null provider would not fail until get() reaches the matching
    // injection line.
    this.apiProvider = apiProvider;
    this.preferencesProvider = preferencesProvider;
    this.folderManagerProvider = folderManagerProvider;
    this.projectManagerProvider = projectManagerProvider;
    this.snapshotManagerProvider = snapshotManagerProvider;
    this.synchronizationManagerProvider = synchronizationManagerProvider;
    this.imageManagerProvider = imageManagerProvider;
    this.installationManagerProvider = installationManagerProvider;
    this.unlockedItemManagerProvider = unlockedItemManagerProvider;
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.logRecordManagerProvider = logRecordManagerProvider;
    this.paymentManagerProvider = paymentManagerProvider;
    this.formatterProvider = formatterProvider;
    this.configurationProvider = configurationProvider;
    this.configManagerProvider = configManagerProvider;
    this.databaseManagerProvider = databaseManagerProvider;
    this.statisticsManagerProvider = statisticsManagerProvider;
    this.managedFileManagerProvider = managedFileManagerProvider;
    this.unlockedItemNotificationProvider = unlockedItemNotificationProvider;
    this.applicationProvider = applicationProvider;
    this.userRememberProvider = userRememberProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.userStorageProvider = userStorageProvider;
    this.messageManagerProvider = messageManagerProvider;
    this.userEmptyEmailProvider = userEmptyEmailProvider;
    this.userSocialProvider = userSocialProvider;
    this.userAuthorizationProvider = userAuthorizationProvider;
    this.actionAfterLogInStandardProvider = actionAfterLogInStandardProvider;
  }

  /**
   * Assembly happens in two phases, construction and then member injection. This means
   * UserManager's own constructor runs before any dependency is set and cannot rely on these
   * fields. The order of the injector calls below is the order in which the eager providers are
   * asked for their objects.
   */
  @Override
  public UserManager get() {
    // Uses the same no-argument path that callers of newInstance() get. The returned object has no
    // injected members until the calls below run.
    UserManager instance = newInstance();
    // Eager injection: apiProvider.get() runs right now, so creating the ObreRa instance is part
    // of this get() call, and an exception from it aborts the whole assembly.
    UserManager_MembersInjector.injectApi(instance, apiProvider.get());
    UserManager_MembersInjector.injectPreferences(instance, preferencesProvider.get());
    // DoubleCheck.lazy wraps the provider in a dagger.Lazy that calls folderManagerProvider.get()
    // only on the first Lazy.get() and then returns that cached value, with double-checked locking
    // for threads. Here the FolderManager is not created while UserManager is assembled. For
    // example, if UserManager never touches its folder manager, that provider is never called at
    // all. Making this eager would move that creation into this method and change the construction
    // order.
    UserManager_MembersInjector.injectFolderManager(instance, DoubleCheck.lazy(folderManagerProvider));
    UserManager_MembersInjector.injectProjectManager(instance, DoubleCheck.lazy(projectManagerProvider));
    UserManager_MembersInjector.injectSnapshotManager(instance, DoubleCheck.lazy(snapshotManagerProvider));
    // Back to eager resolution: the synchronization, image, installation, unlocked-item and
    // built-in data managers are all obtained before get() returns.
    UserManager_MembersInjector.injectSynchronizationManager(instance, synchronizationManagerProvider.get());
    UserManager_MembersInjector.injectImageManager(instance, imageManagerProvider.get());
    UserManager_MembersInjector.injectInstallationManager(instance, installationManagerProvider.get());
    UserManager_MembersInjector.injectUnlockedItemManager(instance, unlockedItemManagerProvider.get());
    UserManager_MembersInjector.injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
    // Log records and payments are deferred in the same way as the folder manager. Each Lazy here
    // belongs to this one UserManager.
    UserManager_MembersInjector.injectLogRecordManager(instance, DoubleCheck.lazy(logRecordManagerProvider));
    UserManager_MembersInjector.injectPaymentManager(instance, DoubleCheck.lazy(paymentManagerProvider));
    UserManager_MembersInjector.injectFormatter(instance, formatterProvider.get());
    UserManager_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    UserManager_MembersInjector.injectConfigManager(instance, configManagerProvider.get());
    // Database, statistics, managed-file, notification, Application, remember and menu
    // dependencies are all deferred. Each wrapper caches only for the UserManager it was injected
    // into.
    UserManager_MembersInjector.injectDatabaseManager(instance, DoubleCheck.lazy(databaseManagerProvider));
    UserManager_MembersInjector.injectStatisticsManager(instance, DoubleCheck.lazy(statisticsManagerProvider));
    UserManager_MembersInjector.injectManagedFileManager(instance, DoubleCheck.lazy(managedFileManagerProvider));
    UserManager_MembersInjector.injectUnlockedItemNotification(instance, DoubleCheck.lazy(unlockedItemNotificationProvider));
    UserManager_MembersInjector.injectApplication(instance, DoubleCheck.lazy(applicationProvider));
    UserManager_MembersInjector.injectUserRemember(instance, DoubleCheck.lazy(userRememberProvider));
    UserManager_MembersInjector.injectMenuManager(instance, DoubleCheck.lazy(menuManagerProvider));
    // User storage, messages, empty-email handling and social login are resolved eagerly in this
    // order. UserAuthorization is the one deferred user-component in this group.
    UserManager_MembersInjector.injectUserStorage(instance, userStorageProvider.get());
    UserManager_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
    UserManager_MembersInjector.injectUserEmptyEmail(instance, userEmptyEmailProvider.get());
    UserManager_MembersInjector.injectUserSocial(instance, userSocialProvider.get());
    UserManager_MembersInjector.injectUserAuthorization(instance, DoubleCheck.lazy(userAuthorizationProvider));
    // Last injection; after it every one of the 28 members is set, and the instance is returned
    // without further checks.
    UserManager_MembersInjector.injectActionAfterLogInStandard(instance, actionAfterLogInStandardProvider.get());
    return instance;
  }

  /**
   * Static entry point the graph uses instead of the constructor. Its parameters are positional,
   * and each one must line up with the parameter of the same type in the constructor.
   */
  public static UserManager_Factory create(
      Provider<ObreRa> apiProvider,
      Provider<SharedPreferencesManager> preferencesProvider,
      Provider<FolderManager> folderManagerProvider,
      Provider<ProjectManager> projectManagerProvider,
      Provider<SnapshotManager> snapshotManagerProvider,
      Provider<SynchronizationManager> synchronizationManagerProvider,
      Provider<ImageManager> imageManagerProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<UnlockedItemManager> unlockedItemManagerProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<PaymentManager> paymentManagerProvider,
      Provider<Formatter> formatterProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<ConfigManager> configManagerProvider,
      Provider<DatabaseManager> databaseManagerProvider,
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<ManagedFileManager> managedFileManagerProvider,
      Provider<UnlockedItemNotification> unlockedItemNotificationProvider,
      Provider<Application> applicationProvider,
      Provider<UserRemember> userRememberProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<UserStorage> userStorageProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<UserEmptyEmail> userEmptyEmailProvider,
      Provider<UserSocial> userSocialProvider,
      Provider<UserAuthorization> userAuthorizationProvider,
      Provider<ActionAfterLogInStandard> actionAfterLogInStandardProvider) {
    // Forwards every provider unchanged, so a factory from create() behaves the same as one built
    // with new.
    return new UserManager_Factory(apiProvider, preferencesProvider, folderManagerProvider, projectManagerProvider, snapshotManagerProvider, synchronizationManagerProvider, imageManagerProvider, installationManagerProvider, unlockedItemManagerProvider, builtInDataManagerProvider, logRecordManagerProvider, paymentManagerProvider, formatterProvider, configurationProvider, configManagerProvider, databaseManagerProvider, statisticsManagerProvider, managedFileManagerProvider, unlockedItemNotificationProvider, applicationProvider, userRememberProvider, menuManagerProvider, userStorageProvider, messageManagerProvider, userEmptyEmailProvider, userSocialProvider, userAuthorizationProvider, actionAfterLogInStandardProvider);
  }

  /**
   * Gives construction without injection. A caller that uses only this method gets a UserManager
   * whose injected fields are all still unset.
   */
  public static UserManager newInstance() {
    // Needs UserManager to keep an accessible no-argument constructor.
    return new UserManager();
  }
}

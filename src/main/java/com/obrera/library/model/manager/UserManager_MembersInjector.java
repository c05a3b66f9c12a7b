/*
 * Populates the dependency fields of an existing UserManager from 28 providers held by one
 * injector object. A caller builds the injector through create or the constructor, then calls
 * injectMembers on each UserManager instance. That method walks the fields in a fixed order and
 * passes each value to a static setter that writes exactly one field. Fifteen dependencies are
 * resolved at once with Provider.get, and thirteen are wrapped with Dagger's DoubleCheck.lazy, so
 * UserManager receives a Lazy and the object is only built on its first get call. The providers
 * are the only state the injector keeps, and they are never reassigned after construction.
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

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Sits in UserManager's own package because every setter writes the target's fields directly, so
 * those fields must not be private. Making one of them private would stop this class from
 * compiling.
 */
public final class UserManager_MembersInjector implements MembersInjector<UserManager> {
    /**
     * Each provider field matches the UserManager field of the same name. Whether its value is
     * fetched eagerly or wrapped in a Lazy is decided in injectMembers, not here.
     */
    private final Provider<ObreRa> apiProvider;

    private final Provider<SharedPreferencesManager> preferencesProvider;

    /**
     * Only ever passed to DoubleCheck.lazy, so this provider is not called during injection at
     * all.
     */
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
     * Only stores the 28 providers; no provider is called here, so building the injector never
     * creates any dependency. The arguments are positional, but every type is distinct, so passing
     * them out of order fails to compile rather than silently mixing up fields.
     */
    public UserManager_MembersInjector(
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
        // A null provider is not rejected here; it only fails once injection or a later Lazy.get
        // uses it.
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
     * Static entry point that returns the injector under its MembersInjector interface. It adds
     * nothing beyond the constructor, so both must keep the same parameter order.
     */
    public static MembersInjector<UserManager> create(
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
        return new UserManager_MembersInjector(
                apiProvider, 
                preferencesProvider, 
                folderManagerProvider, 
                projectManagerProvider, 
                snapshotManagerProvider, 
                synchronizationManagerProvider, 
                imageManagerProvider, 
                installationManagerProvider, 
                unlockedItemManagerProvider, 
                builtInDataManagerProvider, 
                logRecordManagerProvider, 
                paymentManagerProvider, 
                formatterProvider, 
                configurationProvider, 
                configManagerProvider, 
                databaseManagerProvider, 
                statisticsManagerProvider, 
                managedFileManagerProvider, 
                unlockedItemNotificationProvider, 
                applicationProvider, 
                userRememberProvider, 
                menuManagerProvider, 
                userStorageProvider, 
                messageManagerProvider, 
                userEmptyEmailProvider, 
                userSocialProvider, 
                userAuthorizationProvider, 
                actionAfterLogInStandardProvider);
    }

    /**
     * Assigns all 28 fields in the order listed, one setter call per field. If instance is null,
     * the first provider get still runs, and then injectApi throws a NullPointerException before
     * any field is set. If an eager provider throws, the exception leaves this method with the
     * earlier fields already set and the later ones still at their defaults. Calling it again on
     * the same instance replaces every field, including the Lazy wrappers.
     */
    @Override
    public void injectMembers(UserManager instance) {
        // Resolved now: the ObreRa value is obtained at injection time, so UserManager can use it
        // directly without any further call.
        injectApi(instance, apiProvider.get());
        injectPreferences(instance, preferencesProvider.get());
        // Wrapped in a Lazy, so FolderManager is built only on the first folderManager.get()
        // inside UserManager. The Lazy caches that result: two get() calls lead to one
        // provider.get() and return the same object, even when the provider itself would make a
        // new one on each call.
        injectFolderManager(instance, DoubleCheck.lazy(folderManagerProvider));
        injectProjectManager(instance, DoubleCheck.lazy(projectManagerProvider));
        injectSnapshotManager(instance, DoubleCheck.lazy(snapshotManagerProvider));
        // Back to eager resolution: SynchronizationManager through BuiltInDataManager are created
        // in this order before injectMembers returns. Any side effects or failures of building
        // them therefore happen during injection.
        injectSynchronizationManager(instance, synchronizationManagerProvider.get());
        injectImageManager(instance, imageManagerProvider.get());
        injectInstallationManager(instance, installationManagerProvider.get());
        injectUnlockedItemManager(instance, unlockedItemManagerProvider.get());
        injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
        // Same deferral for LogRecordManager and PaymentManager: nothing is created here, and a
        // failure building either one surfaces at UserManager's first get() rather than during
        // injection.
        injectLogRecordManager(instance, DoubleCheck.lazy(logRecordManagerProvider));
        injectPaymentManager(instance, DoubleCheck.lazy(paymentManagerProvider));
        // Formatter, ApplicationConfiguration and ConfigManager are fetched immediately, between
        // the two groups of deferred dependencies.
        injectFormatter(instance, formatterProvider.get());
        injectConfiguration(instance, configurationProvider.get());
        injectConfigManager(instance, configManagerProvider.get());
        // From here through menuManager, seven dependencies in a row are deferred. None of their
        // providers runs until UserManager asks the matching Lazy.
        injectDatabaseManager(instance, DoubleCheck.lazy(databaseManagerProvider));
        injectStatisticsManager(instance, DoubleCheck.lazy(statisticsManagerProvider));
        injectManagedFileManager(instance, DoubleCheck.lazy(managedFileManagerProvider));
        injectUnlockedItemNotification(instance, DoubleCheck.lazy(unlockedItemNotificationProvider));
        injectApplication(instance, DoubleCheck.lazy(applicationProvider));
        injectUserRemember(instance, DoubleCheck.lazy(userRememberProvider));
        injectMenuManager(instance, DoubleCheck.lazy(menuManagerProvider));
        // UserStorage, MessageManager, UserEmptyEmail and UserSocial are again resolved
        // immediately, in this order.
        injectUserStorage(instance, userStorageProvider.get());
        injectMessageManager(instance, messageManagerProvider.get());
        injectUserEmptyEmail(instance, userEmptyEmailProvider.get());
        injectUserSocial(instance, userSocialProvider.get());
        // UserAuthorization is the only deferred dependency among the last five;
        // actionAfterLogInStandard after it is fetched eagerly.
        injectUserAuthorization(instance, DoubleCheck.lazy(userAuthorizationProvider));
        injectActionAfterLogInStandard(instance, actionAfterLogInStandardProvider.get());
    }

    /**
     * The annotation names the UserManager field this method writes. Each static setter below does
     * only that single assignment with no null check, so passing null stores null.
     */
    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.api")
    public static void injectApi(UserManager instance, ObreRa api) {
        instance.api = api;
    }

    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.preferences")
    public static void injectPreferences(UserManager instance, SharedPreferencesManager preferences) {
        instance.preferences = preferences;
    }

    /**
     * Takes a Lazy rather than a FolderManager. A caller using this setter directly must supply
     * the wrapper, and that wrapper decides whether the value is cached.
     */
    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.folderManager")
    public static void injectFolderManager(UserManager instance, Lazy<FolderManager> folderManager) {
        instance.folderManager = folderManager;
    }

    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.projectManager")
    public static void injectProjectManager(UserManager instance, Lazy<ProjectManager> projectManager) {
        instance.projectManager = projectManager;
    }

    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.snapshotManager")
    public static void injectSnapshotManager(UserManager instance, Lazy<SnapshotManager> snapshotManager) {
        instance.snapshotManager = snapshotManager;
    }

    /**
     * Eager setter: it receives the built object itself, so the caller must already have created
     * it.
     */
    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.synchronizationManager")
    public static void injectSynchronizationManager(UserManager instance, SynchronizationManager synchronizationManager) {
        instance.synchronizationManager = synchronizationManager;
    }

    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.imageManager")
    public static void injectImageManager(UserManager instance, ImageManager imageManager) {
        instance.imageManager = imageManager;
    }

    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.installationManager")
    public static void injectInstallationManager(UserManager instance, InstallationManager installationManager) {
        instance.installationManager = installationManager;
    }

    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.unlockedItemManager")
    public static void injectUnlockedItemManager(UserManager instance, UnlockedItemManager unlockedItemManager) {
        instance.unlockedItemManager = unlockedItemManager;
    }

    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.builtInDataManager")
    public static void injectBuiltInDataManager(UserManager instance, BuiltInDataManager builtInDataManager) {
        instance.builtInDataManager = builtInDataManager;
    }

    /**
     * The Lazy is stored as given; reading LogRecordManager from it happens inside UserManager,
     * not here.
     */
    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.logRecordManager")
    public static void injectLogRecordManager(UserManager instance, Lazy<LogRecordManager> logRecordManager) {
        instance.logRecordManager = logRecordManager;
    }

    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.paymentManager")
    public static void injectPaymentManager(UserManager instance, Lazy<PaymentManager> paymentManager) {
        instance.paymentManager = paymentManager;
    }

    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.formatter")
    public static void injectFormatter(UserManager instance, Formatter formatter) {
        instance.formatter = formatter;
    }

    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.configuration")
    public static void injectConfiguration(UserManager instance, ApplicationConfiguration configuration) {
        instance.configuration = configuration;
    }

    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.configManager")
    public static void injectConfigManager(UserManager instance, ConfigManager configManager) {
        instance.configManager = configManager;
    }

    /**
     * Matches the DoubleCheck.lazy call for databaseManagerProvider in injectMembers. Turning this
     * field into a plain DatabaseManager means changing both this signature and that call.
     */
    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.databaseManager")
    public static void injectDatabaseManager(UserManager instance, Lazy<DatabaseManager> databaseManager) {
        instance.databaseManager = databaseManager;
    }

    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.statisticsManager")
    public static void injectStatisticsManager(UserManager instance, Lazy<StatisticsManager> statisticsManager) {
        instance.statisticsManager = statisticsManager;
    }

    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.managedFileManager")
    public static void injectManagedFileManager(UserManager instance, Lazy<ManagedFileManager> managedFileManager) {
        instance.managedFileManager = managedFileManager;
    }

    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.unlockedItemNotification")
    public static void injectUnlockedItemNotification(UserManager instance, Lazy<UnlockedItemNotification> unlockedItemNotification) {
        instance.unlockedItemNotification = unlockedItemNotification;
    }

    /**
     * Even the Application reaches UserManager as a Lazy, so UserManager has no Application object
     * until it calls get().
     */
    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.application")
    public static void injectApplication(UserManager instance, Lazy<Application> application) {
        instance.application = application;
    }

    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.userRemember")
    public static void injectUserRemember(UserManager instance, Lazy<UserRemember> userRemember) {
        instance.userRemember = userRemember;
    }

    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.menuManager")
    public static void injectMenuManager(UserManager instance, Lazy<MenuManager> menuManager) {
        instance.menuManager = menuManager;
    }

    /**
     * Unlike the deferred fields just before it, this setter takes a ready UserStorage, matching
     * the direct get() in injectMembers.
     */
    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.userStorage")
    public static void injectUserStorage(UserManager instance, UserStorage userStorage) {
        instance.userStorage = userStorage;
    }

    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.messageManager")
    public static void injectMessageManager(UserManager instance, MessageManager messageManager) {
        instance.messageManager = messageManager;
    }

    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.userEmptyEmail")
    public static void injectUserEmptyEmail(UserManager instance, UserEmptyEmail userEmptyEmail) {
        instance.userEmptyEmail = userEmptyEmail;
    }

    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.userSocial")
    public static void injectUserSocial(UserManager instance, UserSocial userSocial) {
        instance.userSocial = userSocial;
    }

    /**
     * Takes Lazy<UserAuthorization>, matching the DoubleCheck.lazy call in injectMembers. Changing
     * the field type requires changing both places together.
     */
    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.userAuthorization")
    public static void injectUserAuthorization(UserManager instance, Lazy<UserAuthorization> userAuthorization) {
        instance.userAuthorization = userAuthorization;
    }

    /**
     * Last field assigned by injectMembers. When it runs, every other UserManager field is already
     * set, although the deferred ones may still hold values that have not been created yet.
     */
    @InjectedFieldSignature("com.obrera.library.model.manager.UserManager.actionAfterLogInStandard")
    public static void injectActionAfterLogInStandard(UserManager instance, ActionAfterLogInStandard actionAfterLogInStandard) {
        instance.actionAfterLogInStandard = actionAfterLogInStandard;
    }
}

/*
 * Fills the dependency fields of a HelperActivityMainContent instance under Dagger's
 * MembersInjector contract. The constructor, or the static create factory that forwards to it,
 * captures one javax.inject Provider per dependency. Later, injectMembers pulls a value from each
 * provider and writes it into the matching field through a static per-field setter. Every field
 * except logRecordManager gets its object at once; logRecordManager gets a Lazy wrapper, so its
 * provider runs only on first use. The instance must already exist before injectMembers runs, and
 * its injected fields are only filled once that call returns.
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

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Its only state is the 25 providers, so one injector can fill any number of instances. Each
 * injectMembers call asks every eager provider again. Whether a fresh or a shared object comes
 * back depends on how each binding is scoped outside this class.
 */
public final class HelperActivityMainContent_MembersInjector implements MembersInjector<HelperActivityMainContent> {
    /**
     * The providers are final and set once in the constructor. Their declaration order matches the
     * constructor parameters and the order in which injectMembers reads them.
     */
    private final Provider<SynchronizationManager> synchronizationManagerProvider;
    private final Provider<HelperFragment> helperFragmentProvider;
    private final Provider<HelperUI> helperUIProvider;
    private final Provider<UserManager> userManagerProvider;
    private final Provider<UserSocial> userSocialProvider;
    private final Provider<SupportRequestManager> supportRequestManagerProvider;
    /**
     * Unlike every other provider, this one is never called directly by injectMembers. It is
     * handed to DoubleCheck.lazy instead, so building a LogRecordManager is deferred until the
     * field's Lazy is first asked for its value.
     */
    private final Provider<LogRecordManager> logRecordManagerProvider;
    private final Provider<ProjectManager> projectManagerProvider;
    private final Provider<MenuManager> menuManagerProvider;
    private final Provider<HelperRate> helperRateProvider;
    private final Provider<HelperPayment> helperPaymentProvider;
    private final Provider<PaymentManager> paymentManagerProvider;
    /**
     * Feeds the field named configuration, whose type is ApplicationConfiguration;
     * injectConfiguration performs that assignment.
     */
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
    /**
     * Feeds the field named preferences through injectPreferences, which is the last assignment
     * injectMembers makes.
     */
    private final Provider<SharedPreferencesManager> preferencesProvider;

    /**
     * Only stores the references, and no provider is called here, so building the injector creates
     * no dependency; a binding that fails to produce its object shows up only when injectMembers
     * runs. No null checks are made, so a null provider for any eagerly filled field makes
     * injectMembers throw a NullPointerException at that provider's get call.
     */
    public HelperActivityMainContent_MembersInjector(Provider<SynchronizationManager> synchronizationManagerProvider, Provider<HelperFragment> helperFragmentProvider, Provider<HelperUI> helperUIProvider, Provider<UserManager> userManagerProvider, Provider<UserSocial> userSocialProvider, Provider<SupportRequestManager> supportRequestManagerProvider, Provider<LogRecordManager> logRecordManagerProvider, Provider<ProjectManager> projectManagerProvider, Provider<MenuManager> menuManagerProvider, Provider<HelperRate> helperRateProvider, Provider<HelperPayment> helperPaymentProvider, Provider<PaymentManager> paymentManagerProvider, Provider<ApplicationConfiguration> configurationProvider, Provider<DataManager> dataManagerProvider, Provider<HelperLicensing> helperLicensingProvider, Provider<InstallationManager> installationManagerProvider, Provider<StatisticsManager> statisticsManagerProvider, Provider<HelperExportToFile> helperExportToFileProvider, Provider<HelperPermissions> helperPermissionsProvider, Provider<HelperImageChooser> helperImageChooserProvider, Provider<NotificationManager> notificationManagerProvider, Provider<ConfigManager> configManagerProvider, Provider<ManagedFileManager> managedFileManagerProvider, Provider<HelperActivity> helperActivityProvider, Provider<SharedPreferencesManager> preferencesProvider) {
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
     * Static entry point that forwards its 25 arguments unchanged and in the same order to the
     * constructor. Every parameter has a distinct Provider type, so passing two of them in swapped
     * positions fails to compile rather than silently wiring the wrong dependency.
     */
    public static MembersInjector<HelperActivityMainContent> create(Provider<SynchronizationManager> synchronizationManagerProvider, Provider<HelperFragment> helperFragmentProvider, Provider<HelperUI> helperUIProvider, Provider<UserManager> userManagerProvider, Provider<UserSocial> userSocialProvider, Provider<SupportRequestManager> supportRequestManagerProvider, Provider<LogRecordManager> logRecordManagerProvider, Provider<ProjectManager> projectManagerProvider, Provider<MenuManager> menuManagerProvider, Provider<HelperRate> helperRateProvider, Provider<HelperPayment> helperPaymentProvider, Provider<PaymentManager> paymentManagerProvider, Provider<ApplicationConfiguration> configurationProvider, Provider<DataManager> dataManagerProvider, Provider<HelperLicensing> helperLicensingProvider, Provider<InstallationManager> installationManagerProvider, Provider<StatisticsManager> statisticsManagerProvider, Provider<HelperExportToFile> helperExportToFileProvider, Provider<HelperPermissions> helperPermissionsProvider, Provider<HelperImageChooser> helperImageChooserProvider, Provider<NotificationManager> notificationManagerProvider, Provider<ConfigManager> configManagerProvider, Provider<ManagedFileManager> managedFileManagerProvider, Provider<HelperActivity> helperActivityProvider, Provider<SharedPreferencesManager> preferencesProvider) {
        return new HelperActivityMainContent_MembersInjector(synchronizationManagerProvider, helperFragmentProvider, helperUIProvider, userManagerProvider, userSocialProvider, supportRequestManagerProvider, logRecordManagerProvider, projectManagerProvider, menuManagerProvider, helperRateProvider, helperPaymentProvider, paymentManagerProvider, configurationProvider, dataManagerProvider, helperLicensingProvider, installationManagerProvider, statisticsManagerProvider, helperExportToFileProvider, helperPermissionsProvider, helperImageChooserProvider, notificationManagerProvider, configManagerProvider, managedFileManagerProvider, helperActivityProvider, preferencesProvider);
    }

    /**
     * Each static inject method assigns exactly one field directly, with no check, so the target
     * field must be reachable from this package rather than private, and a null argument simply
     * leaves that field null. The annotation records the full name of the field being written.
     * Calling one of these methods on its own sets that single field and leaves the others as they
     * were.
     */
    @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.configManager")
    public static void injectConfigManager(HelperActivityMainContent instance, ConfigManager configManager) {
        instance.configManager = configManager;
    }

    /**
     * The field written here is named configuration even though the provider and type carry longer
     * names; injectMembers supplies it from configurationProvider.
     */
    @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.configuration")
    public static void injectConfiguration(HelperActivityMainContent instance, ApplicationConfiguration configuration) {
        instance.configuration = configuration;
    }

    @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.dataManager")
    public static void injectDataManager(HelperActivityMainContent instance, DataManager dataManager) {
        instance.dataManager = dataManager;
    }

    /**
     * HelperActivity and HelperFragment are supplied as ordinary dependencies, just like the
     * managers. injectMembers fills helperFragment second and helperActivity second to last.
     */
    @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.helperActivity")
    public static void injectHelperActivity(HelperActivityMainContent instance, HelperActivity helperActivity) {
        instance.helperActivity = helperActivity;
    }

    @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.helperExportToFile")
    public static void injectHelperExportToFile(HelperActivityMainContent instance, HelperExportToFile helperExportToFile) {
        instance.helperExportToFile = helperExportToFile;
    }

    @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.helperFragment")
    public static void injectHelperFragment(HelperActivityMainContent instance, HelperFragment helperFragment) {
        instance.helperFragment = helperFragment;
    }

    @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.helperImageChooser")
    public static void injectHelperImageChooser(HelperActivityMainContent instance, HelperImageChooser helperImageChooser) {
        instance.helperImageChooser = helperImageChooser;
    }

    @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.helperLicensing")
    public static void injectHelperLicensing(HelperActivityMainContent instance, HelperLicensing helperLicensing) {
        instance.helperLicensing = helperLicensing;
    }

    @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.helperPayment")
    public static void injectHelperPayment(HelperActivityMainContent instance, HelperPayment helperPayment) {
        instance.helperPayment = helperPayment;
    }

    @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.helperPermissions")
    public static void injectHelperPermissions(HelperActivityMainContent instance, HelperPermissions helperPermissions) {
        instance.helperPermissions = helperPermissions;
    }

    @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.helperRate")
    public static void injectHelperRate(HelperActivityMainContent instance, HelperRate helperRate) {
        instance.helperRate = helperRate;
    }

    @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.helperUI")
    public static void injectHelperUI(HelperActivityMainContent instance, HelperUI helperUI) {
        instance.helperUI = helperUI;
    }

    @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.installationManager")
    public static void injectInstallationManager(HelperActivityMainContent instance, InstallationManager installationManager) {
        instance.installationManager = installationManager;
    }

    /**
     * Takes a dagger Lazy rather than a LogRecordManager, so the field holds a handle rather than
     * the manager itself. Code that reads the field must call get on it to obtain the manager, and
     * that first call is the moment the underlying provider actually runs.
     */
    @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.logRecordManager")
    public static void injectLogRecordManager(HelperActivityMainContent instance, Lazy<LogRecordManager> logRecordManager) {
        instance.logRecordManager = logRecordManager;
    }

    @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.managedFileManager")
    public static void injectManagedFileManager(HelperActivityMainContent instance, ManagedFileManager managedFileManager) {
        instance.managedFileManager = managedFileManager;
    }

    @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.menuManager")
    public static void injectMenuManager(HelperActivityMainContent instance, MenuManager menuManager) {
        instance.menuManager = menuManager;
    }

    @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.notificationManager")
    public static void injectNotificationManager(HelperActivityMainContent instance, NotificationManager notificationManager) {
        instance.notificationManager = notificationManager;
    }

    @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.paymentManager")
    public static void injectPaymentManager(HelperActivityMainContent instance, PaymentManager paymentManager) {
        instance.paymentManager = paymentManager;
    }

    /**
     * Writes the field named preferences from a SharedPreferencesManager. Because injectMembers
     * sets it last, it is still unassigned if any earlier provider throws.
     */
    @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.preferences")
    public static void injectPreferences(HelperActivityMainContent instance, SharedPreferencesManager preferences) {
        instance.preferences = preferences;
    }

    @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.projectManager")
    public static void injectProjectManager(HelperActivityMainContent instance, ProjectManager projectManager) {
        instance.projectManager = projectManager;
    }

    @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.statisticsManager")
    public static void injectStatisticsManager(HelperActivityMainContent instance, StatisticsManager statisticsManager) {
        instance.statisticsManager = statisticsManager;
    }

    @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.supportRequestManager")
    public static void injectSupportRequestManager(HelperActivityMainContent instance, SupportRequestManager supportRequestManager) {
        instance.supportRequestManager = supportRequestManager;
    }

    @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.synchronizationManager")
    public static void injectSynchronizationManager(HelperActivityMainContent instance, SynchronizationManager synchronizationManager) {
        instance.synchronizationManager = synchronizationManager;
    }

    @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.userManager")
    public static void injectUserManager(HelperActivityMainContent instance, UserManager userManager) {
        instance.userManager = userManager;
    }

    @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContent.userSocial")
    public static void injectUserSocial(HelperActivityMainContent instance, UserSocial userSocial) {
        instance.userSocial = userSocial;
    }

    /**
     * Reads the providers in constructor order and assigns each result immediately. If a later
     * provider throws, the fields set before it stay in place and the rest keep whatever values
     * they held, leaving the instance partly filled. Calling this again on the same instance
     * overwrites every field and installs a new Lazy for logRecordManager, which drops any manager
     * cached by the previous wrapper.
     */
    @Override
    public void injectMembers(HelperActivityMainContent instance) {
        // Each value comes straight from its own provider, so no setter here reads a field filled
        // by an earlier step. The only effect of the order is when each provider's get call
        // happens and which fields are already set if one of them fails.
        injectSynchronizationManager(instance, this.synchronizationManagerProvider.get());
        injectHelperFragment(instance, this.helperFragmentProvider.get());
        injectHelperUI(instance, this.helperUIProvider.get());
        injectUserManager(instance, this.userManagerProvider.get());
        injectUserSocial(instance, this.userSocialProvider.get());
        injectSupportRequestManager(instance, this.supportRequestManagerProvider.get());
        // DoubleCheck.lazy wraps the provider in a Lazy that calls it at most once, on the first
        // get, and returns that same object on every later get. It uses double-checked locking so
        // that concurrent first calls still yield a single instance. For example, if three methods
        // each call logRecordManager.get, the provider runs only for the first call and the other
        // two receive the cached object.
        injectLogRecordManager(instance, DoubleCheck.lazy(this.logRecordManagerProvider));
        injectProjectManager(instance, this.projectManagerProvider.get());
        injectMenuManager(instance, this.menuManagerProvider.get());
        injectHelperRate(instance, this.helperRateProvider.get());
        injectHelperPayment(instance, this.helperPaymentProvider.get());
        // The payment manager and the payment helper come from separate providers and are assigned
        // one after the other, with helperPayment first. Neither is given a reference to the other
        // here.
        injectPaymentManager(instance, this.paymentManagerProvider.get());
        injectConfiguration(instance, this.configurationProvider.get());
        injectDataManager(instance, this.dataManagerProvider.get());
        injectHelperLicensing(instance, this.helperLicensingProvider.get());
        injectInstallationManager(instance, this.installationManagerProvider.get());
        injectStatisticsManager(instance, this.statisticsManagerProvider.get());
        injectHelperExportToFile(instance, this.helperExportToFileProvider.get());
        injectHelperPermissions(instance, this.helperPermissionsProvider.get());
        injectHelperImageChooser(instance, this.helperImageChooserProvider.get());
        injectNotificationManager(instance, this.notificationManagerProvider.get());
        injectConfigManager(instance, this.configManagerProvider.get());
        injectManagedFileManager(instance, this.managedFileManagerProvider.get());
        injectHelperActivity(instance, this.helperActivityProvider.get());
        // This is the final assignment. When it returns, all 25 fields have been written: 24 hold
        // whatever their providers returned during this call, and logRecordManager holds its
        // unresolved Lazy.
        injectPreferences(instance, this.preferencesProvider.get());
    }
}

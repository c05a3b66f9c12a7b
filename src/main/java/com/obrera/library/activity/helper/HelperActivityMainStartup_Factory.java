/*
 * Builds HelperActivityMainStartup objects for dependency injection. It keeps one Provider for
 * each injected field, and get makes a bare instance through newInstance and then fills every
 * field through HelperActivityMainStartup_MembersInjector. Every dependency except the dialog
 * launcher is wrapped in DoubleCheck.lazy, so its provider is asked only on the first Lazy.get
 * call, and that value is reused by the same Lazy. The dialog launcher is fetched from its
 * provider immediately, during get. create is a static alternative to the constructor, taking the
 * same thirteen providers in the same order.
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

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class HelperActivityMainStartup_Factory implements Factory<HelperActivityMainStartup> {
    /**
     * One provider for each injected field of HelperActivityMainStartup; none of them is called by
     * the constructor.
     */
    private final Provider<UserManager> userManagerProvider;
    private final Provider<BuiltInDataManager> builtInDataManagerProvider;
    private final Provider<ImageManager> imageManagerProvider;
    private final Provider<TextureManager> textureManagerProvider;
    private final Provider<MetricUnitManager> metricUnitManagerProvider;
    private final Provider<StatisticsManager> statisticsManagerProvider;
    private final Provider<DialogLauncher> dialogLauncherProvider;
    private final Provider<ApplicationConfiguration> configurationProvider;
    private final Provider<HelperActivityMainContent> helperProvider;
    private final Provider<DatabaseManager> databaseManagerProvider;
    private final Provider<HelperActivityMainContentCardboard> helperProviderProject3DCardboardProvider;
    private final Provider<PaymentManager> paymentManagerProvider;
    private final Provider<PrivacyManager> privacyManagerProvider;

    /**
     * Only stores the providers; parameter order must match create, which passes its arguments
     * through positionally.
     */
    public HelperActivityMainStartup_Factory(Provider<UserManager> userManagerProvider,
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

    @Override
    public HelperActivityMainStartup get() {
        // newInstance runs the no-argument constructor, so every injected field is null until the
        // injector calls below have run; the instance must not be used before get returns it.
        HelperActivityMainStartup instance = newInstance();
        // A new Lazy is made on each get call, so each instance caches its own value; whether two
        // instances share one manager depends on the provider's scope.
        HelperActivityMainStartup_MembersInjector.injectUserManager(instance, DoubleCheck.lazy(userManagerProvider));
        HelperActivityMainStartup_MembersInjector.injectBuiltInDataManager(instance, DoubleCheck.lazy(builtInDataManagerProvider));
        HelperActivityMainStartup_MembersInjector.injectImageManager(instance, DoubleCheck.lazy(imageManagerProvider));
        HelperActivityMainStartup_MembersInjector.injectTextureManager(instance, DoubleCheck.lazy(textureManagerProvider));
        HelperActivityMainStartup_MembersInjector.injectMetricUnitManager(instance, DoubleCheck.lazy(metricUnitManagerProvider));
        HelperActivityMainStartup_MembersInjector.injectStatisticsManager(instance, DoubleCheck.lazy(statisticsManagerProvider));
        // Unlike the other fields, this is resolved immediately, so the dialog launcher exists as
        // soon as the instance does.
        HelperActivityMainStartup_MembersInjector.injectDialogLauncher(instance, dialogLauncherProvider.get());
        HelperActivityMainStartup_MembersInjector.injectConfiguration(instance, DoubleCheck.lazy(configurationProvider));
        // HelperActivityMainStartup.create calls this Lazy for a Main activity and the cardboard
        // one for other activities, so only the chosen content helper is ever built.
        HelperActivityMainStartup_MembersInjector.injectHelperProvider(instance, DoubleCheck.lazy(helperProvider));
        HelperActivityMainStartup_MembersInjector.injectDatabaseManager(instance, DoubleCheck.lazy(databaseManagerProvider));
        HelperActivityMainStartup_MembersInjector.injectHelperProviderProject3DCardboard(instance, DoubleCheck.lazy(helperProviderProject3DCardboardProvider));
        HelperActivityMainStartup_MembersInjector.injectPaymentManager(instance, DoubleCheck.lazy(paymentManagerProvider));
        HelperActivityMainStartup_MembersInjector.injectPrivacyManager(instance, DoubleCheck.lazy(privacyManagerProvider));
        return instance;
    }

    /**
     * Static entry point that returns a factory without resolving any provider; the providers are
     * used only when get is called.
     */
    public static HelperActivityMainStartup_Factory create(Provider<UserManager> userManagerProvider,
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
        return new HelperActivityMainStartup_Factory(
                userManagerProvider,
                builtInDataManagerProvider,
                imageManagerProvider,
                textureManagerProvider,
                metricUnitManagerProvider,
                statisticsManagerProvider,
                dialogLauncherProvider,
                configurationProvider,
                helperProvider,
                databaseManagerProvider,
                helperProviderProject3DCardboardProvider,
                paymentManagerProvider,
                privacyManagerProvider);
    }

    /**
     * Makes an instance with no fields injected; get is the path that also injects them.
     */
    public static HelperActivityMainStartup newInstance() {
        return new HelperActivityMainStartup();
    }
}

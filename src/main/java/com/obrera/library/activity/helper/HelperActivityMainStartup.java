/*
 * Runs app startup behind a preloader view and then hands the activity over to a content helper.
 * onCreate either creates that helper at once, when an earlier startup in the process already
 * completed, or shows the preloader and starts a background initialization. When that
 * initialization succeeds the privacy message is shown, and agreeing starts a second background
 * load of startup data. onFinished then creates the content helper and replays the start, resume,
 * new intent, activity result, permission result and post-create calls remembered in the meantime.
 * Static fields guarded by lock record whether the load is in progress, complete or failed, and
 * clear resets them. get returns the content helper once it exists and this object before that.
 */
package com.obrera.library.activity.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.system.ErrnoException;
import android.system.OsConstants;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.obrera.library.R;
import com.obrera.library.activity.Main;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.dialog.RemovePersonalData;
import com.obrera.library.activity.fragment.dialog.message.PrivacyMessage;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.DatabaseManager;
import com.obrera.library.model.manager.ImageManager;
import com.obrera.library.model.manager.MetricUnitManager;
import com.obrera.library.model.manager.PrivacyManager;
import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEventGeneric;
import com.obrera.library.model.payments.PaymentManager;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.widget.editor.editor3d.compatibility.AndroidApplicationCompatible;
import com.obrera.library.widget.preloader.PreloaderContainer;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import dagger.Lazy;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;
import javax.inject.Provider;

import rx.Subscriber;

public class HelperActivityMainStartup implements HelperActivityMain, Provider<HelperActivityMain> {

    /**
     * lock guards the static startup flags, libGdxInitialized and the checks in onFinished.
     * lockInitialization only serializes initializeInternal, so two activities never run the
     * built-in data initialization at once.
     */
    private final static Object lock = new Object();
    private static final Object lockInitialization = new Object();
    private static boolean libGdxInitialized;
    /**
     * Flipped to false by the first loadStartupData run that reaches it, so the landing statistics
     * events are sent at most once per process, even if clear forces another load.
     */
    private static AtomicBoolean firstLaunch = new AtomicBoolean(true);
    /**
     * Volatile because threads waiting in loadStartupData spin on it without holding lock.
     */
    private static volatile boolean inProgress;
    private static boolean complete;
    /**
     * Set by setSetupErrorMessage and cleared in onCreate; while it is non-null, onResume shows it
     * in the preloader instead of the privacy message.
     */
    private static String errorMessage;

    @Inject
    protected Lazy<UserManager> userManager;

    @Inject
    protected Lazy<BuiltInDataManager> builtInDataManager;

    @Inject
    protected Lazy<ImageManager> imageManager;

    @Inject
    protected Lazy<TextureManager> textureManager;

    @Inject
    protected Lazy<MetricUnitManager> metricUnitManager;

    @Inject
    protected Lazy<StatisticsManager> statisticsManager;

    @Inject
    protected DialogLauncher dialogLauncher;

    @Inject
    protected Lazy<ApplicationConfiguration> configuration;

    @Inject
    protected Lazy<HelperActivityMainContent> helperProvider;

    @Inject
    protected Lazy<DatabaseManager> databaseManager;

    @Inject
    protected Lazy<HelperActivityMainContentCardboard> helperProviderProject3DCardboard;

    @Inject
    protected Lazy<PaymentManager> paymentManager;

    @Inject
    protected Lazy<PrivacyManager> privacyManager;

    /**
     * True between onResume and onPause; dialogs and the error text are shown only while resumed,
     * and otherwise they are deferred to onResume.
     */
    private boolean resumed = false;

    /**
     * Stays null until onFinished or onCreate calls create; get forwards to it once it is set.
     */
    private HelperActivityMain helper = null;
    /**
     * Held weakly so background startup work does not keep a destroyed activity alive; onFinished
     * stops when the activity has been collected.
     */
    private WeakReference<Activity> activity = new WeakReference<Activity>(null);

    private Bundle savedInstanceState = null;
    private PreloaderContainer preloader = new PreloaderContainer();

    /**
     * Holds requestCode, resultCode and intent in that order, and onFinished casts them back in
     * the same order; a later result overwrites an earlier one.
     */
    private Object[] rememberResult = null;
    private Object[] rememberRequestPermissionsResult = null;

    /**
     * Set by onStart and cleared by onStop, so onFinished calls helper.onStart only when the
     * activity is started at that moment.
     */
    private boolean callOnStart = false;
    private boolean postCreateComplete = false;
    private Intent rememberNewIntent = null;
    /**
     * Set when the privacy message is asked for while paused; onResume shows it and clears the
     * flag.
     */
    private boolean requestShowPrivacyMessage = false;

    @Inject
    public HelperActivityMainStartup() {
        super();
    }

    /**
     * Runs on the background thread created by RxUtils.background; Throwables that are not
     * Exceptions, such as Errors, are wrapped so the subscriber always receives an Exception.
     */
    private void initializeInBackground(Activity activity, final Subscriber subscriber) {

        try {

            synchronized (lockInitialization) {
                initializeInternal((Application) activity.getApplication());
            }

            subscriber.onCompleted();
        } catch (Throwable e) {
            subscriber.onError(!(e instanceof Exception) ? new Exception(e) : (Exception) e);
        }
    }

    /**
     * Resets only the load state, so the next onCreate runs the preloader and privacy flow again;
     * libGdxInitialized and firstLaunch are kept.
     */
    public static void clear() {
        synchronized (lock) {
            inProgress = false;
            complete = false;
            errorMessage = null;
        }
    }

    /**
     * Loads the libGDX natives once per process, then picks the content helper: a Main activity
     * gets HelperActivityMainContent, any other activity gets the cardboard helper.
     */
    private void create(Activity activity) {

        synchronized (lock) {
            if (!libGdxInitialized) {
                try {
                    AndroidApplicationCompatible.load();
                } catch (ExceptionInInitializerError ignored) {
                    // Fallback when AndroidApplicationCompatible.load fails in its static
                    // initializer; libGdxInitialized is set after either path.
                    GdxNativesLoader.load();
                }
                libGdxInitialized = true;
            }
        }

        HelperActivityMain helper = (activity instanceof Main ? this.helperProvider : this.helperProviderProject3DCardboard).get();
        // The helper's onCreate runs before this.helper is assigned, so get keeps returning this
        // object until that call has returned.
        helper.onCreate(activity, savedInstanceState);
        this.helper = helper;
    }

    private void onInitializeError(Activity activity, Throwable e) {
        setSetupErrorMessage(((Application) activity.getApplication()), e);
    }

    private void onInitializeComplete(Activity activity) {
        showPrivacyMessage(activity);
    }

    /**
     * A failure becomes the preloader error text, and success leads to the privacy message;
     * neither outcome creates the content helper yet.
     */
    private void initialize(final Activity activity) {
        RxUtils.background(subscriber -> initializeInBackground(activity, subscriber))
                .subscribe(v -> {}, e -> onInitializeError(activity, e), () -> onInitializeComplete(activity));
    }

    /**
     * Blocks the background thread until the built-in data initialization reports an error or
     * completion, spinning with Thread.yield, and then rethrows the reported error to
     * initializeInBackground.
     */
    private void initializeInternal(Application application) throws Throwable {

        Application.setup(application);
        imageManager.get();

        final AtomicReference<Throwable> errorReference = new AtomicReference<>(null);
        final AtomicBoolean initializeDone = new AtomicBoolean(false);

        builtInDataManager.get().initialize().subscribe(v -> {}, initError -> {
            // The error is stored before the done flag, under the same monitor the loop below
            // reads with, so the check after the loop sees the error once done is true.
            synchronized (initializeDone) {
                errorReference.set(initError);
                initializeDone.set(true);
            }
        }, () -> initializeDone.set(true));

        while (true) {
            synchronized (initializeDone) {
                if (initializeDone.get()) {
                    break;
                }
            }
            Thread.yield();
        }

        synchronized (initializeDone) {
            Throwable error = errorReference.get();
            if (error != null) {
                throw error;
            }
        }
    }

    /**
     * Whatever the removal dialog returns, the privacy message is asked again, so the user still
     * has to agree or decline.
     */
    private void onRemovePersonalDataResult(Activity activity, Boolean remove) {
        showPrivacyMessage(activity);
    }

    /**
     * Three outcomes: null offers the personal-data removal dialog, true starts loading, and false
     * closes the activity; if the removal dialog cannot launch, the privacy message is shown
     * again.
     */
    private void onPrivacyMessageResult(Activity activity, Boolean agree) {
        if (agree == null) {
            try {
                dialogLauncher.create(RemovePersonalData.class)
                        .setListener(removeResult -> onRemovePersonalDataResult(activity, removeResult))
                        .launch();
            } catch (Exception e) {
                showPrivacyMessage(activity);
            }
        } else if (agree) {
            start(activity);
        } else {
            activity.finish();
        }
    }

    /**
     * The first caller that finds inProgress false runs the whole load; concurrent callers wait
     * for it and fail if it did not complete. When startup is already complete, it returns at once
     * without the minimum delay.
     */
    private void loadStartupData(Subscriber subscriber) {
        final long start = System.currentTimeMillis();
        final boolean[] initialize = new boolean[1];
        Throwable errorTmp = null;

        synchronized (lock) {
            if (complete) {
                subscriber.onCompleted();
                return;
            }
            // The one-element array holds whether this call owns the load; only the owner clears
            // inProgress below.
            initialize[0] = !inProgress;
            inProgress = true;
        }

        if (initialize[0]) {
            try {
                // Order of steps: server data, database, user, then statistics, textures, units
                // and payments; the first failure skips the remaining steps.
                builtInDataManager.get().initializeWithServer();
                databaseManager.get().initialize();

                userManager.get().initialize();

                if (firstLaunch.getAndSet(false)) {
                    StatisticsEventGeneric generic = StatisticsEventGeneric.INSTANCE;
                    generic.landing();
                    // landingAgree is recorded only when the privacy manager reports agreement
                    // during this launch.
                    if (privacyManager.get().consumeAgreedOnThisLaunch()) {
                        generic.landingAgree();
                    }
                }

                userManager.get().remember();

                textureManager.get();

                metricUnitManager.get().initialize();
                paymentManager.get().initialize();
            } catch (Throwable error) {
                errorTmp = error;
            }
        } else {
            // A waiting caller reports completion only if the run it waited for completed.
            // onFinished still checks complete before creating the helper.
            while (inProgress) {
                Thread.yield();
            }
            synchronized (lock) {
                if (!complete) {
                    errorTmp = new Exception("Startup did not complete");
                }
            }
        }

        synchronized (lock) {
            // A failed load leaves complete false, so a later start runs the load again instead of
            // waiting.
            if (initialize[0]) {
                inProgress = false;
                if (errorTmp == null) {
                    complete = true;
                }
            }
        }

        // keep the startup screen visible for at least three seconds
        while (System.currentTimeMillis() - start < 3000) {
            // Spins for the rest of the three seconds: a load that took 1200 ms waits about 1800
            // ms more here, and one that took 5000 ms does not wait at all.
            Thread.yield();
        }

        final Throwable error = errorTmp;

        if (error == null) {
            subscriber.onCompleted();
        } else {
            subscriber.onError(error);
        }
    }

    /**
     * Called from onResume and after the load completes; whichever comes last sees all four
     * conditions met and creates the helper, and later calls return because helper is set.
     */
    private void onFinished() {

        Activity activity = this.activity.get();

        synchronized (lock) {
            if (!complete) {
                return;
            }
            if (helper != null) {
                return;
            }
            if (!resumed) {
                return;
            }
            if (activity == null) {
                return;
            }
        }

        preloader.get().hide();

        create(activity);

        // Replays lifecycle calls in activity order, start before resume, because the new helper
        // missed the real ones.
        if (callOnStart) {
            helper.onStart();
            callOnStart = false;
        }

        helper.onResume();

        // Main opens the link or file it was started with now that the content helper runs.
        if (activity instanceof Main) {
            ((Main) activity).handleActionView();
        }

        {
            // Each remembered value is cleared before it is forwarded, so it is delivered only
            // once.
            Intent intent = rememberNewIntent;
            rememberNewIntent = null;
            if (intent != null) {
                helper.onNewIntent(intent);
            }
        }

        {
            Object[] data = rememberResult;
            rememberResult = null;
            if (data != null) {
                helper.onActivityResult((Integer) data[0], (Integer) data[1], (Intent) data[2]);
            }
        }

        {
            Object[] data = rememberRequestPermissionsResult;
            rememberRequestPermissionsResult = null;
            if (data != null) {
                helper.onRequestPermissionsResult((Integer) data[0], (String[]) data[1], (int[]) data[2]);
            }
        }

        // onPostCreate is forwarded only when the activity already passed that stage, using the
        // bundle saved in onCreate.
        if (postCreateComplete) {
            helper.onPostCreate(savedInstanceState);
        }
    }

    private void setSetupErrorMessage(Application application, Throwable e) {
        synchronized (lock) {
            // Out of space means an IOException whose cause is an ErrnoException with ENOSPC,
            // checked only on Lollipop and later; everything else shows the exception text
            // followed by its message.
            if (e instanceof IOException && e.getCause() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && e.getCause() instanceof ErrnoException && ((ErrnoException) e.getCause()).errno == OsConstants.ENOSPC) {
                errorMessage = ErrorMessageException.getError(application, application.getString(R.string.error_not_enough_space));
            } else {
                errorMessage = ErrorMessageException.getError(application, e.toString() + " - " + e.getMessage());
            }
            // When paused, the message is not shown here; onResume shows it from errorMessage.
            if (resumed) {
                preloader.get().show(errorMessage, false);
            }
        }
    }

    private void setupStatusBar(Activity activity) {
        SystemBarTintManager manager = new SystemBarTintManager(activity);
        manager.setTintColor(536870912);
        manager.setStatusBarTintEnabled(true);
    }

    /**
     * Needs an AppCompatActivity for the dialog launcher; a wrong activity type or a launch
     * failure shows the start-up error in the preloader instead of the dialog.
     */
    private void showPrivacyMessage(Activity activity) {
        try {
            if (!(activity instanceof AppCompatActivity)) {
                throw new Exception("Activity not instance of AppCompatActivity");
            }
            if (resumed) {
                dialogLauncher.setActivity(((FragmentActivity) activity)).create(PrivacyMessage.class)
                        .setListener(agree -> onPrivacyMessageResult(activity, agree))
                        .launch();
            } else {
                requestShowPrivacyMessage = true;
            }
        } catch (Exception e) {
            preloader.get().show(R.string.error_app_start, false);
        }
    }

    /**
     * Runs loadStartupData off the main thread; completion leads to onFinished and an error to the
     * preloader error text.
     */
    private void start(final Activity activity) {
        RxUtils.<Void>background(this::loadStartupData).subscribe(new RxSubscriberSafe<Void>() {

            @Override
            public void onCompleted() {
                HelperActivityMainStartup.this.onFinished();
            }

            @Override
            public void onErrorSafe(Throwable e) {
                HelperActivityMainStartup.this.setSetupErrorMessage(((Application) activity.getApplication()), e);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        rememberResult = new Object[]{requestCode, resultCode, intent};
    }

    @Override
    public void onCreate(Activity activity, Bundle bundle) {

        // Replaces the activity and bundle on each call, so a recreated activity takes over
        // startup work already running.
        this.activity = new WeakReference<>(activity);
        this.savedInstanceState = bundle;

        HelperDrawer.lockDrawer(activity);
        setupStatusBar(activity);

        synchronized (lock) {
            errorMessage = null;
            // After a completed startup, for example when the activity is recreated, the helper is
            // created directly, and the preloader, privacy message and loading are skipped.
            if (complete) {
                create(activity);
                return;
            }
        }

        preloader.set(activity.findViewById(R.id.preloader_main_content)).show(R.string.starting_up, true);

        initialize(activity);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true for every back press until this object is replaced by the content helper.
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onNewIntent(Intent intent) {
        rememberNewIntent = intent;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onPause() {
        resumed = false;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        postCreateComplete = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        rememberRequestPermissionsResult = new Object[]{requestCode, permissions, grantResults};
    }

    @Override
    public void onResume() {
        // Set before onFinished runs, since onFinished requires resumed.
        resumed = true;

        Activity activity = this.activity.get();

        if (activity != null) {
            synchronized (lock) {
                // A stored error takes priority over a deferred privacy message, which then stays
                // pending.
                if (errorMessage != null) {
                    preloader.get().show(errorMessage, false);
                } else if (requestShowPrivacyMessage) {
                    showPrivacyMessage(activity);
                    requestShowPrivacyMessage = false;
                }
            }
        }

        onFinished();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onStart() {
        callOnStart = true;
    }

    @Override
    public void onStop() {
        callOnStart = false;
    }

    /**
     * Callers forward lifecycle calls to the returned object, which is the content helper once
     * create has finished and this startup helper before that.
     */
    @Override
    public HelperActivityMain get() {
        HelperActivityMain helper = this.helper;
        return helper == null ? this : helper;
    }
}

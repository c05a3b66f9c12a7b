/*
 * Forwards each activity lifecycle call to the helpers it injects, in an order some of them rely
 * on. onCreate stores the activity, points the permission and image helpers at it, and builds
 * HelperUI before HelperFragment, which receives it. It then creates HelperAuth, adds the messages
 * sheet and starts the configuration, installation, licence and notification work. onResume points
 * the helpers at the activity again and resumes screens and sign-in, while onPause pauses them.
 * Back is offered to HelperUI before HelperFragment, and activity results go to the image chooser
 * before HelperAuth.
 */
package com.obrera.library.activity.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.messages.Messages;
import com.obrera.library.activity.helper.auth.HelperAuth;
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
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.widget.rate.HelperRate;

import dagger.Lazy;

import javax.inject.Inject;

/**
 * Runs Main once start-up is complete: the toolbar and drawer (HelperUI), the screens
 * (HelperFragment), the messages sheet, external sign-in, the licence check, permissions, image
 * picking, synchronisation and the queued records, and the activity events all of them need.
 */
public class HelperActivityMainContent implements HelperActivityMain {

    @Inject
    SynchronizationManager synchronizationManager;
    @Inject
    HelperFragment helperFragment;
    @Inject
    HelperUI helperUI;
    @Inject
    UserManager userManager;
    @Inject
    UserSocial userSocial;
    @Inject
    SupportRequestManager supportRequestManager;
    @Inject
    Lazy<LogRecordManager> logRecordManager;
    @Inject
    ProjectManager projectManager;
    @Inject
    MenuManager menuManager;
    @Inject
    HelperRate helperRate;
    @Inject
    HelperPayment helperPayment;
    @Inject
    PaymentManager paymentManager;
    @Inject
    ApplicationConfiguration configuration;
    @Inject
    DataManager dataManager;
    @Inject
    HelperLicensing helperLicensing;
    @Inject
    InstallationManager installationManager;
    @Inject
    StatisticsManager statisticsManager;
    @Inject
    HelperExportToFile helperExportToFile;
    @Inject
    HelperPermissions helperPermissions;
    @Inject
    HelperImageChooser helperImageChooser;
    @Inject
    NotificationManager notificationManager;
    @Inject
    ConfigManager configManager;
    @Inject
    ManagedFileManager managedFileManager;
    @Inject
    HelperActivity helperActivity;
    @Inject
    SharedPreferencesManager preferences;

    /**
     * Set in onCreate and never cleared. onStart and onResume use it, so onCreate must have run
     * first.
     */
    private AppCompatActivity activity = null;
    /**
     * Built per activity in onCreate rather than injected, because it needs the activity.
     * onResume, onPause and onActivityResult assume it already exists.
     */
    private HelperAuth helperAuth = null;

    @Inject
    public HelperActivityMainContent() {
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        final AppCompatActivity compatActivity = (AppCompatActivity) activity;
        this.activity = compatActivity;

        // Done again in onResume, so both helpers always hold the activity that is in front.
        helperPermissions.setActivity(activity);
        helperImageChooser.setActivity(activity);
        helperUI.onCreate(compatActivity, savedInstanceState, compatActivity);
        // HelperFragment needs helperUI already created, because it hands it to each new screen
        // and calls it once a screen has started.
        helperFragment.onCreate(compatActivity, savedInstanceState, helperUI);
        helperAuth = new HelperAuth(activity, userManager, configManager, userSocial);
        helperActivity.onCreate();

        final FragmentManager manager = compatActivity.getSupportFragmentManager();
        // After recreation the fragment manager restores the sheet under its tag, so it is only
        // added when that tag is not found; otherwise a second sheet would appear.
        if (manager.findFragmentByTag(HelperFragment.FragmentId.messages.name()) == null) {
            manager.beginTransaction()
                    .replace(R.id.messages_bottom_sheet, new Messages(), HelperFragment.FragmentId.messages.name())
                    .commitNowAllowingStateLoss();
        }

        configManager.preload();
        installationManager.initialize();
        helperLicensing.check(activity);
        notificationManager.onNewIntent(activity.getIntent());
    }

    @Override
    public void onStart() {
        // Both pending posts are retried on every start. Their results are not used here.
        supportRequestManager.post().subscribe(new RxSubscriberSafe<>());
        // The dagger Lazy builds LogRecordManager on the first get(), which is the first onStart.
        logRecordManager.get().post().subscribe(new RxSubscriberSafe<>());
        helperUI.showUserMessage(activity);
    }

    @Override
    public void onResume() {
        helperPermissions.setActivity(activity);
        helperImageChooser.setActivity(activity);
        helperFragment.onResume();
        helperAuth.resume();
        helperActivity.onResume();
        // A synchronisation is started on every resume, not only the first.
        synchronizationManager.synchronize();
        helperRate.show(activity, activity.findViewById(R.id.content_main));
    }

    @Override
    public void onPause() {
        helperAuth.pause();
        helperFragment.onPause();
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        helperFragment.onDestroy();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        helperUI.onPostCreate();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        helperUI.onSaveInstanceState(outState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        notificationManager.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The chooser reports whether it took the result. Only a result it declines reaches
        // HelperAuth, such as an external sign-in result.
        if (!helperImageChooser.onActivityResult(requestCode, resultCode, intent)) {
            helperAuth.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        helperPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public boolean onBackPressed() {
        // Short-circuit: HelperFragment is asked only when HelperUI did not handle Back, and false
        // from both lets the activity close.
        return helperUI.onBackPressed() || helperFragment.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No menu items are handled here, so false leaves them to the activity.
        return false;
    }
}

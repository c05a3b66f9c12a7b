/*
 * Content requests arrive through the ContentRequest.requested value and go to show(). show parks
 * a request in pending while the activity is paused or its state is saved, and onResume replays
 * it. Showing first waits for the current screen's onStopping. replace() then hides that screen,
 * commits a new proxy under the content tag, records the request as active in MenuManager and
 * tracks the screen. Back follows that active request's previous link. Purchase events open the
 * purchase dialog.
 */
package com.obrera.library.activity.helper;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.FragmentControllerProxy;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialog;
import com.obrera.library.activity.fragment.projects.Projects;
import com.obrera.library.activity.helper.event.content.ContentRequest;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;
import com.obrera.library.services.Events;
import com.obrera.library.services.Key;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.utility.BundleBuilder;

import javax.inject.Inject;

/**
 * Shows the screens (FragmentController classes, each in a FragmentControllerProxy) that content
 * requests ask for, and walks back along the requests' previous chain.
 */
public class HelperFragment {

    /**
     * Fragment tags.
     */
    public enum FragmentId {
        dialog,
        content,
        messages
    }

    private final MenuManager menuManager;
    private final UserManager userManager;
    private final StatisticsManager statisticsManager;
    private final ApplicationConfiguration configuration;
    private final DialogLauncher dialogLauncher;

    /**
     * Set in onCreate and cleared in onDestroy. Without it getFragmentManager returns null, which
     * turns show and replace into deferrals.
     */
    private AppCompatActivity activity = null;
    private HelperUI helperUI = null;
    /**
     * Only the latest deferred request is kept, so a second request while paused replaces the
     * first.
     */
    private ContentRequest pending = null;
    /**
     * True only between onResume and onPause.
     */
    private boolean resumed = false;

    @Inject
    public HelperFragment(MenuManager menuManager, UserManager userManager, StatisticsManager statisticsManager, ApplicationConfiguration configuration, DialogLauncher dialogLauncher) {
        this.menuManager = menuManager;
        this.userManager = userManager;
        this.statisticsManager = statisticsManager;
        this.configuration = configuration;
        this.dialogLauncher = dialogLauncher;
    }

    private FragmentManager getFragmentManager() {
        return activity == null ? null : activity.getSupportFragmentManager();
    }

    private FragmentControllerProxy getContent() {
        final FragmentManager manager = getFragmentManager();
        final Fragment fragment = manager == null ? null : manager.findFragmentByTag(FragmentId.content.name());
        return fragment instanceof FragmentControllerProxy ? (FragmentControllerProxy) fragment : null;
    }

    /**
     * A restored activity keeps the screen the fragment manager restored; a new one opens the
     * projects.
     */
    public void onCreate(AppCompatActivity activity, Bundle savedInstanceState, HelperUI helperUI) {
        this.activity = activity;
        this.helperUI = helperUI;
        Events.purchase.observe(activity, this::onPurchase);
        ContentRequest.requested.observe(activity, this::onRequested);
        final FragmentControllerProxy content = getContent();
        // An empty restored proxy is treated like none, so the projects screen is requested. A
        // request that reaches show before onResume waits in pending.
        if (content == null || content.isEmpty()) {
            new ContentRequestBuilder(Projects.class, null).request();
        }
    }

    /**
     * Each request is shown once: it is cleared once taken.
     */
    private void onRequested(ContentRequest request) {
        if (request == null) {
            return;
        }
        // Cleared before showing, so any later delivery of the same value finds null and the
        // screen is not shown twice.
        ContentRequest.requested.setValue(null);
        show(request);
    }

    /**
     * A purchase asked for anywhere opens the purchase dialog on the page of its product type.
     */
    private void onPurchase(Events.Purchase purchase) {
        if (purchase == null) {
            return;
        }
        // Cleared in the same way, so one purchase event opens one dialog.
        Events.purchase.setValue(null);
        dialogLauncher.create(PurchaseDialog.class)
                .setArguments(new BundleBuilder()
                        .set(Key.type, purchase.type.getName())
                        .set(Key.catalogItemId, purchase.catalogItemId))
                .launch();
    }

    public void onResume() {
        resumed = true;
        // Taken and cleared before show, because show may store a new pending request.
        final ContentRequest request = pending;
        pending = null;
        if (request != null) {
            show(request);
        }
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        activity = null;
    }

    /**
     * The current screen first gets a chance to stop; then the new one replaces it. A request that
     * comes while the activity is paused waits for onResume.
     */
    public void show(final ContentRequest request) {
        final FragmentManager manager = getFragmentManager();
        // A commit after the state has been saved would throw, so the request waits for the next
        // onResume instead.
        if (manager == null || !resumed || manager.isStateSaved()) {
            pending = request;
            return;
        }
        final FragmentControllerProxy current = getContent();
        if (current == null) {
            replace(request);
            return;
        }
        // Success and error both lead to replace, so a failing stop does not block the new screen.
        current.onStopping().subscribe(new RxSubscriberSafe<Void>() {
            @Override
            public void onCompleted() {
                replace(request);
            }

            @Override
            public void onErrorSafe(Throwable e) {
                replace(request);
            }
        });
    }

    private void replace(final ContentRequest request) {
        final FragmentManager manager = getFragmentManager();
        // Checked again because onStopping may complete later, after the activity was destroyed or
        // its state saved; resumed is not checked here.
        if (manager == null || manager.isStateSaved()) {
            pending = request;
            return;
        }
        final FragmentControllerProxy current = getContent();
        if (current != null) {
            current.hide();
        }
        final FragmentControllerProxy proxy = FragmentControllerProxy.factory(request.fragmentClass, request.arguments, null, helperUI);
        // Subscribed before the commit: the screen starts (onActivityCreated) within it.
        proxy.onStarted().subscribe(new RxSubscriberSafe<Void>() {
            @Override
            public void onCompleted() {
                if (activity != null) {
                    // Skipped when the activity was destroyed before the screen started.
                    helperUI.onContentShown(activity, request, proxy);
                }
            }
        });
        manager.beginTransaction()
                .replace(R.id.content_main, proxy, FragmentId.content.name())
                .commitNow();
        // Recorded after the commit. This active request is what onBackPressed reads and what
        // SignUp passes on as Login's previous request.
        menuManager.setActiveEvent(request);
        statisticsManager.trackScreen(request.fragmentClass);
        activity.invalidateOptionsMenu();
    }

    /**
     * The screen handles Back first; else the previous screen of the request is shown.
     */
    public boolean onBackPressed() {
        final FragmentControllerProxy content = getContent();
        if (content != null && content.onBackPressed()) {
            return true;
        }
        final ContentRequest active = menuManager.getActiveEvent();
        // For example, Login opened from SignUp carries SignUp's request as its previous one, so
        // Back shows SignUp again through show, including its stopping check.
        if (active != null && active.getPrevious() != null) {
            show(active.getPrevious());
            return true;
        }
        // With no previous screen, false lets the activity close.
        return false;
    }
}

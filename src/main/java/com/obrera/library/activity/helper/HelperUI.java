/*
 * Owns the toolbar and drawer helpers of one activity and applies each shown screen's UiState to
 * them. The activity must call onCreate() first, which builds the HelperUIToolbar and HelperDrawer
 * and links them. onPostCreate(), onSaveInstanceState(), onBackPressed() and onContentShown()
 * check for null, so before onCreate() they leave the helpers alone. The static methods look up
 * views by id in any activity and keep no state. showUserMessage() reads a server message through
 * UserManager and shows it with the DialogLauncher.
 */
package com.obrera.library.activity.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obrera.library.R;
import com.obrera.library.activity.fragment.FragmentControllerProxy;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.dialog.message.UserMessage;
import com.obrera.library.activity.helper.event.content.ContentRequest;
import com.obrera.library.activity.helper.ui.UiState;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.widget.Toolbar;
import com.obrera.library.widget.ViewsPagerAdapter;

import javax.inject.Inject;

/**
 * The frame around the screens: toolbar, its tabs and the drawer. Each shown screen states its
 * UiState, which this applies.
 */
public class HelperUI {

    private final MenuManager menuManager;
    private final DialogLauncher dialogLauncher;
    private final UserManager userManager;

    /**
     * Both stay null until onCreate(), and every later method checks for that.
     */
    private HelperUIToolbar toolbar = null;
    private HelperDrawer drawer = null;

    @Inject
    public HelperUI(MenuManager menuManager, DialogLauncher dialogLauncher, UserManager userManager) {
        this.menuManager = menuManager;
        this.dialogLauncher = dialogLauncher;
        this.userManager = userManager;
    }

    public static Toolbar getToolbar(Activity activity) {
        return activity.findViewById(R.id.toolbar);
    }

    public static TabLayout getToolbarTabs(Activity activity) {
        return activity.findViewById(R.id.toolbar_tabs);
    }

    public static View getToolbarBackground(Activity activity) {
        return activity.findViewById(R.id.toolbar_background);
    }

    /**
     * Height of the status-bar spacer and the toolbar together, in pixels.
     */
    public static int getAppBarHeight(Activity activity) {
        final View toolbar = getToolbar(activity);
        // A hidden or absent toolbar counts as 0. Otherwise the larger of the measured height and
        // the toolbar_height dimension is used. For example, before layout the height is 0, so a
        // 168 px dimension gives 168; adding a 72 px status bar gives 240.
        final int toolbarHeight = toolbar == null || toolbar.getVisibility() != View.VISIBLE ? 0
                : Math.max(toolbar.getHeight(), activity.getResources().getDimensionPixelSize(R.dimen.toolbar_height));
        return HelperUIToolbar.getStatusBarHeight(activity) + toolbarHeight;
    }

    public static void setupToolbarTabs(Activity activity, ViewPager pager, ViewsPagerAdapter.TabConfig[] tabs) {
        final TabLayout tabLayout = getToolbarTabs(activity);
        final ViewsPagerAdapter adapter = new ViewsPagerAdapter(tabs);
        pager.setAdapter(adapter);
        // setupWithViewPager rebuilds the tabs from the adapter, so the icons are set only after
        // this call.
        tabLayout.setupWithViewPager(pager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            final TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null && adapter.getPageIcon(i) != null) {
                tab.setIcon(adapter.getPageIcon(i));
            }
        }
        // With one tab or none the strip is hidden, since there is nothing to switch between.
        tabLayout.setVisibility(tabs.length > 1 ? View.VISIBLE : View.GONE);
    }

    public void onCreate(AppCompatActivity activity, Bundle savedInstanceState, LifecycleOwner lifecycleOwner) {
        toolbar = new HelperUIToolbar(activity, savedInstanceState, lifecycleOwner);
        drawer = new HelperDrawer(activity, menuManager);
        toolbar.setHelperDrawer(drawer);
    }

    public void onPostCreate() {
        if (toolbar != null) {
            toolbar.onPostCreate();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (toolbar != null) {
            toolbar.onSaveInstanceState(outState);
        }
    }

    /**
     * The first unseen message from the server, in the UserMessage dialog; once closed it counts
     * as seen.
     */
    public void showUserMessage(Activity activity) {
        // take(1) ends the subscription after the first value, so each call shows at most one
        // dialog. A null value shows nothing.
        userManager.getUserMessage(activity).take(1).subscribe(new RxSubscriberSafe<com.obrera.library.model.UserMessage>() {
            @Override
            public void onNext(com.obrera.library.model.UserMessage message) {
                if (message != null) {
                    UserMessage.show(dialogLauncher, message, result -> userManager.setUserMessageShown(message));
                }
            }
        });
    }

    public boolean onBackPressed() {
        // Returns true only when an open drawer was closed, telling the caller that the back press
        // was used.
        return drawer != null && drawer.closeIfOpen();
    }

    /**
     * Applies the screen's UiState (its own, or the default one), then tells the screen, so it can
     * fill tabs the toolbar now shows.
     */
    public void onContentShown(Context context, ContentRequest request, FragmentControllerProxy proxy) {
        UiState state = proxy.getUiState(context);
        if (state == null) {
            state = new UiState(context);
        }
        // setValue must run on the main thread. The state is published before the toolbar is set
        // up and before the screen is told.
        UiState.active.setValue(state);
        if (toolbar != null) {
            toolbar.setup(request, false);
        }
        if (drawer != null) {
            drawer.refresh();
        }
        proxy.onChanged(state);
    }
}

/*
 * Drives the activity's toolbar area: the toolbar itself, a spacer sized to the status bar, a
 * background view and a tab strip. The constructor binds these views, installs the toolbar as the
 * support action bar, applies the initial UiState and restores any title saved under
 * Key.uiTitleOverride. It also subscribes to UiState.active so that later states replace the
 * title. setup repaints everything for a new content request from the current UiState, and
 * setHelperDrawer must be called before it. The title field is shared state: onSaveInstanceState
 * writes it, and the constructor and onPostCreate read it back.
 */
package com.obrera.library.activity.helper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.tabs.TabLayout;
import com.obrera.library.R;
import com.obrera.library.activity.helper.event.content.ContentRequest;
import com.obrera.library.activity.helper.ui.UiState;
import com.obrera.library.services.Key;
import com.obrera.library.services.utility.BundleParser;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.widget.Toolbar;

public class HelperUIToolbar {

    private final View toolbarBackground;
    private final View toolbarTop;
    private final TabLayout toolbarTabs;
    private final Toolbar toolbar;
    private final AppCompatActivity activity;
    private String title;
    private final int colorTabInactive;
    private HelperDrawer helperDrawer = null;

    private final View.OnClickListener listenerBack = this::onBackClicked;

    HelperUIToolbar(final AppCompatActivity activity, final Bundle state, final LifecycleOwner lifecycleOwner) {
        this.activity = activity;

        final UiState actualUi = new UiState(activity);

        toolbarTop = activity.findViewById(R.id.toolbar_top);
        toolbarTabs = HelperUI.getToolbarTabs(activity);
        toolbarBackground = HelperUI.getToolbarBackground(activity);
        toolbar = HelperUI.getToolbar(activity);
        activity.setSupportActionBar(toolbar);
        toolbar.setVisibility(actualUi.toolbarVisible ? View.VISIBLE : View.GONE);
        toolbar.setColors(actualUi.colorToolbar, actualUi.colorToolbarBackground);
        activity.findViewById(R.id.toolbar_shadow).setVisibility(View.VISIBLE);

        // Reads back the title that onSaveInstanceState stored, defaulting to null when that key
        // is absent.
        title = new BundleParser(state).getString(Key.uiTitleOverride, null);

        // The inactive tab text colour is captured once, as the colour list's value for the empty
        // state, so setup can later recolour only the selected tab; if the tabs have no colour
        // list, a fixed fallback is used.
        final ColorStateList inactive = toolbarTabs.getTabTextColors();
        colorTabInactive = inactive != null ? inactive.getColorForState(new int[]{android.R.attr.state_empty}, 0) : 0xFF666666;

        // A positive height shows toolbarTop and makes it exactly that tall, for example 72 px
        // when the platform reports 72; a result of 0 means the dimension was not found, so the
        // spacer is hidden.
        int statusBarHeight = getStatusBarHeight(activity);
        if(statusBarHeight > 0) {
            toolbarTop.setVisibility (View.VISIBLE);
            ViewGroup.LayoutParams params = toolbarTop.getLayoutParams();
            params.height = statusBarHeight;
            toolbarTop.setLayoutParams(params);
        } else {
            toolbarTop.setVisibility (View.GONE);
        }

        // The observer is tied to the lifecycle owner, and each new state also overwrites the
        // stored title, so the title saved later is the latest one.
        UiState.active.observe(lifecycleOwner, this::applyTitle);
    }
    private void onBackClicked(final View view){
        activity.onBackPressed();
    }

    private void applyTitle (final UiState uiState){
        toolbar.setTitle(title = uiState.title);
    }

    /**
     * Looks up the platform dimension status_bar_height by name; getIdentifier returns 0 when it
     * does not exist, so this returns 0 instead of throwing.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * The view's layout params must be MarginLayoutParams or the cast throws ClassCastException;
     * only the top margin is changed.
     */
    public static void setViewTopMarginAsStatusBar(Context context, View view){
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = getStatusBarHeight(context);
        view.setLayoutParams(params);
    }

    void onPostCreate() {
        toolbar.setTitle(title);
    }
    void onSaveInstanceState (final Bundle state){
        state.putString(Key.uiTitleOverride.key, title);
    }

    void setHelperDrawer(final HelperDrawer helperDrawer) {
        this.helperDrawer = helperDrawer;
    }

    /**
     * UiState.active must hold a value and helperDrawer must be set, because both are used without
     * checks. A request that has a previous request counts as modal, and for a modal request the
     * navigation click is routed to the activity's onBackPressed after the drawer helper has
     * configured the toggle.
     */
    void setup(final ContentRequest request, final boolean drawerHomeAsBackPress) {
        final UiState uiState = UiState.active.getValue();
        final boolean isModal = request.getPrevious() != null;

        if(toolbar.getVisibility() != View.VISIBLE){
            toolbar.setVisibility(View.VISIBLE);
        }
        toolbar.setVisibility(uiState.toolbarVisible ? View.VISIBLE: View.GONE);

        if(drawerHomeAsBackPress){
            toolbar.getMenu().clear();
            toolbar.invalidate();
        }

        helperDrawer.setDrawerToggleBack (toolbar, isModal, uiState);
        if(isModal) toolbar.setNavigationOnClickListener(listenerBack);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setHomeButtonEnabled(true);
            // The up indicator is swapped for the forward icon only on API 17 and 18 with a
            // right-to-left layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (SystemUtils.isRTL(toolbar.getContext())) {
                    activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_forward2);
                }
            }
        }

        toolbar.setTitle(uiState.title);
        toolbar.setColors(uiState.colorToolbar, uiState.colorToolbarBackground);
        toolbarBackground.setBackgroundColor(uiState.colorToolbarBackground);

        toolbarTop.setBackgroundColor(uiState.colorToolbarBackground);
        toolbarTop.invalidate();

        // All tabs and tab listeners are removed on every call, so new content must add its tabs
        // after setup; selected tab text and the indicator use the toolbar colour, while
        // unselected text uses the colour captured in the constructor.
        toolbarTabs.setVisibility(uiState.toolbarTabs ? View.VISIBLE : View.GONE);
        toolbarTabs.setTabTextColors(colorTabInactive, uiState.colorToolbar);
        toolbarTabs.setSelectedTabIndicatorColor(uiState.colorToolbar);
        toolbarTabs.removeAllTabs();
        toolbarTabs.clearOnTabSelectedListeners();
    }
}

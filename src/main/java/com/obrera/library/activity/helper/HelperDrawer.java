/*
 * Connects the drawer's ExpandableListView to MainMenuViewModel. The constructor adds the header,
 * sets the adapter and click listeners, and registers a listener that rebuilds everything each
 * time the drawer opens, then runs a first refresh. Group clicks, child clicks and profile clicks
 * are all passed to the view model together with the activity. The static helpers find the
 * DrawerLayout on any activity and do nothing harmful for a null activity or a missing layout.
 * setDrawerToggleBack swaps the toolbar toggle and the lock mode as screens change.
 */
package com.obrera.library.activity.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.menu.ExpandableListViewAdapter;
import com.obrera.library.activity.fragment.menu.MainMenuViewModel;
import com.obrera.library.activity.fragment.settings.Settings;
import com.obrera.library.activity.fragment.user.Login;
import com.obrera.library.activity.helper.ui.UiState;
import com.obrera.library.application.Application;
import com.obrera.library.model.Menu;
import com.obrera.library.model.MenuGroup;
import com.obrera.library.model.User;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.widget.ProfileView;
import com.obrera.library.widget.Toolbar;

import java.util.Collections;

/**
 * The navigation drawer with the main menu (MainMenuViewModel through ExpandableListViewAdapter)
 * under its header: the logo in anonymous-only builds, else the user opening Settings, or sign-in.
 */
public class HelperDrawer {

    private final AppCompatActivity activity;
    private final MenuManager menuManager;
    private final DrawerLayout drawerLayout;
    private final ExpandableListView list;
    private final MainMenuViewModel viewModel;
    private final ExpandableListViewAdapter adapter;
    private final ProfileView profile;
    /**
     * Replaced on every profile refresh, and the previous target is disposed before a new one is
     * made.
     */
    private BitmapTarget profileIcon = null;
    /**
     * Created by setDrawerToggleBack and replaced on each call. It is kept so the old one can be
     * removed from the layout's listeners.
     */
    private ActionBarDrawerToggle toggle = null;

    HelperDrawer(AppCompatActivity activity, MenuManager menuManager) {
        this.activity = activity;
        this.menuManager = menuManager;
        this.drawerLayout = activity.findViewById(R.id.drawer_layout);
        this.list = activity.findViewById(R.id.main_menu_list);
        // ViewModelProvider scopes the view model to the activity, so the same instance survives
        // configuration changes.
        this.viewModel = new ViewModelProvider(activity, Application.getComponent().getViewModelFactory()).get(MainMenuViewModel.class);
        this.adapter = new ExpandableListViewAdapter(activity, viewModel.getData());
        // Inflated against the list for its layout parameters but not attached; addHeaderView adds
        // it.
        final View header = LayoutInflater.from(activity).inflate(R.layout.main_menu_header, list, false);
        profile = header.findViewById(R.id.main_menu_profile);
        // Exactly one of profile and logo is visible, chosen by useLogoHeader.
        profile.setVisibility(viewModel.useLogoHeader() ? View.GONE : View.VISIBLE);
        header.findViewById(R.id.main_menu_logo).setVisibility(viewModel.useLogoHeader() ? View.VISIBLE : View.GONE);
        list.addHeaderView(header);
        list.setAdapter(adapter);
        list.setOnGroupClickListener(this::onGroupClick);
        list.setOnChildClickListener(this::onChildClick);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                refresh();
            }
        });
        refresh();
    }

    private static DrawerLayout getDrawerLayout(Activity activity) {
        // Null for a null activity or for one without drawer_layout, and callers then skip the
        // drawer.
        return activity == null ? null : activity.findViewById(R.id.drawer_layout);
    }

    public static void lockDrawer(Activity activity) {
        final DrawerLayout layout = getDrawerLayout(activity);
        if (layout != null) {
            layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Closes the drawer, then runs the action once it is closed (at once if it is not open).
     */
    public static void closeDrawer(Activity activity, Runnable onClosed) {
        final DrawerLayout layout = getDrawerLayout(activity);
        if (layout == null || !layout.isDrawerOpen(GravityCompat.START)) {
            // With no drawer, or a drawer that is already closed, the action runs synchronously,
            // before this method returns.
            onClosed.run();
            return;
        }
        layout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                // The listener removes itself first, so the action runs once rather than on every
                // later closing.
                layout.removeDrawerListener(this);
                onClosed.run();
            }
        });
        layout.closeDrawer(GravityCompat.START);
    }

    boolean closeIfOpen() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return true;
        }
        return false;
    }

    private boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        final MenuGroup group = adapter.getGroup(groupPosition);
        final boolean expanded = parent.isGroupExpanded(groupPosition);
        // A group without a screen class is expandable. The view model is told with the group's
        // current expanded state, and returning false lets the list toggle it.
        if (group.fragmentClass == null) {
            viewModel.onItemClick(group, expanded, activity);
            return false;
        }
        // Groups with a screen class never expand by click, because true consumes the click. A
        // non-clickable one does nothing at all.
        if (group.isClickable()) {
            viewModel.onItemClick(group, expanded, activity);
        }
        return true;
    }

    private boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        final Menu menu = adapter.getChild(groupPosition, childPosition);
        // Every child click goes to the purchase handler, and true stops the list's default
        // handling.
        viewModel.onItemClickPurchase(menu, activity);
        return true;
    }

    private void refreshProfile() {
        final User user = viewModel.getLoggedIn();
        profile.setNameAndEmail(user == null ? activity.getString(R.string.sign_in) : user.name, user == null ? null : user.email);
        // The profile acts as a menu group with id 0 and no children: it opens Login when signed
        // out and Settings when signed in. The user is captured here, so the target follows the
        // last refresh.
        profile.setOnClickListener(v -> viewModel.onItemClick(new MenuGroup(0, null, Collections.emptyList(), user == null ? Login.class : Settings.class, true), false, activity));
        if (profileIcon != null) {
            profileIcon.dispose();
        }
        profileIcon = new BitmapTarget() {
            @Override
            public void onLoadSuccess(Bitmap bitmap) {
                profile.setImageProfile(bitmap);
            }
        };
        // getDimension returns pixels as a float, and the cast truncates, so 48.6 becomes 48.
        viewModel.getUserIcon(user, (int) activity.getResources().getDimension(R.dimen.profile_icon_size), profileIcon);
    }

    /**
     * Rebuilds the header and the menu, because the user, counts and the active screen change.
     */
    void refresh() {
        refreshProfile();
        // The data is fetched again each time, so new counts or a new active screen appear when
        // the drawer opens.
        adapter.setDataList(viewModel.getData());
        adapter.notifyDataSetChanged();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Only groups without a screen class are expanded, and only while the view model says
            // so. Nothing here collapses a group that is already open.
            if (adapter.getGroup(i).fragmentClass == null && viewModel.isPremiumGroupExpanded()) {
                list.expandGroup(i);
            }
        }
    }

    /**
     * A modal screen (one with a previous screen) shows Back and locks the drawer; a top screen
     * shows the drawer toggle, unless its UiState locks the drawer.
     */
    void setDrawerToggleBack(Toolbar toolbar, boolean isModal, UiState uiState) {
        if (toggle != null) {
            // Removed first; otherwise each screen change would leave one more old toggle
            // listening to the drawer.
            drawerLayout.removeDrawerListener(toggle);
        }
        toggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.setDrawerIndicatorEnabled(!isModal);
        // Matches the toggle icon to whether the drawer is currently open.
        toggle.syncState();
        // A top screen whose state is CloseLocked, such as LoginRemind, is locked too. A modal
        // screen is locked whatever its state.
        final boolean locked = isModal || uiState.drawerState == UiState.DrawerState.CloseLocked;
        drawerLayout.setDrawerLockMode(locked ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }
}

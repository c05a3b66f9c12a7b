/*
 * Holds one look for the toolbar and drawer and shares the current one through the static active
 * LiveData, which HelperUI sets when a screen is shown. Only title can change after construction.
 * The two short constructors fill in the standard toolbar colours, a visible toolbar with shadow,
 * and no tabs.
 */
package com.obrera.library.activity.helper.ui;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;

import com.obrera.library.R;

/**
 * How the toolbar and the drawer look for the screen shown. The active one is in {@link #active}.
 */
public class UiState {

    public enum DrawerState {
        Unlocked,
        CloseLocked
    }

    /**
     * setValue on it must happen on the main thread, and observers receive the latest state.
     */
    public static final MutableLiveData<UiState> active = new MutableLiveData<>();

    public final DrawerState drawerState;
    public final boolean toolbarVisible;
    public final int colorToolbarBackground;
    public final int colorToolbar;
    public final boolean toolbarShadow;
    public final boolean toolbarTabs;
    public String title = null;

    /**
     * The default look: an unlocked drawer and the visible standard toolbar without tabs.
     */
    public UiState(Context context) {
        this(context, DrawerState.Unlocked, true, R.color.ui_toolbar_background, R.color.ui_toolbar_foreground, true, false);
    }

    public UiState(Context context, DrawerState drawerState) {
        this(context, drawerState, true, R.color.ui_toolbar_background, R.color.ui_toolbar_foreground, true, false);
    }

    public UiState(Context context, DrawerState drawerState, boolean toolbarVisible,
                   @ColorRes int colorToolbarBackground, @ColorRes int colorToolbar,
                   boolean toolbarShadow, boolean toolbarTabs) {
        this.drawerState = drawerState;
        this.toolbarVisible = toolbarVisible;
        // Colour resource ids are resolved here, so these fields hold colour values, and a theme
        // change needs a new UiState.
        this.colorToolbarBackground = ContextCompat.getColor(context, colorToolbarBackground);
        this.colorToolbar = ContextCompat.getColor(context, colorToolbar);
        this.toolbarShadow = toolbarShadow;
        this.toolbarTabs = toolbarTabs;
    }
}

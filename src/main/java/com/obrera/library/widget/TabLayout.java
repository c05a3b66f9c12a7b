package com.obrera.library.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;

/**
 * The Material tab row, able to take its tabs from a pager adapter's page titles.
 */
public class TabLayout extends com.google.android.material.tabs.TabLayout {

    public TabLayout(final Context context) {
        super(context);
    }

    public TabLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * One tab per page, titled by the adapter; the tabs before are removed.
     */
    public void setTabsFromPagerAdapter(final PagerAdapter adapter) {
        removeAllTabs();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(newTab().setText(adapter.getPageTitle(i)), false);
        }
    }
}

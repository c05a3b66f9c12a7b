/*
 * Serves a fixed array of prebuilt views to a ViewPager instead of creating pages. instantiateItem
 * adds the stored view and returns its position as the page key, isViewFromObject maps that key
 * back into the array, and destroyItem removes the view again. Titles and icons are parallel
 * arrays indexed by position and may be null as a whole.
 */
package com.obrera.library.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewsPagerAdapter extends PagerAdapter {

    private View[] views = null;
    private String[] titles = null;
    private Drawable[] icons = null;

    /**
     * Leaves all arrays null; a subclass must call setup before the pager calls getCount, which
     * reads views.length.
     */
    protected ViewsPagerAdapter() {}

    public ViewsPagerAdapter(final View[] views, @Nullable final String[] titles) {
        setup(views, titles);
    }

    /**
     * Splits each tab into the three parallel arrays. For example, two tabs give arrays of length
     * 2, where index 1 holds the second tab's content, title and icon (the icon may be null).
     */
    public ViewsPagerAdapter(final TabConfig[] tabs) {
        final View[] views = new View[tabs.length];
        final String[] titles = new String[tabs.length];
        final Drawable[] icons = new Drawable[tabs.length];
        for (int i = 0; i < tabs.length; i++){
            TabConfig tab = tabs[i];
            views[i] = tab.content;
            titles[i] = tab.title;
            icons[i] = tab.icon;
        }
        setup(views, titles, icons);
    }
    public ViewsPagerAdapter(final List<TabConfig> tabs) {
        // Passing an empty array lets toArray allocate one sized to the list.
        this(tabs.toArray(new TabConfig[0]));
    }

    /**
     * Without icons, getPageIcon returns null for every position.
     */
    protected void setup(final View[] views, @Nullable final String[] titles){
        setup(views, titles, null);
    }
    /**
     * The arrays are stored as given. titles and icons, when present, must be at least as long as
     * views, because they are indexed by the same position.
     */
    protected void setup(final View[] views, @Nullable final String[] titles, @Nullable final Drawable[] icons){
        this.views = views;
        this.titles = titles;
        this.icons = icons;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        // The object key is not used; the view is found by position alone.
        container.removeView(views[position]);
    }

    @Override
    public int getCount() {
        return views.length;
    }

    @Override
    public @Nullable
    CharSequence getPageTitle(int position) {
        if (titles == null){
            return null;
        }
        return titles[position];
    }
    @Nullable
    public Drawable getPageIcon(int position) {
        if (icons == null){
            return null;
        }
        return icons[position];
    }

    protected View getView(final int position) {
        return views[position];
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Android's addView throws if the view already has a parent, so each stored view can be in
        // only one container at a time. The returned Integer is the key that isViewFromObject
        // casts back.
        container.addView(views[position]);
        return position;
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return views[((Integer)object)] == view;
    }

    /**
     * PagerAdapter has no such callback, so a page-change listener must call this. Only views
     * implementing ViewOnPageSelected are notified.
     */
    public void onPageSelected(int position) {
        final View view = getView(position);
        if(view instanceof ViewOnPageSelected){
            ((ViewOnPageSelected)view).onPageSelected();
        }
    }


    public interface ViewOnPageSelected {
        void onPageSelected();
    }
    /**
     * Bundles one page: an optional icon, a title and its content view.
     */
    public static class TabConfig{
        @Nullable
        public final Drawable icon;
        public final String title;
        public final View content;

        public TabConfig(Context context, @StringRes int titleRes, @NonNull View content) {
            this(context.getString(titleRes), content);
        }
        public TabConfig(@NonNull String title, @NonNull View content) {
            this(null, title, content);
        }
        public TabConfig(@Nullable Drawable icon, @NonNull String title, @NonNull View content) {
            this.icon = icon;
            this.title = title;
            this.content = content;
        }
    }
}

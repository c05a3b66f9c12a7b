/*
 * A ViewPager adapter with one RecyclerView page per root category. Each page is created on first
 * use and kept in the pages array. setCategory loads what a page shows through CatalogLoader, puts
 * a new CatalogAdapter on the page, remembers a non-root choice in active and emits the shown
 * category on categoryChanged. saveState and restoreState carry a page's scroll position through
 * its layout manager. destroy releases the bitmap targets, detaches every page's adapter and
 * completes the subject.
 */
package com.obrera.library.widget.editor.catalog.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.CatalogCategory;
import com.obrera.library.model.manager.CatalogCategoryManager;
import com.obrera.library.model.manager.ItemManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.ads.AdsManager;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.widget.editor.catalog.CatalogLoader;
import com.obrera.library.widget.editor.helper.HelperEditorDragItem;

import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * One page per top catalog category. Each page is a grid of the category it shows at the moment:
 * its root, or a subcategory the user walked into.
 */
public class CatalogPagerAdapter extends PagerAdapter {

    /**
     * The column count of every grid. CatalogAdapter's span size decides how many of these columns
     * a position takes.
     */
    private static final int SPAN_COUNT = 2;

    private final FragmentActivity activity;
    private final List<CatalogCategory> categories;
    private final CatalogCategoryManager catalogCategoryManager;
    private final AdsManager adsManager;
    private final HelperEditorDragItem helperEditorDragItem;
    private final ApplicationConfiguration configuration;
    private final CatalogLoader catalogLoader;
    /**
     * One bitmap target manager is shared by every page's adapter and is destroyed in destroy.
     */
    private final BitmapTargetManager bitmapTargetManager = new BitmapTargetManager();
    /**
     * A PublishSubject replays nothing, so a subscriber sees only the categories shown after it
     * subscribed.
     */
    private final PublishSubject<CatalogCategory> categoryChanged = PublishSubject.create();

    private final RecyclerView[] pages;
    /**
     * Index-aligned with categories and pages. A null entry means the page shows its root
     * category.
     */
    private final CatalogCategory[] active;

    public CatalogPagerAdapter(final FragmentActivity activity, final List<CatalogCategory> categories,
                               final CatalogCategoryManager catalogCategoryManager, final AdsManager adsManager,
                               final HelperEditorDragItem helperEditorDragItem, final ApplicationConfiguration configuration,
                               final CatalogLoader catalogLoader) {
        this.activity = activity;
        this.categories = categories;
        this.catalogCategoryManager = catalogCategoryManager;
        this.adsManager = adsManager;
        this.helperEditorDragItem = helperEditorDragItem;
        this.configuration = configuration;
        this.catalogLoader = catalogLoader;
        this.pages = new RecyclerView[categories.size()];
        this.active = new CatalogCategory[categories.size()];
    }

    /**
     * Items take one column, category rows and separators the whole row.
     */
    public static GridLayoutManager createLayoutManager(final Context context, final RecyclerView recyclerView) {
        final GridLayoutManager layoutManager = new GridLayoutManager(context, SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(final int position) {
                // The adapter is read at layout time, so the lookup follows whichever adapter is
                // attached now. Any other adapter, or none, gives every position one column.
                // Math.max lifts a span of 0 or less to 1. With SPAN_COUNT 2, a span of 2 fills
                // the row and a returned 0 becomes 1.
                final RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
                return adapter instanceof CatalogAdapter ? Math.max(1, ((CatalogAdapter) adapter).getSpanSize(position)) : 1;
            }
        });
        return layoutManager;
    }

    /**
     * The page is cached, so instantiateItem, setCategory and restoreState all work on the same
     * RecyclerView for a position.
     */
    private RecyclerView getPage(final int position) {
        RecyclerView page = pages[position];
        if (page == null) {
            page = pages[position] = new RecyclerView(activity);
            page.setLayoutManager(createLayoutManager(activity, page));
        }
        return page;
    }

    public Observable<CatalogCategory> categoryChanged() {
        return categoryChanged;
    }

    public CatalogCategory getRootCategory(final int position) {
        return categories.get(position);
    }

    public CatalogCategory getActiveCategory(final ViewPager viewPager, final int position) {
        // An out-of-range position gives null. Otherwise the result is the remembered subcategory,
        // or the root when none is remembered. The viewPager argument is not read.
        if (position < 0 || position >= categories.size()) {
            return null;
        }
        return active[position] != null ? active[position] : categories.get(position);
    }

    /**
     * Shows the category on the page; null goes back to the page's root.
     */
    public void setCategory(final ViewPager viewPager, final int position, final CatalogCategory category,
                            final UserManager userManager, final ItemManager itemManager,
                            final CatalogAdapter.OnItemClickListener listener) {
        if (position < 0 || position >= categories.size()) {
            return;
        }
        // With a null category the root is loaded and active[position] is cleared. For example,
        // setCategory(viewPager, p, null, ...) shows categories.get(p), and getActiveCategory then
        // returns that root. What is stored is the loaded result, not the argument.
        final CatalogCategory shown = catalogLoader.loadActive(category == null ? categories.get(position) : category);
        active[position] = category == null ? null : shown;

        final List<Object> list = catalogLoader.loadForCategoryLayout(shown);
        // flat is true only when the shown category's layout is CategoriesAndSubcategories. The
        // next flag is always false for pager pages.
        final boolean flat = catalogCategoryManager.getLayout(shown) == CatalogCategoryManager.CategoryLayout.CategoriesAndSubcategories;
        getPage(position).setAdapter(CatalogAdapter.create(activity, configuration, list, bitmapTargetManager,
                helperEditorDragItem, itemManager, userManager, catalogCategoryManager, adsManager, flat, false, listener));

        // The category is emitted after the new adapter is attached, so a subscriber that reads
        // the page sees its new contents.
        categoryChanged.onNext(shown);
    }

    public Parcelable saveState(final ViewPager viewPager, final int position) {
        // A page that was never created, or a position out of range, has no state to save and
        // gives null.
        if (position < 0 || position >= pages.length || pages[position] == null) {
            return null;
        }
        final RecyclerView.LayoutManager layoutManager = pages[position].getLayoutManager();
        return layoutManager == null ? null : layoutManager.onSaveInstanceState();
    }

    public void restoreState(final ViewPager viewPager, final int position, final Parcelable state) {
        if (state == null || position < 0 || position >= pages.length) {
            return;
        }
        // getPage creates the page when needed, so a state can be restored before the page is
        // first shown.
        final RecyclerView.LayoutManager layoutManager = getPage(position).getLayoutManager();
        if (layoutManager != null) {
            layoutManager.onRestoreInstanceState(state);
        }
    }

    public void destroy() {
        bitmapTargetManager.destroy();
        for (RecyclerView page : pages) {
            if (page != null) {
                page.setAdapter(null);
            }
        }
        // After onCompleted the subject passes nothing further, so a later setCategory still loads
        // the page but no subscriber hears of it.
        categoryChanged.onCompleted();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
        final RecyclerView page = getPage(position);
        // A cached page may still be attached. Adding a view that already has a parent throws, so
        // the page is added only when it has none.
        if (page.getParent() == null) {
            container.addView(page);
        }
        return page;
    }

    @Override
    public void destroyItem(@NonNull final ViewGroup container, final int position, @NonNull final Object object) {
        // The page is only detached. It stays in pages with its adapter, and instantiateItem later
        // adds the same view back.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull final View view, @NonNull final Object object) {
        // instantiateItem returns the page view itself as the key, so comparing identity is
        // enough.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        return categories.get(position).getTitle();
    }
}

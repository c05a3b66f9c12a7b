/*
 * A popup panel shows the editor's catalog as one ViewPager page per top-level category, each with
 * a matching tab whose icon loads asynchronously and is tinted by whether its page is current.
 * Page selection, tab reselection and the adapter's category stream all lead to onPageChanged or
 * onCategoryChanged. These clear each page's chosen category, reapply any pending restored state,
 * and set the title, with a link to the parent category. Item clicks show info, start a premium
 * purchase or add the item to the editor, and category clicks jump to that category's page. Search
 * mode hides tabs and pager, and the pin toggle switches top margin, background and closability.
 */
package com.obrera.library.widget.editor.catalog;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.dialog.iteminfo.ItemInfo;
import com.obrera.library.activity.helper.HelperPayment;
import com.obrera.library.activity.helper.HelperUI;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.CatalogCategory;
import com.obrera.library.model.manager.CatalogCategoryManager;
import com.obrera.library.model.manager.ItemManager;
import com.obrera.library.model.manager.SearchManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.ads.AdsManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEventEditor;
import com.obrera.library.model.manager.statistics.events.StatisticsEventPurchase;
import com.obrera.library.services.Key;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.utility.BundleBuilder;
import com.obrera.library.services.utility.BundleParser;
import com.obrera.library.widget.ViewPagerCompat;
import com.obrera.library.widget.drawable.DrawableUtils;
import com.obrera.library.widget.drawable.Placeholder;
import com.obrera.library.widget.editor.catalog.adapter.CatalogAdapter;
import com.obrera.library.widget.editor.catalog.adapter.CatalogPagerAdapter;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.helper.HelperEditorDragItem;
import com.obrera.library.widget.popupview.PopupView;

import java.util.List;

import javax.inject.Inject;

public class CatalogView extends PopupView {

    @Inject
    protected CatalogCategoryManager catalogCategoryManager;
    @Inject
    protected ItemManager itemManager;
    @Inject
    protected SearchManager searchManager;
    @Inject
    protected ApplicationConfiguration configuration;
    @Inject
    protected CatalogLoader catalogLoader;
    @Inject
    protected HelperPayment helperPayment;
    @Inject
    protected DialogLauncher dialogLauncher;
    @Inject
    protected HelperEditorDragItem helperEditorDragItem;
    @Inject
    protected UserManager userManager;
    @Inject
    protected AdsManager adsManager;

    private final HelperEditor helperEditor;
    /**
     * Holds the BitmapTarget callbacks for tab icons and is shared with the search. It is
     * destroyed in dispose.
     */
    private final BitmapTargetManager bitmapTargetManager = new BitmapTargetManager();

    private final ViewPager viewPager;
    private final TabLayout tabLayout;

    private final CatalogPagerAdapter adapter;
    private final CatalogSearch search;
    private final CatalogSearchFieldView viewSearchField;
    /**
     * Top margin used while the panel is not pinned.
     */
    private final int appBarHeight;
    private CatalogAdapter.OnItemClickListener itemClickListener;

    /**
     * Stays false until the task posted at the end of the constructor runs, so onPageChanged and
     * resetTabIcons do nothing before then and setState parks its values in the two fields below.
     */
    private boolean initialized = false;
    /**
     * Category id from setState that waits for onPageChanged; it is cleared once applied.
     */
    private Long stateCategory = null;
    /**
     * List state from setState that waits for onPageChanged; it is cleared once applied.
     */
    private Parcelable stateListView = null;
    private boolean pinEnabled = false;

    public CatalogView(FragmentActivity activity, boolean catalog3d, HelperEditor helperEditor) {
        super(activity);

        Application.getComponent().inject(this);

        appBarHeight = HelperUI.getAppBarHeight(activity);
        this.helperEditor = helperEditor;

        catalogLoader.setFor3D(catalog3d);

        final FrameLayout parent = new FrameLayout(activity);

        // -1 is MATCH_PARENT; the empty View is added first, so it lies under the pager in the
        // FrameLayout.
        parent.addView(new View(activity), new FrameLayout.LayoutParams(-1, -1));

        viewPager = new ViewPagerCompat(activity);
        parent.addView(viewPager);

        viewSearchField = new CatalogSearchFieldView(activity, helperEditorDragItem);
        addHeaderView(viewSearchField);

        setContentView(parent, true);

        tabLayout = getViewTabLayout();
        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {

            // Reselecting the current tab reruns the selection logic and onPageChanged, which
            // clears the chosen category on every page.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                super.onTabSelected(tab);

                CatalogView.this.onPageChanged(true);
            }
        });

        // Keeps the selected tab in step when the user swipes pages.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // The categories returned for a null parent; each gets one page in the adapter and one tab
        // below, in the same order.
        final List<CatalogCategory> categories = catalogCategoryManager.getChildren(null);

        // One placeholder is shared by all tabs until their own icons arrive.
        final Drawable loadingDrawable = Placeholder.create(getContext(), Placeholder.Type.Small24);

        adapter = new CatalogPagerAdapter(activity, categories, catalogCategoryManager, adsManager, helperEditorDragItem, configuration, catalogLoader);

        viewPager.setAdapter(adapter);
        adapter.categoryChanged().subscribe(new RxSubscriberSafe<CatalogCategory>() {
            @Override
            public void onNext(CatalogCategory catalogCategory) {
                onCategoryChanged();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                CatalogView.this.onPageChanged(true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Tabs are added in category order, so tab index a matches page a, which resetTabIcons,
        // getState and setState rely on.
        for (final CatalogCategory category : categories) {

            final TabLayout.Tab tab = tabLayout.newTab().setIcon(loadingDrawable);
            tabLayout.addTab(tab);

            catalogCategoryManager.getIcon(category.getIcon(), bitmapTargetManager.register(new BitmapTarget() {
                @Override
                public void onLoadSuccess(Bitmap bitmap) {
                    // The bitmap is wrapped with a fixed intrinsic size, so the tab shows it at
                    // the dimension's size whatever its pixel size. It is tinted with null here,
                    // and resetTabIcons then applies the active or inactive color.
                    final int size = getResources().getDimensionPixelSize(R.dimen.catalog_category_image_size);
                    tab.setIcon(DrawableUtils.INSTANCE.tint(new BitmapDrawable(getResources(), bitmap) {
                        @Override
                        public int getIntrinsicHeight() {
                            return size;
                        }

                        @Override
                        public int getIntrinsicWidth() {
                            return size;
                        }
                    }, null));

                    resetTabIcons();
                }
            }));
        }

        // Must be set before setupPin, which casts getLayoutParams() to FrameLayout.LayoutParams.
        setLayoutParams(new FrameLayout.LayoutParams(-1, -1));

        // The same listener is handed to the search here and to every page through setCategory.
        itemClickListener = createItemClickListener();
        search = setupSearch(parent, itemClickListener);

        setupPin(true);
        setButtonCloseVisible(false);
        // Posting delays initialization until after construction; markInitialized then runs
        // onPageChanged(false), so the first page is set up without a statistics event.
        post(this::markInitialized);
    }

    /**
     * Item clicks take precedence over category clicks. A non-null lockedSource means the item is
     * locked, so a purchase event is logged and a premium purchase is requested for its id.
     * Otherwise the item is added, tagged by whether search is on. A category click first leaves
     * search, cancelling it, then logs the category and jumps to it.
     */
    private void handleItemClick(CatalogAdapter.CatalogAdapterItem adapterItem, StatisticsEventPurchase.Source lockedSource, boolean infoAction) {
        if (adapterItem.item != null) {
            if (infoAction) {
                ItemInfo.show(dialogLauncher, adapterItem.item);
            } else {
                if (lockedSource != null) {
                    StatisticsEventPurchase.INSTANCE.purchase(lockedSource, null);
                    helperPayment.requestPremiumPurchase(lockedSource, adapterItem.item.id);
                } else {
                    helperEditor.addItem(adapterItem.item, null, search.isEnabled() ? StatisticsEventEditor.ItemAddSource.catalog_search_click : StatisticsEventEditor.ItemAddSource.catalog_click);
                }
            }
        } else if (adapterItem.category != null) {
            if (search.isEnabled()) {
                setSearchVisible(false, true);
            }
            helperEditor.helperStatistics.editorCatalogCategory(adapterItem.category);
            gotoCategory(adapterItem.category);
        }
    }

    private CatalogAdapter.OnItemClickListener createItemClickListener() {
        return this::handleItemClick;
    }

    private void markInitialized() {
        initialized = true;

        onPageChanged(false);
    }

    private void onTitleCategoryClicked(CatalogCategory category, View v) {
        setActiveCategory(category);

        helperEditor.helperStatistics.editorCatalogCategory(category);
    }

    /**
     * May return null; callers check it.
     */
    private CatalogCategory getActiveCategory() {
        return adapter.getActiveCategory(viewPager, viewPager.getCurrentItem());
    }

    private int getIconColor(boolean active) {
        return ContextCompat.getColor(getContext(), active ? R.color.catalog_icon_active : R.color.catalog_icon);
    }

    /**
     * Finds the category's ancestor at level 0 and does nothing if there is none. The page is
     * switched first so setActiveCategory acts on the new current page. A root category that has
     * subcategories shows the root itself; any other category is shown directly.
     */
    private void gotoCategory(CatalogCategory category) {
        final CatalogCategory rootCategory = catalogCategoryManager.getParent(category, 0);

        if (rootCategory == null) {
            return;
        }

        for (int a = 0; a < adapter.getCount(); a++) {
            if (adapter.getRootCategory(a).getId() == rootCategory.getId()) {
                viewPager.setCurrentItem(a);

                setActiveCategory(catalogCategoryManager.isRootCategoryWithSubcategories(category) ? rootCategory : category);

                onCategoryChanged();

                break;
            }
        }
    }

    private void onSearchCloseClicked(View view) {
        setSearchVisible(false, true);
    }

    private void onPinClicked(View view) {
        setupPin(!pinEnabled);
    }

    private void onSearchClicked(View view) {
        setSearchVisible(true, false);
    }

    /**
     * The title is empty when no category is active. It is clickable only when a parent exists,
     * and a click opens that parent and logs it.
     */
    private void onCategoryChanged() {
        final CatalogCategory category = getActiveCategory();
        final CatalogCategory parentCategory = catalogCategoryManager.getParentForCatalogView(category);

        setTitle(
                category == null ? "" : category.getTitle(),
                category == null || parentCategory == null ? null : (v) -> onTitleCategoryClicked(parentCategory, v)
        );
    }

    /**
     * Skipped before initialization; markInitialized calls it once that is done.
     */
    private void onPageChanged(boolean statistics) {
        if (!initialized) {
            return;
        }

        /* remove any active category */
        for (int a = 0; a < adapter.getCount(); a++) {
            adapter.setCategory(viewPager, a, null, userManager, itemManager, itemClickListener);
        }

        resetTabIcons();

        /* we had category saved. and current page is correct now */
        if (stateCategory != null) {
            setActiveCategory(stateCategory);

            stateCategory = null;
        }

        /* restore saved list state if any */
        if (stateListView != null) {
            adapter.restoreState(viewPager, viewPager.getCurrentItem(), stateListView);

            stateListView = null;
        }

        onCategoryChanged();

        if (statistics) {
            helperEditor.helperStatistics.editorCatalogCategory(getActiveCategory());
        }
    }

    /**
     * Tabs are looked up by page index; a missing tab is skipped.
     */
    private void resetTabIcons() {
        if (!initialized) {
            return;
        }
        /* update tabs icons */
        final int pageActive = viewPager.getCurrentItem();

        for (int a = 0; a < adapter.getCount(); a++) {
            final TabLayout.Tab tab = tabLayout.getTabAt(a);

            if (tab != null) {
                DrawableUtils.INSTANCE.tint(tab.getIcon(), getIconColor(a == pageActive));
            }
        }
    }

    private void setActiveCategory(long id) {
        setActiveCategory(catalogCategoryManager.getCategory(id));
    }

    private void setActiveCategory(CatalogCategory category) {
        adapter.setCategory(viewPager, viewPager.getCurrentItem(), category, userManager, itemManager, itemClickListener);
    }

    /**
     * The pager copies the tab bar's visibility, so both hide together in search mode, and buttons
     * 0 and 1 hide with them. Closing search rebuilds the title and the pin button. onSearchClosed
     * runs only when cancel is true, and setEnabled runs only when the state actually changes.
     */
    private void setSearchVisible(boolean visible, boolean cancel) {
        tabLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
        viewPager.setVisibility(tabLayout.getVisibility());

        setButtonAdditionalVisible(0, !visible);
        setButtonAdditionalVisible(1, !visible);

        if (visible) {
            setTitle(null, this::onSearchCloseClicked);
        } else {
            onCategoryChanged();
            setupPin(pinEnabled);
        }

        if (cancel) {
            search.onSearchClosed();
        }

        if (search.isEnabled() != visible) {
            search.setEnabled(visible);
        }
    }

    /**
     * Pinned means top margin 0, and unpinned means a margin of appBarHeight. Background and
     * closability follow the flag, and button 1 shows the matching icon and toggles it.
     */
    private void setupPin(boolean pin) {
        pinEnabled = pin;

        FrameLayout.LayoutParams paramsLayout = (FrameLayout.LayoutParams) getLayoutParams();
        paramsLayout.topMargin = pinEnabled ? 0 : appBarHeight;
        setLayoutParams(paramsLayout);

        setBackground(pin);
        setCanClose(pin);
        setButtonCloseVisible(false);

        setupButtonAdditional(1, pinEnabled ? R.drawable.icon_pin : R.drawable.icon_pin_off, this::onPinClicked);
    }

    private CatalogSearch setupSearch(FrameLayout parentView, CatalogAdapter.OnItemClickListener clickListener) {
        // Button 0 opens search; setupPin uses button 1.
        setupButtonAdditional(0, R.drawable.icon_search, this::onSearchClicked);

        return new CatalogSearch(searchManager, viewSearchField, parentView, bitmapTargetManager, catalogLoader, clickListener, helperEditor.helperStatistics);
    }

    @Override
    public void dispose() {
        // The search is torn down first, then icon loading and the adapter, and the base class
        // last.
        search.dispose();
        search.onSearchClosed();

        bitmapTargetManager.destroy();
        adapter.destroy();

        super.dispose();
    }

    /**
     * Stores the tab position, the category id only when its parent id is not 0, the current
     * page's list state and the pin flag; setState reads the same keys.
     */
    public Bundle getState() {
        final CatalogCategory category = getActiveCategory();

        BundleBuilder builder = new BundleBuilder();

        builder.set(Key.tab, tabLayout.getSelectedTabPosition());

        if (category != null && category.getParentId() != 0) {
            builder.set(Key.category, category.getId());
        }

        builder.set(Key.view, adapter.saveState(viewPager, viewPager.getCurrentItem()));
        builder.set(Key.pin, pinEnabled);

        return builder.build();
    }

    /**
     * Read by CatalogViewHelper when it decides how to dispose.
     */
    boolean isPinned() {
        return pinEnabled;
    }

    public void onRequestOpen() {
        helperEditor.helperStatistics.editorCatalog();

        final CatalogCategory category = getActiveCategory();
        if (category != null) {
            helperEditor.helperStatistics.editorCatalogCategory(category);
        }
    }

    /**
     * Saves the current list state, sets the same category again to rebuild the page, then
     * restores the state so the position is kept. Search mode is reapplied without cancelling it.
     */
    public void refreshData() {
        Parcelable state = adapter.saveState(viewPager, viewPager.getCurrentItem());
        setActiveCategory(getActiveCategory());
        adapter.restoreState(viewPager, viewPager.getCurrentItem(), state);

        setSearchVisible(search.isEnabled(), false);
    }

    /**
     * If the saved tab index has no tab, nothing else is restored, including pin. Selecting the
     * tab moves the pager through the tab listener, so the current item below already points to
     * the restored page.
     */
    public void setState(Bundle state) {

        final BundleParser parser = new BundleParser(state);

        final TabLayout.Tab tab = tabLayout.getTabAt(parser.get(Key.tab, 0));
        if (tab == null) {
            return;
        }
        tab.select();

        if (parser.contains(Key.category)) {
            // The 0 default is never used here, because the key is known to be present. The id
            // was stored as a long, so it is read back as one.
            long category = parser.get(Key.category, 0L);

            if (initialized) {
                setActiveCategory(category);
            } else {
                stateCategory = category;
            }
        }

        // May be null when the bundle has no list state.
        Parcelable stateList = parser.getParcelable(Key.view, null);
        if (initialized) {
            adapter.restoreState(viewPager, viewPager.getCurrentItem(), stateList);
        } else {
            stateListView = stateList;
        }

        // Pin defaults to off when the key is absent.
        setupPin(parser.get(Key.pin, false));
    }
}

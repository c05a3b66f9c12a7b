/*
 * Abstract gallery fragment: a subclass names the record type and the title, and this class shows
 * that type's feed in a grid, fetching one page at a time from GalleryRecordManager. The field
 * next serves both as the cursor for the next page and as the token of the request in flight, and
 * the loading flag keeps a second request from starting meanwhile. onActivityCreated either brings
 * back the list that onDestroyView stored in GalleryListCache or starts from the first page. The
 * sort and category menu listeners are handed this fragment.
 */
package com.obrera.library.activity.fragment.gallery;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.FragmentController;
import com.obrera.library.activity.helper.ui.HasUiState;
import com.obrera.library.activity.helper.ui.UiState;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.GalleryRecordManager;
import com.obrera.library.model.manager.ImageManager;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;
import com.obrera.library.services.Key;
import com.obrera.library.services.menu.MenuBuilder;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.utility.BundleParser;
import com.obrera.library.widget.GridRecyclerView;

import javax.inject.Inject;

/**
 * The public gallery: a grid of the server's feed of one record type, page after page as the user
 * scrolls. Sorting and the tag filter are in the menu. Opening a record and coming back keeps the
 * list (GalleryListCache) and the place.
 */
public abstract class Gallery extends FragmentController implements HasUiState {

    @Inject
    protected GalleryRecordManager manager;
    @Inject
    protected ImageManager imageManager;
    @Inject
    protected MenuManager menuManager;
    @Inject
    protected BuiltInDataManager builtInDataManager;
    @Inject
    protected UserManager userManager;
    @Inject
    protected ApplicationConfiguration applicationConfiguration;
    @Inject
    protected MenuItemListenerGallerySort menuItemListenerGallerySort;
    @Inject
    protected MenuItemListenerGalleryCategory menuItemListenerGalleryCategory;
    @Inject
    protected StatisticsManager statisticsManager;
    @Inject
    protected MessageManager messageManager;
    @Inject
    protected GalleryListCache cache;

    private GridRecyclerView list = null;
    private GalleryAdapter adapter = null;
    /**
     * Filter of the page to fetch next; null means there is nothing more to fetch. This class
     * replaces it but never changes it, so its identity tells whether a response is still wanted.
     */
    private GalleryRecordManager.ListFilter next = null;
    /**
     * True while a page request is outstanding; loadNext does nothing in the meantime.
     */
    private boolean loading = false;

    protected abstract GalleryRecordManager.GalleryRecordType getType();

    @StringRes
    protected abstract int getTitle();

    @Override
    protected void initialize(@NonNull ApplicationComponent component) {
        component.inject(this);
    }

    @Override
    public UiState getUiState(Context context) {
        final UiState state = new UiState(context);
        state.title = context.getString(getTitle());
        return state;
    }

    private GalleryRecordManager.ListFilter getInitialFilter() {
        // A filter bundle in the arguments wins. Otherwise the subclass's type is used, sorted by
        // date, with no page and no tag.
        final Bundle filter = new BundleParser(getArguments()).getBundle(Key.filter, null);
        return filter != null ? GalleryRecordManager.ListFilter.fromBundle(filter)
                : new GalleryRecordManager.ListFilter(getType(), GalleryRecordManager.SortBy.date, null, null);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        final View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        list = view.findViewById(R.id.list);
        list.setContentBundle(getArguments());
        adapter = new GalleryAdapter(list, imageManager, bitmapTargetManager, getInitialFilter(), getClass());
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Asks for more once the last visible item is among the final four; with 20 items,
                // position 16 or later triggers it. Repeated scroll events are harmless, because
                // loadNext returns while loading or after the last page.
                if (list.getLayoutManager().findLastVisibleItemPosition() >= adapter.getItemCount() - 4) {
                    loadNext();
                }
            }
        });
        return view;
    }

    @Override
    protected void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu();
        // The menu listeners are given this fragment to act on.
        menuItemListenerGallerySort.setGallery(this);
        menuItemListenerGalleryCategory.setGallery(this);
        final GalleryListCache.Record cached = cache.consume(adapter.getListFilter().type);
        // Only Back from a record (its request carries the scroll position) shows the kept list.
        if (cached != null && !cached.items.isEmpty() && new BundleParser(getArguments()).contains(Key.current)) {
            // The kept filter tells where the list goes on (none after its last page).
            final GalleryRecordManager.ListFilter filter = cached.listFilter;
            // The adapter keeps the filter without its page cursor, as after setListFilter, so the
            // menu reads the current sort and tag from it.
            adapter.setListFilter(new GalleryRecordManager.ListFilter(filter.type, filter.sortBy, null, filter.tagId));
            adapter.setItems(cached.items);
            next = filter.nextPage == null ? null : filter;
            list.restoreScrollPosition(getArguments());
        } else {
            // Any other case, such as a first opening or an empty kept list, starts from the first
            // page.
            setListFilter(adapter.getListFilter());
        }
    }

    @Override
    protected MenuBuilder createMenuBuilder(Menu menu, MenuInflater menuInflater) {
        return new MenuBuilder(menuInflater, menu, R.menu.gallery)
                .item(R.id.action_sort_date).build(menuItemListenerGallerySort)
                .item(R.id.action_sort_popular).build(menuItemListenerGallerySort)
                .item(R.id.action_category_all).setVisible(adapter.getListFilter().tagId != null).build(menuItemListenerGalleryCategory);
    }

    GalleryRecordManager.ListFilter getListFilter() {
        return adapter.getListFilter();
    }

    /**
     * Lists the feed again from its first page, by the filter.
     */
    void setListFilter(GalleryRecordManager.ListFilter filter) {
        adapter.setListFilter(filter);
        // The items are emptied, and next becomes a new first-page filter object. A response for
        // the old filter then fails the identity check in loadNext and is dropped.
        adapter.setItems(new java.util.ArrayList<>());
        next = new GalleryRecordManager.ListFilter(filter.type, filter.sortBy, null, filter.tagId);
        // Cleared so the first page is requested at once, even while a request for the old filter
        // is still outstanding.
        loading = false;
        loadNext();
        final android.app.Activity activity = getActivity();
        if (activity != null) {
            // Rebuilds the menu so the all-categories item follows the new tag.
            activity.invalidateOptionsMenu();
        }
    }

    private void loadNext() {
        // This captured object is compared with next when the response arrives.
        final GalleryRecordManager.ListFilter filter = next;
        if (loading || filter == null) {
            return;
        }
        loading = true;
        manager.getPage(filter).subscribe(new RxSubscriberSafe<GalleryRecordManager.Page>() {
            @Override
            public void onNext(GalleryRecordManager.Page page) {
                // Dropped if the view was destroyed (the adapter is null) or if next was replaced
                // since the request, for example by a new sort.
                if (adapter == null || next != filter) {
                    return;
                }
                // The page's next filter becomes the cursor; null there means the last page has
                // been loaded.
                next = page.next;
                adapter.appendItems(page.records);
            }

            @Override
            public void onCompleted() {
                loading = false;
            }

            @Override
            public void onErrorSafe(Throwable e) {
                // next stays as it was, so the next scroll near the end asks for the same page
                // again.
                loading = false;
                messageManager.queue(e);
            }
        });
    }

    /**
     * The list is kept for Back from a record, with the filter of its next page.
     */
    @Override
    protected void onDestroyView() {
        if (adapter != null) {
            final GalleryRecordManager.ListFilter filter = adapter.getListFilter();
            // The adapter's filter is swapped for the next-page cursor, or for a page-less filter
            // when nothing is left. onActivityCreated reads this back as the kept filter, and a
            // page-less one ends loading.
            adapter.setListFilter(next != null ? next : new GalleryRecordManager.ListFilter(filter.type, filter.sortBy, null, filter.tagId));
            cache.set(filter.type, adapter);
        }
        // Cleared so that responses arriving after the view is gone are dropped in loadNext.
        adapter = null;
        list = null;
        super.onDestroyView();
    }
}

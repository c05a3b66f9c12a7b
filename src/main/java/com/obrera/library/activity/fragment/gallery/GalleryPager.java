/*
 * Shows gallery records one per page in a ViewPager and keeps the options menu and screen title in
 * step with the page on screen. The list filter and starting record id come from the fragment
 * arguments. onCreateView builds the pager and its adapter, and onActivityCreated then starts
 * load, which fetches pages into the shared records list until the starting record appears. Each
 * page change runs onRecordSelected, which hands the current record to the two injected menu
 * listeners, rebuilds the menu and publishes a new UiState.
 */
package com.obrera.library.activity.fragment.gallery;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.FragmentController;
import com.obrera.library.activity.fragment.projects.Project2D;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.activity.helper.ui.HasUiState;
import com.obrera.library.activity.helper.ui.UiState;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.model.GalleryRecord;
import com.obrera.library.model.manager.FavoriteManager;
import com.obrera.library.model.manager.GalleryRecordManager;
import com.obrera.library.model.manager.ImageManager;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.services.Key;
import com.obrera.library.services.menu.MenuBuilder;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.utility.BundleBuilder;
import com.obrera.library.services.utility.BundleParser;
import com.obrera.library.widget.GalleryRecordView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The gallery records one by one, from the list they were opened from (Key.filter, Key.id). A
 * project record opens read-only in the editor; the menu adds the record to the favourites or
 * saves its image.
 */
public class GalleryPager extends FragmentController implements HasUiState {

    @Inject
    protected GalleryRecordManager manager;
    @Inject
    protected ImageManager imageManager;
    @Inject
    protected MenuManager menuManager;
    @Inject
    protected BuiltInDataManager builtInDataManager;
    @Inject
    protected FavoriteManager favoriteManager;
    @Inject
    protected UserManager userManager;
    @Inject
    protected SnapshotManager snapshotManager;
    @Inject
    protected MenuItemFavoriteListener menuItemFavoriteListener;
    @Inject
    protected MenuItemListenerGalleryItemSave menuItemListenerGalleryItemSave;
    @Inject
    protected MessageManager messageManager;

    /**
     * Backing list for both the adapter and getRecord; load only appends to it, so the index of a
     * record already shown never shifts.
     */
    private final List<GalleryRecord> records = new ArrayList<>();
    /**
     * Set in onCreateView; getRecord and load treat null as having no view.
     */
    private ViewPager pager = null;

    @Override
    protected void initialize(@NonNull ApplicationComponent component) {
        component.inject(this);
    }

    @Override
    public UiState getUiState(Context context) {
        // The drawer is locked closed while the pager is shown, and the title follows the current
        // record, or is null before any record has loaded.
        final UiState state = new UiState(context, UiState.DrawerState.CloseLocked);
        final GalleryRecord record = getRecord();
        state.title = record == null ? null : record.title;
        return state;
    }

    private GalleryRecordManager.GalleryRecordType getType() {
        return GalleryRecordManager.GalleryRecordType.valueOf(new BundleParser(getArguments()).getString(Key.type, GalleryRecordManager.GalleryRecordType.ideas.name()));
    }

    @Nullable
    private GalleryRecord getRecord() {
        // Null until the pager exists and at least one page of records has arrived; after that,
        // the record at the pager's current index.
        return pager == null || records.isEmpty() ? null : records.get(pager.getCurrentItem());
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        final View view = inflater.inflate(R.layout.fragment_gallery_pager, container, false);
        pager = view.findViewById(R.id.pager);
        // The bundle under Key.filter (an empty bundle when absent) becomes a ListFilter kept by
        // the adapter, which onActivityCreated reads back to start loading.
        pager.setAdapter(new RecordsAdapter(GalleryRecordManager.ListFilter.fromBundle(new BundleParser(getArguments()).getBundle(Key.filter, new Bundle()))));
        // Every swipe to a new page refreshes the listeners, the menu and the title through
        // onRecordSelected.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onRecordSelected();
            }
        });
        return view;
    }

    /**
     * Loads the list's pages until the record the pager was opened on is among them.
     */
    private void load(final GalleryRecordManager.ListFilter filter, final long id) {
        // Each result page is appended and searched; if the record is not there yet and the page
        // names a next filter, load calls itself with it, so pages are fetched one after another.
        manager.getPage(filter).subscribe(new RxSubscriberSafe<GalleryRecordManager.Page>() {
            @Override
            public void onNext(GalleryRecordManager.Page page) {
                // Returns without touching the list when no pager has been set.
                if (pager == null) return;
                records.addAll(page.records);
                // The adapter count must include the new records before setCurrentItem, because
                // ViewPager clamps the requested index to the adapter's count.
                pager.getAdapter().notifyDataSetChanged();
                // The search covers every loaded record, not only the new page: with 20 records on
                // the first page and the target at index 5 of the second, it matches at i = 25.
                for (int i = 0; i < records.size(); i++) {
                    if (records.get(i).id == id) {
                        pager.setCurrentItem(i, false);
                        // ViewPager fires onPageSelected only when the index changes, so a match
                        // at the current index, such as 0, would leave the menu and title unset
                        // without this explicit call.
                        onRecordSelected();
                        return;
                    }
                }
                // When no loaded record matches and there is no next page, loading stops and the
                // pager keeps its current item.
                if (page.next != null) {
                    load(page.next, id);
                }
            }

            @Override
            public void onErrorSafe(Throwable e) {
                // A failed page ends the chain; the error is queued as a message and the records
                // already loaded stay.
                messageManager.queue(e);
            }
        });
    }

    @Override
    protected void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu();
        final BundleParser arguments = new BundleParser(getArguments());
        // Runs after onCreateView, so the pager and its adapter exist here; the id defaults to 0
        // when Key.id is absent.
        load(((RecordsAdapter) pager.getAdapter()).filter, arguments.get(Key.id, 0L));
    }

    private void onRecordSelected() {
        final GalleryRecord record = getRecord();
        // Both listeners are shared injected objects that act on whatever record was last set
        // here, which may be null.
        menuItemFavoriteListener.setRecord(record);
        menuItemListenerGalleryItemSave.setRecord(record);
        if (getActivity() != null) {
            // Forces the menu to rebuild so createMenuBuilder re-checks which items fit the new
            // record.
            getActivity().invalidateOptionsMenu();
            final UiState state = getUiState(getActivity());
            // Publishing the state carries the new record's title to the screen.
            UiState.active.setValue(state);
        }
    }

    @Override
    protected MenuBuilder createMenuBuilder(Menu menu, MenuInflater menuInflater) {
        final GalleryRecord record = getRecord();
        // Favourite depends only on login; save and open split by record type, so with a record
        // exactly one of them shows, and with none both are hidden.
        return new MenuBuilder(menuInflater, menu, R.menu.gallery_item)
                .item(R.id.action_favorite).setVisible(userManager.getIsLoggedIn()).build(menuItemFavoriteListener)
                .item(R.id.action_save).setVisible(record != null && record.type != GalleryRecordManager.GalleryRecordType.projects).build(menuItemListenerGalleryItemSave)
                .item(R.id.action_open).setVisible(record != null && record.type == GalleryRecordManager.GalleryRecordType.projects).build((activity, item) -> openProject());
    }

    /**
     * A shared project opens read-only in the 2D editor.
     */
    private void openProject() {
        final GalleryRecord record = getRecord();
        if (record == null) return;
        // The record's uri goes under Key.projectUriShare, and the menu manager's active event is
        // set as the previous event of the request.
        new ContentRequestBuilder(Project2D.class, new BundleBuilder().set(Key.projectUriShare, record.uri).build())
                .setPrevious(menuManager.getActiveEvent())
                .request();
    }

    /**
     * Adapter over the outer records list; it keeps the list filter so every page view and the
     * load chain use the same filter.
     */
    private class RecordsAdapter extends PagerAdapter {

        private final GalleryRecordManager.ListFilter filter;

        RecordsAdapter(GalleryRecordManager.ListFilter filter) {
            this.filter = filter;
        }

        @Override
        public int getCount() {
            // The count is read live from records, which is why load calls notifyDataSetChanged
            // after each append.
            return records.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A fresh view is built for each page the pager asks for, sized to fill the container.
            final GalleryRecordView view = new GalleryRecordView(container.getContext(), bitmapTargetManager, imageManager);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setModel(records.get(position), filter);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            ((GalleryRecordView) object).recycle();
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the view itself as the page key, so an identity check
            // suffices.
            return view == object;
        }
    }
}

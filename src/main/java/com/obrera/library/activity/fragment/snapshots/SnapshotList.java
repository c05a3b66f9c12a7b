/*
 * Shows the logged-in user's snapshots and snapshot folders in a grid, with the folder type fixed
 * to snapshots. loadItems asks SnapshotListViewModel for the list of the current folder. setItems
 * hands the items to the adapter and starts SnapshotStatusViewModel watching them. onDestroyView
 * stops that watch before the base class releases the view. The inner adapter binds folder rows
 * and snapshot rows to their own list item views.
 */
package com.obrera.library.activity.fragment.snapshots;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.FragmentControllerList;
import com.obrera.library.activity.fragment.FragmentControllerListAdapter;
import com.obrera.library.activity.helper.ui.HasUiState;
import com.obrera.library.activity.helper.ui.UiState;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.model.Folder;
import com.obrera.library.model.SnapshotItem;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.GridRecyclerView;
import com.obrera.library.widget.listitem.ListItemFolderView;
import com.obrera.library.widget.listitem.ListItemSnapshotView;

import java.util.List;

import rx.Observable;

import javax.inject.Inject;

/**
 * The user's snapshots (renders) and snapshot folders, with their render status; rows still
 * rendering are refreshed until they are done.
 */
public class SnapshotList extends FragmentControllerList implements HasUiState {

    @Inject
    protected Formatter formatter;
    @Inject
    protected SnapshotStatusViewModel snapshotStatusViewModel;
    @Inject
    protected SnapshotListViewModel snapshotListViewModel;

    /**
     * Set only in createAdapter. setItems dereferences it, so the adapter must exist before any
     * items arrive.
     */
    private SnapshotsAdapter adapter = null;

    @Override
    protected void initialize(@NonNull ApplicationComponent component) {
        component.inject(this);
    }

    @Override
    public UiState getUiState(Context context) {
        final UiState state = new UiState(context);
        final Folder folder = getFolder();
        // With no folder open, the title falls back to the My renders string. Inside a folder, the
        // title is that folder's title.
        state.title = folder == null ? context.getString(R.string.my_renders) : folder.title;
        return state;
    }

    @Override
    protected int getFolderType() {
        return Folder.TYPE_SNAPSHOTS;
    }

    @Override
    protected FragmentControllerListAdapter<?, Folder> createAdapter(GridRecyclerView list) {
        return adapter = new SnapshotsAdapter(list);
    }

    @Override
    protected Observable<? extends List<?>> loadItems(@Nullable Long folderId) {
        // Passes the folder object, which is null at the top level, to
        // SnapshotListViewModel.getList.
        return snapshotListViewModel.getList(getFolder());
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void setItems(List<?> items) {
        // The cast is unchecked and assumes the list holds SnapshotItem, as loadItems supplies. A
        // wrong element type would fail only where an element is read.
        final List<SnapshotItem> snapshots = (List<SnapshotItem>) items;
        adapter.setItems(snapshots);
        // The same list goes to the status view model, so snapshots that are still rendering can
        // be followed.
        snapshotStatusViewModel.watch(snapshots);
    }

    @Override
    protected void onDestroyView() {
        // Stops the status watch before the base class tears down the view, so the watch does not
        // keep running for a list that is gone.
        snapshotStatusViewModel.stop();
        super.onDestroyView();
    }

    private class SnapshotsAdapter extends FragmentControllerListAdapter<SnapshotItem, Folder> {

        SnapshotsAdapter(GridRecyclerView list) {
            super(list.getLayoutManager());
        }

        @Override
        protected void bindFolder(View view, Folder folder) {
            ((ListItemFolderView) view).setItem(folder);
        }

        /**
         * Each row gets the current folder first, then its item, along with whether items may be
         * moved to a folder.
         */
        @Override
        protected void bindViewItem(View view, SnapshotItem item) {
            ((ListItemSnapshotView) view).setFolder(getFolder()).setItem(item, canMoveToFolder());
        }

        @Override
        protected View createViewFolder(ViewGroup parent) {
            return new ListItemFolderView(parent.getContext(), SnapshotList.class);
        }

        @Override
        protected View createViewItem(ViewGroup parent) {
            // getFolderId() != null tells each row whether it sits inside a folder. The row also
            // gets the list view model, whose image, move and delete calls it can use.
            return new ListItemSnapshotView(getActivity(), bitmapTargetManager, formatter, dialogLauncher, getFolderId() != null, snapshotListViewModel);
        }
    }
}

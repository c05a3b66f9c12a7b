/*
 * Shows the logged-in user's snapshots one per page, opening at the snapshot whose id came in the
 * arguments. After the activity is created, it loads the list for the argument folder, hands it to
 * the pager adapter and SnapshotStatusViewModel, and jumps to the requested page. Each page change
 * republishes the UI state with the current snapshot's title and recreates the options menu. Share
 * is visible only for a finished render, and delete for any snapshot. Delete asks for
 * confirmation, then posts listFolderChanged and goes back. pager is nulled in onDestroyView, and
 * callbacks check it or the activity before touching views.
 */
package com.obrera.library.activity.fragment.snapshots;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.FragmentController;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.dialog.message.ConfirmDeleteMessage;
import com.obrera.library.activity.helper.HelperSnapshotCreate;
import com.obrera.library.activity.helper.ui.HasUiState;
import com.obrera.library.activity.helper.ui.UiState;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.model.Folder;
import com.obrera.library.model.SnapshotItem;
import com.obrera.library.model.manager.FolderManager;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;
import com.obrera.library.services.Events;
import com.obrera.library.services.Key;
import com.obrera.library.services.Share;
import com.obrera.library.services.menu.MenuBuilder;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.utility.BundleParser;

import java.util.List;

import javax.inject.Inject;

/**
 * The user's snapshots one by one (of the folder they were opened from), at the one opened
 * (Key.id); share and delete in the menu.
 */
public class SnapshotPager extends FragmentController implements HasUiState {

    @Inject
    protected SnapshotManager snapshotManager;
    @Inject
    protected FolderManager folderManager;
    @Inject
    protected MenuManager menuManager;
    @Inject
    protected DialogLauncher dialogLauncher;
    @Inject
    protected SnapshotsPagerAdapter pagerAdapter;
    @Inject
    protected HelperSnapshotCreate helperSnapshotCreate;
    @Inject
    protected SnapshotStatusViewModel snapshotStatusViewModel;
    @Inject
    protected StatisticsManager statisticsManager;
    @Inject
    protected UserManager userManager;
    @Inject
    protected MessageManager messageManager;

    /**
     * Non-null only between onCreateView and onDestroyView. getSnapshot and the list callback test
     * it to tell whether the view is alive.
     */
    private ViewPager pager = null;

    @Override
    protected void initialize(@NonNull ApplicationComponent component) {
        component.inject(this);
    }

    @Override
    public UiState getUiState(Context context) {
        final UiState state = new UiState(context, UiState.DrawerState.CloseLocked);
        final SnapshotItem snapshot = getSnapshot();
        state.title = snapshot == null ? context.getString(R.string.my_renders) : snapshot.getTitle();
        return state;
    }

    @Nullable
    private SnapshotItem getSnapshot() {
        // The current page index picks the snapshot from the adapter. Before the view exists there
        // is none, so the title falls back to My renders.
        return pager == null ? null : pagerAdapter.get(pager.getCurrentItem());
    }

    @Nullable
    private Folder getFolder() {
        // The folder arrives as a nested bundle under Key.folder, and only its "id" entry is read.
        // A missing bundle or a missing id means all snapshots rather than one folder.
        final Bundle folder = new BundleParser(getArguments()).getBundle(Key.folder, null);
        // The folder is looked up again by id for the logged-in user instead of being taken whole
        // from the arguments.
        return folder == null || !folder.containsKey("id") ? null : folderManager.getById(userManager.getLoggedIn(), folder.getLong("id"));
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        final View view = inflater.inflate(R.layout.fragment_snapshot_pager, container, false);
        pager = view.findViewById(R.id.pager);
        // The adapter gets the fragment's bitmapTargetManager before it is attached to the pager.
        pagerAdapter.setBitmapTargetManager(bitmapTargetManager);
        pager.setAdapter(pagerAdapter);
        // Swiping to another page refreshes the title and the menu, since both depend on the
        // snapshot shown.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onSnapshotSelected();
            }
        });
        return view;
    }

    @Override
    protected void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu();
        // With no id in the arguments, the default 0 is looked up. If indexOf then gives a
        // negative index, the pager is not moved.
        final long id = new BundleParser(getArguments()).get(Key.id, 0L);
        snapshotManager.getList(userManager.getLoggedIn(), getFolder()).subscribe(new RxSubscriberSafe<List<SnapshotItem>>() {
            @Override
            public void onNext(List<SnapshotItem> snapshots) {
                // The list can arrive after onDestroyView has nulled pager. In that case the
                // result is dropped.
                if (pager == null) return;
                pagerAdapter.setSnapshots(snapshots);
                // Watching the list is what lets isRendering answer for the share item in the
                // menu.
                snapshotStatusViewModel.watch(snapshots);
                final int index = pagerAdapter.indexOf(id);
                if (index >= 0) {
                    // false jumps straight to the opened snapshot without the scroll animation.
                    pager.setCurrentItem(index, false);
                }
                // Called directly because the listener fires only on page changes. When the pager
                // stays where it is, no callback would come, yet the title and menu must reflect
                // the loaded list.
                onSnapshotSelected();
            }

            @Override
            public void onErrorSafe(Throwable e) {
                messageManager.queue(e);
            }
        });
    }

    private void onSnapshotSelected() {
        // The activity is checked because this can run from the list callback after the fragment
        // has been detached.
        if (getActivity() != null) {
            UiState.active.setValue(getUiState(getActivity()));
            // Asks the activity to recreate its options menu, where the visibility of share and
            // delete depends on the current snapshot.
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    protected MenuBuilder createMenuBuilder(Menu menu, MenuInflater menuInflater) {
        final SnapshotItem snapshot = getSnapshot();
        // Share needs a finished render. No snapshot, or one the status view model still reports
        // as rendering, hides it. For example, an open snapshot that is still rendering shows
        // delete but not share.
        final boolean rendered = snapshot != null && !snapshotStatusViewModel.isRendering(snapshot);
        // The share action reads getSnapshot() again when tapped. It shares the page shown at that
        // time, not the one the menu was built for.
        return new MenuBuilder(menuInflater, menu, R.menu.snapshot_pager)
                .item(R.id.action_share).setVisible(rendered).build((activity, item) -> new Share(activity, getSnapshot()).share(activity))
                .item(R.id.action_remove).setVisible(snapshot != null).build((activity, item) -> delete());
    }

    /**
     * The snapshot is captured before the dialog, so the one deleted is the one shown when delete
     * was chosen, even if the page changes while the dialog is open.
     */
    private void delete() {
        final SnapshotItem snapshot = getSnapshot();
        if (snapshot == null) return;
        ConfirmDeleteMessage.show(dialogLauncher, getString(R.string.snapshot_lc), confirmed -> {
            // A null answer counts as not confirmed, the same as a refusal.
            if (confirmed == null || !confirmed) return;
            snapshotManager.delete(userManager.getLoggedIn(), snapshot).subscribe(new RxSubscriberSafe<Void>() {
                @Override
                public void onCompleted() {
                    // Posted before leaving, so listeners of that event hear of the removal. The
                    // adapter's own list is not updated here.
                    Events.listFolderChanged.post();
                    if (getActivity() != null) {
                        // Going back is skipped when the fragment is no longer attached.
                        getActivity().onBackPressed();
                    }
                }

                @Override
                public void onErrorSafe(Throwable e) {
                    messageManager.queue(e);
                }
            });
        });
    }

    @Override
    protected void onDestroyView() {
        // Stops the status watch, then clears pager so that late callbacks see the view as gone.
        snapshotStatusViewModel.stop();
        pager = null;
        super.onDestroyView();
    }
}

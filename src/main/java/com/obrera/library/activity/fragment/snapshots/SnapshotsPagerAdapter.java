/*
 * Supplies ViewPager pages from a private copy of the snapshot list. setSnapshots replaces that
 * copy and notifies the pager. instantiateItem builds a full-size SnapshotView for a position and
 * gives it the snapshot, the SnapshotManager and the current BitmapTargetManager. destroyItem
 * recycles the view and then removes it. Because getItemPosition always answers POSITION_NONE,
 * every notified change makes the pager drop and rebuild all of its pages.
 */
package com.obrera.library.activity.fragment.snapshots;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.obrera.library.model.SnapshotItem;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.widget.SnapshotView;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the snapshot pager: one snapshot image each.
 */
public class SnapshotsPagerAdapter extends PagerAdapter {

    private final SnapshotManager snapshotManager;
    private final List<SnapshotItem> snapshots = new ArrayList<>();
    /**
     * Null until setBitmapTargetManager is called. Pages built before then receive null, and a
     * later call does not reach pages that already exist.
     */
    private BitmapTargetManager bitmapTargetManager = null;

    public SnapshotsPagerAdapter(SnapshotManager snapshotManager) {
        this.snapshotManager = snapshotManager;
    }

    void setBitmapTargetManager(BitmapTargetManager bitmapTargetManager) {
        this.bitmapTargetManager = bitmapTargetManager;
    }

    void setSnapshots(List<SnapshotItem> snapshots) {
        // Copying the list means later changes to the caller's list do not reach the pages until
        // the next call.
        this.snapshots.clear();
        this.snapshots.addAll(snapshots);
        notifyDataSetChanged();
    }

    SnapshotItem get(int position) {
        // Out-of-range positions, for example -1 or size(), give null instead of throwing.
        return position >= 0 && position < snapshots.size() ? snapshots.get(position) : null;
    }

    int indexOf(long id) {
        for (int i = 0; i < snapshots.size(); i++) {
            // The null check must come first because the id is unboxed for the comparison. Items
            // without an id never match, and -1 means no match.
            if (snapshots.get(i).getId() != null && snapshots.get(i).getId() == id) return i;
        }
        return -1;
    }

    @Override
    public int getCount() {
        return snapshots.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final SnapshotView view = new SnapshotView(container.getContext());
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setSnapshot(snapshots.get(position), snapshotManager, bitmapTargetManager);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ((SnapshotView) object).recycle();
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so comparing by identity is
        // enough.
        return view == object;
    }
}

/*
 * Shows gallery records as clickable GalleryRecordView cells in a grid recycler view and turns a
 * tap on a cell into a request to open that record. createViewItem builds each cell and gives it a
 * click handler, and bindViewItem loads a record into the cell and stores that record as the
 * view's tag. openRecord later reads the tag back, so the tag is the only link between a tapped
 * cell and its record. The list filter is shared state: binding and opening both read its current
 * value, and setListFilter replaces it for later binds and taps.
 */
package com.obrera.library.activity.fragment.gallery;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.obrera.library.activity.fragment.FragmentControllerListAdapter;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.model.GalleryRecord;
import com.obrera.library.model.Tag;
import com.obrera.library.model.manager.GalleryRecordManager;
import com.obrera.library.model.manager.ImageManager;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.widget.GridRecyclerView;
import com.obrera.library.widget.GalleryRecordView;

public class GalleryAdapter extends FragmentControllerListAdapter<GalleryRecord, Tag> {
	/**
	 * Target class of the previous request built in openRecord, paired there with the grid's
	 * scroll state.
	 */
	private final Class<? extends Gallery> goBackClass;
	private final GridRecyclerView recyclerView;
	private final BitmapTargetManager bitmapTargetManager;
	private final ImageManager imageManager;
	private GalleryRecordManager.ListFilter listFilter;

	GalleryAdapter(final GridRecyclerView recyclerView, ImageManager imageManager, BitmapTargetManager bitmapTargetManager, @NonNull final GalleryRecordManager.ListFilter listFilter, Class<? extends Gallery> goBackClass) {
		// The layout manager is read once, here, so one attached to the recycler view after
		// construction never reaches the superclass.
		super(recyclerView.getLayoutManager());
		this.recyclerView = recyclerView;
		this.listFilter = listFilter;
		this.imageManager = imageManager;
		this.bitmapTargetManager = bitmapTargetManager;
		this.goBackClass = goBackClass;
	}

	private void openRecord(final GalleryRecordView holder, View v) {
		final Object tag = holder.getTag();
		// A cell that has not been bound yet carries no GalleryRecord tag, so a tap on it does
		// nothing.
		if(!(tag instanceof GalleryRecord)) {
			return;
		}
		final GalleryRecord item = (GalleryRecord) tag;
		// The previous request carries the bundle with the scroll position taken at tap time, not
		// at bind time.
		new ContentRequestBuilder(item, getListFilter(), item)
				.setPrevious(new ContentRequestBuilder(goBackClass, recyclerView.getContentBundleWithScrollPosition()))
				.request();
	}

	@Override
	protected View createViewItem(ViewGroup parent) {
		final GalleryRecordView view = new GalleryRecordView(parent.getContext(), bitmapTargetManager, imageManager);
		// The lambda captures the cell itself, so the record is looked up from its tag only when
		// the click happens.
		view.setOnClickListener(v -> openRecord(view, v));
		return view;
	}

	GalleryRecordManager.ListFilter getListFilter() {
		return this.listFilter;
	}

	void setListFilter(@NonNull GalleryRecordManager.ListFilter listFilter) {
		this.listFilter = listFilter;
	}

	@Override
	protected void bindViewItem(View view, GalleryRecord item) {
		final GalleryRecordView viewItem = (GalleryRecordView) view;
		viewItem.setModel(item, getListFilter());
		// Set after setModel; because openRecord relies on this tag, a recycled cell opens
		// whichever record it was last bound to.
		viewItem.setTag(item);
	}

	@Override
	protected View createViewFolder(ViewGroup context) {
		return null;
	}

	@Override
	protected void bindFolder(View view, Tag item) {
	}
}

/*
 * Gallery variant for shared renders: its overrides give Gallery the ideas record type and the
 * snapshots title resource.
 */
package com.obrera.library.activity.fragment.gallery;

import com.obrera.library.R;
import com.obrera.library.model.manager.GalleryRecordManager;

/**
 * The gallery of shared renders (ideas).
 */
public class GallerySnapshots extends Gallery {

    @Override
    protected GalleryRecordManager.GalleryRecordType getType() {
        return GalleryRecordManager.GalleryRecordType.ideas;
    }

    @Override
    protected int getTitle() {
        return R.string.fragment_gallery_snapshots_title;
    }
}

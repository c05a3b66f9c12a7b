/*
 * Gallery variant for shared projects: its overrides give Gallery the projects record type and the
 * projects title resource.
 */
package com.obrera.library.activity.fragment.gallery;

import com.obrera.library.R;
import com.obrera.library.model.manager.GalleryRecordManager;

/**
 * The gallery of shared projects.
 */
public class GalleryProjects extends Gallery {

    @Override
    protected GalleryRecordManager.GalleryRecordType getType() {
        return GalleryRecordManager.GalleryRecordType.projects;
    }

    @Override
    protected int getTitle() {
        return R.string.fragment_gallery_projects_title;
    }
}

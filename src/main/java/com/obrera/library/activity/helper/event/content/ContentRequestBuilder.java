package com.obrera.library.activity.helper.event.content;

import android.os.Bundle;

import com.obrera.library.activity.fragment.FragmentController;
import com.obrera.library.activity.fragment.gallery.GalleryPager;
import com.obrera.library.activity.fragment.projects.Project2D;
import com.obrera.library.activity.fragment.projects.Project3D;
import com.obrera.library.model.GalleryRecord;
import com.obrera.library.model.Project;
import com.obrera.library.model.manager.GalleryRecordManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEventProjects;
import com.obrera.library.services.Key;
import com.obrera.library.services.utility.BundleBuilder;

/**
 * Builds a ContentRequest.
 */
public class ContentRequestBuilder {

    private final Class<? extends FragmentController> fragmentClass;
    private Bundle arguments;
    private ContentRequest previous = null;

    public ContentRequestBuilder(Class<? extends FragmentController> fragmentClass, Bundle arguments) {
        this.fragmentClass = fragmentClass;
        this.arguments = arguments;
    }

    /**
     * Opens the project in the 2D or 3D editor, restoring the editor state when one is given. The
     * editor opens own projects editable; shared ones are read-only by their own arguments.
     */
    public ContentRequestBuilder(Project project, boolean editor3D, Bundle state, boolean editable) {
        this(editor3D ? Project3D.class : Project2D.class, new BundleBuilder()
                .set(Key.id, project.getId() == null ? -1L : project.getId())
                .set(Key.state, state)
                .build());
    }

    /**
     * Opens the gallery pager over the list, at the selected record.
     */
    public ContentRequestBuilder(GalleryRecord record, GalleryRecordManager.ListFilter filter, GalleryRecord selected) {
        this(GalleryPager.class, new BundleBuilder()
                .set(Key.type, record.type.name())
                .set(Key.filter, filter.toBundle())
                .set(Key.id, selected.id)
                .build());
    }

    /**
     * How the project was opened, for the statistics of the editor.
     */
    public ContentRequestBuilder setProjectOpenData(StatisticsEventProjects.ProjectOpenedSource source, boolean created) {
        arguments = new BundleBuilder(arguments)
                .set(Key.source, source == null ? null : source.name())
                .set(Key.created, created)
                .build();
        return this;
    }

    public ContentRequestBuilder setPrevious(ContentRequestBuilder previous) {
        this.previous = previous == null ? null : previous.build();
        return this;
    }

    public ContentRequestBuilder setPrevious(ContentRequest previous) {
        this.previous = previous;
        return this;
    }

    public ContentRequest build() {
        return new ContentRequest(fragmentClass, arguments, previous);
    }

    /**
     * Builds the request and hands it to the screen host.
     */
    public ContentRequest request() {
        final ContentRequest request = build();
        request.request();
        return request;
    }
}

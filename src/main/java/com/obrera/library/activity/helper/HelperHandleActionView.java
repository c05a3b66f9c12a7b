/*
 * Routes a viewed URI to one of three outcomes. A URI whose scheme is not http or https goes to
 * HelperProjectImport as a file to import. A web link that UriHandler matches as a gallery or
 * snapshot link posts a content request for that gallery screen. Any other web link is turned into
 * a project hash through UriHandler and GalleryRecordManager, then opened by
 * HelperProjectImport.openLink.
 */
package com.obrera.library.activity.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.obrera.library.activity.fragment.gallery.GalleryProjects;
import com.obrera.library.activity.fragment.gallery.GallerySnapshots;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.api.UriHandler;
import com.obrera.library.model.manager.GalleryRecordManager;
import com.obrera.library.services.rx.RxSubscriberSafe;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * What the app does when it is opened with a link or a file (ACTION_VIEW): gallery links open the
 * gallery, project links open the project, a file is imported as a project.
 */
@Singleton
public class HelperHandleActionView {

    private final HelperProjectImport helperProjectImport;
    private final GalleryRecordManager galleryRecordManager;

    @Inject
    public HelperHandleActionView(HelperProjectImport helperProjectImport, GalleryRecordManager galleryRecordManager) {
        this.helperProjectImport = helperProjectImport;
        this.galleryRecordManager = galleryRecordManager;
    }

    public void handle(final Activity activity, final Intent intent) {
        final Uri uri = intent.getData();
        // An intent without data, such as a plain launch, is ignored.
        if (uri == null) {
            return;
        }
        final String scheme = uri.getScheme();
        // A null scheme also fails both checks, so such a URI is handed to the importer as well.
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            helperProjectImport.importProject(activity, uri);
            return;
        }
        final UriHandler handler = new UriHandler(uri);
        // The checks run in order and the first match wins, so a link that matches a gallery check
        // never reaches the snapshot or project branches.
        if (handler.isGalleryUri() || handler.isGalleryTypeUri(GalleryRecordManager.GalleryRecordType.projects)) {
            new ContentRequestBuilder(GalleryProjects.class, null).request();
        } else if (handler.getSnapshotUri() != null || handler.isGalleryTypeUri(GalleryRecordManager.GalleryRecordType.ideas)) {
            new ContentRequestBuilder(GallerySnapshots.class, null).request();
        } else {
            // A null hash from the lookup is dropped, so nothing opens for an unresolved link.
            handler.getProjectHash(activity, galleryRecordManager).subscribe(new RxSubscriberSafe<String>() {
                @Override
                public void onNext(String hash) {
                    if (hash != null) {
                        helperProjectImport.openLink(activity, hash);
                    }
                }
            });
        }
    }
}

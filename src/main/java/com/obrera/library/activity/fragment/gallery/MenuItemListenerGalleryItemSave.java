/*
 * Loads the image of the record last set through setRecord and keeps it as a new local snapshot.
 * onMenuItemClick starts the load with a BitmapTarget; a bitmap goes to save, which on a
 * background task writes a JPEG into the snapshot directory and stores the snapshot record. The
 * outcome is reported through queued messages, plus a folder-change event on success.
 */
package com.obrera.library.activity.fragment.gallery;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.obrera.library.R;
import com.obrera.library.model.GalleryRecord;
import com.obrera.library.model.SnapshotItem;
import com.obrera.library.model.SnapshotLocal;
import com.obrera.library.model.manager.ImageManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.services.Events;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.menu.MenuItemListener;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.UUID;

import javax.inject.Inject;

import rx.Subscriber;

/**
 * Saves the image of the gallery record shown in the pager among the user's snapshots on this
 * device (My renders).
 */
class MenuItemListenerGalleryItemSave implements MenuItemListener {

    private final ImageManager imageManager;
    private final SnapshotManager snapshotManager;
    private final MessageManager messageManager;
    private GalleryRecord record = null;
    /**
     * Holds the latest load target; each click replaces it with a new one bound to that click's
     * record and context.
     */
    private BitmapTarget target = null;

    @Inject
    public MenuItemListenerGalleryItemSave(ImageManager imageManager, SnapshotManager snapshotManager, MessageManager messageManager) {
        this.imageManager = imageManager;
        this.snapshotManager = snapshotManager;
        this.messageManager = messageManager;
    }

    void setRecord(GalleryRecord record) {
        this.record = record;
    }

    @Override
    public void onMenuItemClick(@NonNull Activity activity, @NonNull MenuItem item) {
        final GalleryRecord record = this.record;
        if (record == null) return;
        // The application context is captured, so the load callback holds no reference to the
        // activity.
        final Context context = activity.getApplicationContext();
        target = new BitmapTarget() {
            @Override
            public void onLoadSuccess(Bitmap bitmap) {
                // A null bitmap is handled as a failure and gives the same error_image_load
                // message.
                if (bitmap == null) {
                    onLoadFailed(null);
                } else {
                    save(context, record, bitmap);
                }
            }

            @Override
            public void onLoadFailed(Throwable error) {
                messageManager.queue(R.string.error_image_load);
            }
        };
        imageManager.load(0, record.getImageUri(record.getImageSize(null)), 0, 0, target, 0L, null);
    }

    private void save(Context context, GalleryRecord record, Bitmap bitmap) {
        // The file work runs off the calling thread through RxUtils.background, and any throwable
        // in it ends in subscriber.onError.
        RxUtils.background((Subscriber<? super Void> subscriber) -> {
            final SnapshotLocal snapshot = new SnapshotLocal();
            // A random UUID name keeps repeated saves of the same record from overwriting one
            // another.
            snapshot.filename = UUID.randomUUID() + ".jpg";
            snapshot.title = record.title;
            snapshot.status = SnapshotItem.STATUS_DONE;
            snapshot.dateCreated = new Date();
            final File directory = SnapshotLocal.getDirectory(context);
            try {
                // An existing directory passes; otherwise mkdirs must succeed, or an IOException
                // aborts before any file is opened.
                if (!directory.isDirectory() && !directory.mkdirs()) {
                    throw new java.io.IOException("Cannot create " + directory);
                }
                // The stream closes at the end of this block, so the JPEG at quality 95 is fully
                // written before snapshot.save stores the record; a failure while writing skips
                // the save.
                try (OutputStream stream = new FileOutputStream(snapshot.getFile(context))) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, stream);
                }
                snapshot.save();
                subscriber.onCompleted();
            } catch (Throwable e) {
                subscriber.onError(e);
            }
        }).subscribe(new RxSubscriberSafe<Void>() {
            @Override
            public void onCompleted() {
                // Reached only after both the file and the snapshot record were saved.
                Events.listFolderChanged.post();
                messageManager.queue(R.string.gallery_item_saved);
            }

            @Override
            public void onErrorSafe(Throwable e) {
                // A failure from directory creation, writing or saving all arrive here as one
                // queued error.
                messageManager.queue(e);
            }
        });
    }
}

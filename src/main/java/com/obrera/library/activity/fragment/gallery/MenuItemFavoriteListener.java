/*
 * Menu listener that sends the record last given through setRecord to FavoriteManager.add and
 * reports the outcome as a queued message.
 */
package com.obrera.library.activity.fragment.gallery;

import android.app.Activity;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.obrera.library.R;
import com.obrera.library.model.GalleryRecord;
import com.obrera.library.model.manager.FavoriteManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.services.menu.MenuItemListener;
import com.obrera.library.services.rx.RxSubscriberSafe;

/**
 * Adds the gallery record shown in the pager to the user's favourites.
 */
public class MenuItemFavoriteListener implements MenuItemListener {

    private final FavoriteManager favoriteManager;
    private final MessageManager messageManager;
    /**
     * Null until setRecord is called, and set back to null whenever the pager has no current
     * record.
     */
    private GalleryRecord record = null;

    public MenuItemFavoriteListener(FavoriteManager favoriteManager, MessageManager messageManager) {
        this.favoriteManager = favoriteManager;
        this.messageManager = messageManager;
    }

    void setRecord(GalleryRecord record) {
        this.record = record;
    }

    @Override
    public void onMenuItemClick(@NonNull Activity activity, @NonNull MenuItem item) {
        // The field is read once, so a setRecord call during the request cannot change which
        // record is used.
        final GalleryRecord record = this.record;
        if (record == null) return;
        // Only the record's uri is sent; completion queues favorite_added, while an error queues
        // the throwable itself.
        favoriteManager.add(record.uri).subscribe(new RxSubscriberSafe<Void>() {
            @Override
            public void onCompleted() {
                messageManager.queue(R.string.favorite_added);
            }

            @Override
            public void onErrorSafe(Throwable e) {
                messageManager.queue(e);
            }
        });
    }
}

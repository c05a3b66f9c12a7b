/*
 * Shows one image in a row view, inflated from a layout that must hold a view with id image.
 * loadImage clears the picture, registers a fresh BitmapTarget with the target manager and hands
 * it to the subclass's loadImageStart. If that first target gets a null bitmap or a failure and
 * hasImageFallback is true, loadFallback registers a second target and calls
 * loadImageFallbackStart on a background thread. Only one target field is held: creating a target
 * or recycling disposes the previous one first.
 */
package com.obrera.library.widget.listitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.WorkerThread;

import com.obrera.library.R;
import com.obrera.library.services.bitmaploader.BitmapLoader;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.widget.Recyclable;

import rx.Subscriber;

/**
 * A list row (grid cell) with an image: the subclass starts the image load; when it yields nothing
 * and the subclass has a fallback, the fallback is loaded on a worker thread.
 */
public abstract class ListItemView extends FrameLayout implements Recyclable {

    private final BitmapTargetManager bitmapTargetManager;
    private final ImageView viewImage;
    private BitmapTarget target = null;

    public ListItemView(Context context, @LayoutRes int layout, BitmapTargetManager bitmapTargetManager) {
        super(context);
        this.bitmapTargetManager = bitmapTargetManager;
        inflate(context, layout, this);
        this.viewImage = findViewById(R.id.image);
    }

    /**
     * The fallback flag marks the second attempt. A fallback that also yields null or fails just
     * clears the image, so the retry happens at most once per loadImage.
     */
    private BitmapTarget createTarget(final boolean fallback, final int maxSize) {
        disposeTarget();
        return target = bitmapTargetManager.register(new BitmapTarget() {
            @Override
            public void onLoadSuccess(Bitmap bitmap) {
                if (bitmap == null && !fallback && hasImageFallback()) {
                    loadFallback(maxSize);
                } else {
                    viewImage.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onLoadFailed(Throwable e) {
                if (!fallback && hasImageFallback()) {
                    loadFallback(maxSize);
                } else {
                    viewImage.setImageBitmap(null);
                }
            }
        });
    }

    private void loadFallback(final int maxSize) {
        // The context is read here on the calling thread and passed in, so the background method
        // gets it as an argument.
        final BitmapTarget fallbackTarget = createTarget(true, maxSize);
        final Context context = getContext();
        // The error callback is empty, so a failure in the background work is dropped and the
        // image stays blank.
        RxUtils.background((Subscriber<? super Void> subscriber) -> {
            loadImageFallbackStart(context, fallbackTarget, maxSize);
            subscriber.onCompleted();
        }).subscribe(v -> {}, e -> {});
    }

    private void disposeTarget() {
        if (target != null) {
            target.dispose();
            target = null;
        }
    }

    protected void loadImage(int maxSize) {
        // Clearing first means a reused row shows nothing, rather than the previous item's
        // picture, until the new result arrives.
        viewImage.setImageBitmap(null);
        loadImageStart(createTarget(false, maxSize), maxSize);
    }

    protected abstract BitmapLoader.LoadInfo loadImageStart(BitmapTarget target, int maxSize);

    @WorkerThread
    protected BitmapLoader.LoadInfo loadImageFallbackStart(Context context, BitmapTarget target, int maxSize) {
        // This default fits subclasses without a fallback; while hasImageFallback returns false,
        // this method is never reached.
        return null;
    }

    protected boolean hasImageFallback() {
        return false;
    }

    @Override
    public void recycle() {
        disposeTarget();
        viewImage.setImageBitmap(null);
    }
}

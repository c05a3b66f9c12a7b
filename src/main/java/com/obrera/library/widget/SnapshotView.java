/*
 * Shows a snapshot as two stacked images plus a preloader overlay that reports the snapshot's
 * render status. The background image is centre-cropped and post-processed to the view's measured
 * size. The fit-centred preview is only requested from the background load target's callback, so
 * it always starts after the background request. setSnapshot needs a measured size; until layout
 * has happened it posts itself again through loadWhenAttached, which drops the request if the view
 * has no window. recycle releases both image views.
 */
package com.obrera.library.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obrera.library.R;
import com.obrera.library.model.SnapshotItem;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.services.bitmaploader.background.postprocess.PostProcessBackgroundImage;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.widget.preloader.PreloaderContainer;

public class SnapshotView extends FrameLayout implements Recyclable {

    private BackgroundImageView imageBackgroundView;
    private final PreviewImageView imageView;
    /**
     * Wraps the preloader view found in initialize; setSnapshot calls get() on it, so initialize
     * must run first, which every constructor does.
     */
    final private PreloaderContainer preloader = new PreloaderContainer();

    public SnapshotView(Context context) {
        super(context);
        imageView = initialize();
    }

    public SnapshotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = initialize();
    }

    public SnapshotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageView = initialize();
    }

    /**
     * Every constructor calls this, and the layout must be inflated into this view before any
     * findViewById can succeed. It returns the preview view so the final field can be assigned in
     * the constructor, while the background field is set here as a side effect.
     */
    private PreviewImageView initialize(){
        inflate(getContext(), R.layout.view_snapshot_image, this);

        final PreviewImageView imageView = findViewById(R.id.image);
        imageBackgroundView = findViewById(R.id.image_background);
        imageBackgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // The scrim is white with an alpha of 50 out of 255, so content behind the preloader stays
        // visible.
        preloader.set(
                findViewById(R.id.preloader_image))
                .setScrimColor(Color.argb(50, 255, 255, 255));

        return imageView;
    }

    /**
     * Runs as the background target's callback, so the preview request waits for the background
     * one. Unlike the background request, it passes 0 instead of the density value and no
     * post-processor.
     */
    private void loadPreviewImage(SnapshotManager snapshotManager, SnapshotItem snapshot, BitmapTargetManager target, Void event){
        imageView.setLoadInfo(snapshotManager.getSnapshotImage(getContext(), snapshot, 0, imageView.createLoadTarget(target, null), null));
    }

    /**
     * This is the deferred path from setSnapshot. A null window token means the view is detached
     * by the time the posted runnable runs, so the load is dropped. Otherwise setSnapshot runs
     * again and can post once more if the view is still unmeasured.
     */
    private void loadWhenAttached(SnapshotItem snapshotItem, SnapshotManager snapshotManager, BitmapTargetManager target){
        if (getWindowToken() == null){
            return;
        }
        setSnapshot(snapshotItem, snapshotManager, target);
    }


    @Override
    public void recycle() {
        imageBackgroundView.recycle();
        imageView.recycle();
    }

    public void setScaleType(ImageView.ScaleType scaleType){
        imageView.setScaleType(scaleType);
        imageView.updatedScaleType();
    }

    public void setSnapshot(final SnapshotItem snapshotItem, final SnapshotManager snapshotManager, final BitmapTargetManager target){
        // Width and height are 0 before the first layout pass. The post-processor below needs real
        // sizes, so the load is retried on a later message-loop turn instead.
        if (getMeasuredHeight() <= 0 || getMeasuredWidth() <= 0){
            post(() -> loadWhenAttached(snapshotItem, snapshotManager, target));
            return;
        }

        final int density = 200;
        // The callback passed to createLoadTarget chains the preview load after this one.
        imageBackgroundView.setLoadInfo(snapshotManager.getSnapshotImage(getContext(), snapshotItem, density,
                imageBackgroundView.createLoadTarget(target, aVoid -> loadPreviewImage(snapshotManager, snapshotItem, target, aVoid)),
                new PostProcessBackgroundImage(getMeasuredWidth(), getMeasuredHeight())));




        // status 5: failed; 2 and 3: still rendering
        switch (snapshotItem.getStatus()){
            case 5:
                preloader.get()
                        .showMessage(ErrorMessageException.getError(getContext(), getResources().getString(R.string.error_snapshot_failed)));
                break;
            case 3:
            case 2:
                preloader.get().show(getResources().getString(R.string.rendering), false);
                break;
            // Any other status hides the overlay, so a reused view does not keep a previous
            // message.
            default:
                preloader.get().hide();
                break;
        }
    }
}

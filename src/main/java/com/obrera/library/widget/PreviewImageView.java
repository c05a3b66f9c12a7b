package com.obrera.library.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.obrera.library.services.bitmaploader.BitmapLoader;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;

import rx.functions.Action1;

/**
 * An image loaded through the bitmap loader: a new load cancels the one before, and recycling
 * lets go of both the load and the bitmap.
 */
public class PreviewImageView extends AppCompatImageView implements Recyclable {

    private BitmapLoader.LoadInfo loadInfo = null;
    private BitmapTarget target = null;

    public PreviewImageView(Context context) {
        super(context);
    }

    public PreviewImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoadInfo(@Nullable BitmapLoader.LoadInfo loadInfo) {
        if (this.loadInfo != null && this.loadInfo != loadInfo) {
            this.loadInfo.cancel();
        }
        this.loadInfo = loadInfo;
    }

    /**
     * The target shows the loaded bitmap, then calls onLoaded (if given).
     */
    public BitmapTarget createLoadTarget(BitmapTargetManager bitmapTargetManager, @Nullable Action1<Void> onLoaded) {
        if (target != null) {
            target.dispose();
        }
        return target = bitmapTargetManager.register(new BitmapTarget() {
            @Override
            public void onLoadSuccess(Bitmap bitmap) {
                setImageBitmap(bitmap);
                if (onLoaded != null) {
                    onLoaded.call(null);
                }
            }
        });
    }

    /**
     * Applies a scale type set after the image: the image is laid out again.
     */
    public void updatedScaleType() {
        requestLayout();
        invalidate();
    }

    @Override
    public void recycle() {
        setLoadInfo(null);
        if (target != null) {
            target.dispose();
            target = null;
        }
        setImageBitmap(null);
    }
}

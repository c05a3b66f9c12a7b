/*
 * Renders one gallery record as a tile with a background image, a main image, clickable tag links
 * and like and view counters. The background is loaded at 200x200 and post-processed to the view's
 * measured size, and its target callback then starts loading the main image. setModel needs a
 * measured view, so it keeps re-posting itself until width and height are known, as long as the
 * view is attached. onLayout keeps the info bar just below the centred image, and recycle releases
 * both image views before a new record is shown.
 */
package com.obrera.library.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.gallery.GallerySnapshots;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.model.GalleryRecord;
import com.obrera.library.model.manager.GalleryRecordManager;
import com.obrera.library.model.manager.ImageManager;
import com.obrera.library.services.Key;
import com.obrera.library.services.bitmaploader.background.postprocess.PostProcessBackgroundImage;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.services.textspan.SpanUtils;
import com.obrera.library.services.utility.BundleBuilder;
import com.obrera.library.widget.drawable.DrawableUtils;
import com.obrera.library.widget.drawable.ShadowDrawable;

public class GalleryRecordView extends FrameLayout implements Recyclable {

    private final ImageManager imageManager;
    private final BitmapTargetManager bitmapTargetManager;
    private final PreviewImageView viewImage;
    private final BackgroundImageView viewImageBackground;
    private final TextView viewTags;
    private final View viewInfo;
    /**
     * Counter views in the order likes, comments, views, as built by setupIconViews;
     * setIconViewNumbers depends on this order.
     */
    private final android.widget.TextView[] iconViews;

    public GalleryRecordView(Context context, BitmapTargetManager bitmapTargetManager, ImageManager imageManager) {
        super(context);

        this.bitmapTargetManager = bitmapTargetManager;
        this.imageManager = imageManager;

        inflate(context, R.layout.view_gallery_record, this);

        this.viewImage = findViewById(R.id.image);
        this.viewImageBackground = findViewById(R.id.image_background);
        this.viewTags = findViewById(R.id.tags);
        this.viewInfo = findViewById(R.id.info);
        this.iconViews = setupIconViews(this, 0xffffffff, true);

        this.viewTags.setTextColor(0xffffffff);
        this.viewImageBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.viewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    private void setInfoBottomMargin(int margin) {
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.viewInfo.getLayoutParams();
        params.bottomMargin = margin;
        this.viewInfo.setLayoutParams(params);
    }

    /**
     * Runs from a posted callback. A view with no window token is detached, so the model is
     * dropped; an attached but still unmeasured view makes setModel post again.
     */
    private void setModelWhenAttached(GalleryRecord model, GalleryRecordManager.ListFilter listFilter) {
        if (this.getWindowToken() != null) {
            setModel(model, listFilter);
        }
    }

    /**
     * Called through the background target's callback. It loads the URI for getImageSize(null)
     * into the main image with zero target size and no post-processor; the content argument is
     * unused.
     */
    private void loadBackgroundImage(GalleryRecord model, Void content) {
        this.viewImage.setLoadInfo(this.imageManager.load(
                0,
                model.getImageUri(model.getImageSize(null)),
                0,
                0,
                this.viewImage.createLoadTarget(this.bitmapTargetManager, null),
                -3L,
                null
        ));
    }

    /**
     * Zero or negative counts hide the view, but the text is still updated.
     */
    private static void setIconViewNumber(android.widget.TextView textView, long number) {
        textView.setVisibility(number > 0 ? VISIBLE : GONE);
        textView.setText(String.valueOf(number));
    }

    /**
     * Index 1 is set to GONE on every call, so no comment count is shown; the array needs at least
     * three entries.
     */
    public static void setIconViewNumbers(android.widget.TextView[] iconViews, @NonNull GalleryRecord model) {
        setIconViewNumber(iconViews[0], model.totalLikes);
        iconViews[1].setVisibility(GONE);
        setIconViewNumber(iconViews[2], model.totalViews);
    }

    private static android.widget.TextView setupIconView(View view, @IdRes int id, int drawableId, int color, boolean shadow) {
        Drawable drawable = DrawableUtils.INSTANCE.vector(view.getContext(), drawableId, color);
        if (shadow) {
            drawable = new ShadowDrawable(drawable, ContextCompat.getColor(view.getContext(), R.color.drawer_text));
        }
        android.widget.TextView textView = view.findViewById(id);
        textView.setTextColor(color);
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        return textView;
    }

    public static android.widget.TextView[] setupIconViews(View view, int color, boolean shadow) {
        return new android.widget.TextView[]{
                setupIconView(view, R.id.likes, R.drawable.icon_heart, color, shadow),
                setupIconView(view, R.id.comments, R.drawable.icon_comment, color, shadow),
                setupIconView(view, R.id.views, R.drawable.icon_views, color, shadow)
        };
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bottom margin that puts the info bar right under the vertically centred image. With
        // height 400, image 300 and info 40 it is 400 - (200 + 150 + 40) = 10; when the image
        // fills the view the negative result clamps to 0.
        final int margin = Math.max(0, this.getMeasuredHeight() - ((this.getMeasuredHeight() / 2) + (this.viewImage.getMeasuredHeight() / 2) + viewInfo.getMeasuredHeight()));
        // The margin is posted rather than applied during layout, because setting layout params
        // requests another layout. The comparison stops this from repeating once the margin
        // matches.
        if (((FrameLayout.LayoutParams) this.viewInfo.getLayoutParams()).bottomMargin != margin) {
            this.post(() -> setInfoBottomMargin(margin));
        }
    }

    @Override
    public void recycle() {
        this.viewImage.recycle();
        this.viewImageBackground.recycle();
    }

    public void setModel(GalleryRecord model, GalleryRecordManager.ListFilter listFilter) {
        // Unmeasured, the post-processor would get a zero size, so the whole call is retried from
        // a posted callback.
        if (this.getMeasuredHeight() <= 0 || this.getMeasuredWidth() <= 0) {
            this.post(() -> setModelWhenAttached(model, listFilter));
            return;
        }
        // Releases the previous record's loads and clears the main image, so the old picture is
        // not shown while the new one loads.
        recycle();
        this.viewImage.setImageBitmap(null);
        this.viewImageBackground.setLoadInfo(this.imageManager.load(
                0,
                model.getImageUri(model.getImageSize(200)),
                200,
                200,
                this.viewImageBackground.createLoadTarget(this.bitmapTargetManager, v -> loadBackgroundImage(model, v)),
                -3L,
                new PostProcessBackgroundImage(this.getMeasuredWidth(), this.getMeasuredHeight())
        ));
        // Each tag becomes an anchor whose href is its id, and SpanUtils hands that id to the
        // click handler.
        final String[] tags = new String[model.tags.length];
        for (int i = 0; i < tags.length; i++) {
            tags[i] = "<a href=\"" + model.tags[i].id + "\">" + model.tags[i].title + "</a>";
        }

        // A tag click opens GallerySnapshots with listFilter's type and sort order plus that tag
        // id. Long.valueOf throws if an href is not numeric.
        this.viewTags
                .setSingleLineFixEnabled(true)
                .setText(
                SpanUtils.setClickListenersOnLinks(
                        TextUtils.join(", ", tags),
                        id -> new ContentRequestBuilder(
                                GallerySnapshots.class,
                                new BundleBuilder()
                                        .set(Key.filter, new GalleryRecordManager.ListFilter(listFilter.type, listFilter.sortBy, null, Long.valueOf(id)).toBundle())
                                        .build()
                        ).request(),
                        0xFFFFFFFF,
                        false
                ));

        this.viewTags.setLinksClickable(true);
        this.viewTags.setMovementMethod(LinkMovementMethod.getInstance());

        setIconViewNumbers(this.iconViews, model);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.viewImage.setScaleType(scaleType);
        this.viewImage.updatedScaleType();
    }
}

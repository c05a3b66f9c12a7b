/*
 * Turns the system image picker into an Observable. Subscribing to request() saves the subscriber
 * and starts the chooser from the activity given to setActivity. The host activity must pass its
 * results to onActivityResult, which either completes the saved subscriber empty or decodes the
 * picked image at reduced size and emits it. The activity is held weakly, so subscribing before
 * setActivity, or after the activity is gone, completes at once with no bitmap.
 */
package com.obrera.library.activity.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.obrera.library.R;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.rx.RxUtils;

import java.io.InputStream;
import java.lang.ref.WeakReference;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.Subscriber;

/**
 * Lets the user pick an image from the device (ACTION_GET_CONTENT) and hands it back as a bitmap.
 * An empty answer means the user cancelled.
 */
@Singleton
public class HelperImageChooser {

    /**
     * 0x401 keeps this helper's results apart from the project importer's 0x402 and from the
     * permission codes at 0x500 and above.
     */
    static final int REQUEST_CODE = 0x401;
    private static final int MAX_SIZE = 1024;

    private WeakReference<Activity> activity = new WeakReference<>(null);
    private Subscriber<? super Bitmap> subscriber = null;

    @Inject
    public HelperImageChooser() {
    }

    public void setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public Observable<Bitmap> request() {
        return Observable.create(subscriber -> {
            final Activity activity = this.activity.get();
            if (activity == null) {
                subscriber.onCompleted();
                return;
            }
            // Only the latest subscriber is held, and onActivityResult answers that one.
            this.subscriber = subscriber;
            final Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.choose_image)), REQUEST_CODE);
        });
    }

    /**
     * @return true when the result was this helper's
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        // The field is cleared before answering so the same subscriber is never answered twice; a
        // result with no waiting subscriber is still reported as handled.
        final Subscriber<? super Bitmap> subscriber = this.subscriber;
        this.subscriber = null;
        final Activity activity = this.activity.get();
        if (subscriber == null) {
            return true;
        }
        final Uri uri = data == null ? null : data.getData();
        if (resultCode != Activity.RESULT_OK || uri == null || activity == null) {
            subscriber.onCompleted();
            return true;
        }
        // Any exception from decode, including the ErrorMessageException for an image that does
        // not decode, reaches the subscriber through onError.
        RxUtils.background((Subscriber<? super Bitmap> s) -> {
            try {
                s.onNext(decode(activity, uri));
                s.onCompleted();
            } catch (Throwable e) {
                s.onError(e);
            }
        }).subscribe(subscriber);
        return true;
    }

    private static Bitmap decode(Activity activity, Uri uri) throws Exception {
        final BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // The first pass sets inJustDecodeBounds, so only the width and height are read and no
        // pixels are allocated.
        try (InputStream stream = activity.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(stream, null, bounds);
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // The sample size doubles until the longer side fits MAX_SIZE. For 4000x3000, 4000/2=2000
        // is still too large, and 4000/4=1000 fits. That gives a sample size of 4 and about
        // 1000x750 pixels.
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        // The stream is opened again because the first pass has already read it.
        try (InputStream stream = activity.getContentResolver().openInputStream(uri)) {
            final Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
            if (bitmap == null) {
                throw new ErrorMessageException(R.string.error_image_load);
            }
            return bitmap;
        }
    }
}

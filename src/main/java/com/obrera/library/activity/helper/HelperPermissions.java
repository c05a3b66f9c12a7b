/*
 * Wraps a runtime permission request in an Observable that emits one Boolean and completes. It
 * emits true when the permission is already granted, and false when there is no activity or the
 * user refuses the explanation dialog. Otherwise it emits the system's answer. Each system request
 * gets its own request code, saved with its subscriber in pending. The host activity must forward
 * onRequestPermissionsResult so the matching subscriber is answered and removed.
 */
package com.obrera.library.activity.helper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.dialog.PermissionExplanation;
import com.obrera.library.services.Key;
import com.obrera.library.services.utility.BundleBuilder;

import java.lang.ref.WeakReference;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.Subscriber;

/**
 * Runtime permissions: asks for one, with the PermissionExplanation dialog first where Android
 * advises a rationale, and answers whether it was granted.
 */
@Singleton
public class HelperPermissions {

    private static final int REQUEST_CODE_BASE = 0x500;

    private final DialogLauncher dialogLauncher;
    private final SparseArray<Subscriber<? super Boolean>> pending = new SparseArray<>();
    /**
     * Held weakly and set by setActivity; with no live activity a request answers false at once.
     */
    private WeakReference<Activity> activity = new WeakReference<>(null);
    private int nextRequest = 0;

    @Inject
    public HelperPermissions(DialogLauncher dialogLauncher) {
        this.dialogLauncher = dialogLauncher;
    }

    public void setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    /**
     * Static, so callers can check a permission without going through a request.
     */
    public static boolean isGranted(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Boolean> request(final String permission, @StringRes final int explanation, final boolean required) {
        return Observable.create(subscriber -> {
            final Activity activity = this.activity.get();
            if (activity == null) {
                subscriber.onNext(false);
                subscriber.onCompleted();
            } else if (isGranted(activity, permission)) {
                subscriber.onNext(true);
                subscriber.onCompleted();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                dialogLauncher.create(PermissionExplanation.class)
                        .setArguments(new BundleBuilder().set(Key.explanation, explanation).set(Key.required, required))
                        .setListener(agree -> {
                            // A null answer from the dialog counts as a refusal.
                            if (agree != null && agree) {
                                ask(activity, permission, subscriber);
                            } else {
                                subscriber.onNext(false);
                                subscriber.onCompleted();
                            }
                        })
                        .launch();
            } else {
                ask(activity, permission, subscriber);
            }
        });
    }

    private void ask(Activity activity, String permission, Subscriber<? super Boolean> subscriber) {
        // Codes cycle through 255 values, 0x500 to 0x5FE. The first ask gets 0x500, and the 256th
        // ask wraps back to 0x500. All of them stay clear of the image and import codes 0x401 and
        // 0x402.
        final int requestCode = REQUEST_CODE_BASE + (nextRequest++ % 0xFF);
        pending.put(requestCode, subscriber);
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        final Subscriber<? super Boolean> subscriber = pending.get(requestCode);
        // Codes not in pending, such as ones already answered or codes from other requests, are
        // ignored.
        if (subscriber == null) {
            return;
        }
        pending.remove(requestCode);
        // An empty result array, as when the request is interrupted, counts as denied.
        subscriber.onNext(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        subscriber.onCompleted();
    }
}

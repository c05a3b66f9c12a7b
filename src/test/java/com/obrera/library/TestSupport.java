package com.obrera.library;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.obrera.library.services.rx.RxSubscriberSafe;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import rx.Observable;

/**
 * What tests of the running app need from Robolectric.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Robolectric creates none of the manifest's content providers. A device creates Firebase's
     * before anything else of the app runs; tests that build the app's graph start it here.
     */
    public static void startProviders() {
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.obrera.swedishhomedesign.firebaseinitprovider");
        }
    }

    /**
     * The app's background observables deliver on the main thread: runs its looper until the
     * observable ends, and gives its last value or throws its error.
     */
    public static <T> T await(Observable<T> observable) throws Throwable {
        final AtomicBoolean done = new AtomicBoolean();
        final AtomicReference<T> result = new AtomicReference<>();
        final AtomicReference<Throwable> error = new AtomicReference<>();
        observable.subscribe(new RxSubscriberSafe<T>() {
            @Override
            public void onNext(T value) {
                result.set(value);
            }

            @Override
            public void onCompleted() {
                done.set(true);
            }

            @Override
            public void onErrorSafe(Throwable e) {
                error.set(e);
                done.set(true);
            }
        });
        for (long end = System.currentTimeMillis() + 60_000; !done.get() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        if (error.get() != null) {
            throw error.get();
        }
        if (!done.get()) {
            throw new AssertionError("observable did not end");
        }
        return result.get();
    }
}

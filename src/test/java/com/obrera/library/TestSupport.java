package com.obrera.library;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.obrera.library.activity.fragment.FragmentControllerProxy;
import com.obrera.library.activity.fragment.projects.Project2D;
import com.obrera.library.api.support.Builder;
import com.obrera.library.application.Application;
import com.obrera.library.services.backgroundexecutor.BackgroundExecutorService;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.server.ObreRaServer;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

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
     * What a device and the app's startup do before its graph is used: Firebase's provider, the
     * background executor's binding, the app database. Tests that call it dispose of ActiveAndroid
     * after.
     */
    public static void startApp() {
        startProviders();
        bindBackgroundExecutor();
        Application.setup((Application) RuntimeEnvironment.getApplication());
    }

    /**
     * Starts the replacement server on a free port of 127.0.0.1 and points the app's endpoint
     * setting at it.
     */
    public static ObreRaServer startServer() throws IOException {
        final ObreRaServer server = new ObreRaServer();
        server.start(0);
        System.setProperty(Builder.ENDPOINT_PROPERTY, server.getEndpoint());
        return server;
    }

    public static void stopServer(ObreRaServer server) {
        server.stop();
        System.clearProperty(Builder.ENDPOINT_PROPERTY);
    }

    /**
     * Robolectric starts no service either: a bind to the app's background executor (which loads
     * images) gets the binder of a started BackgroundExecutorService, as on a device.
     */
    public static void bindBackgroundExecutor() {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BackgroundExecutorService.class),
                Robolectric.setupService(BackgroundExecutorService.class).onBind(null));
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

    /**
     * Runs the main looper until the condition holds (at most 30 s).
     */
    public static void waitFor(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 30_000; !condition.getAsBoolean(); SystemClock.sleep(5)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /**
     * Shows the 2D project screen with the given arguments in a plain activity, as the app's
     * screen host does, and waits until its editor has loaded the project (startApp first).
     */
    public static HelperEditor openEditor(AppCompatActivity activity, Bundle arguments) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, FragmentControllerProxy.factory(Project2D.class, arguments, null, null))
                .commitNow();
        final HelperEditor helper = Project2D.getActiveHelper();
        waitFor(helper::canExecuteMenuListener);
        return helper;
    }

    /**
     * Builds the editor's toolbar and clicks the entry with the given id.
     */
    public static boolean clickMenu(HelperEditor helper, AppCompatActivity activity, int id) {
        final MenuBuilder menu = new MenuBuilder(activity);
        helper.onCreateOptionsMenu(activity.getMenuInflater(), menu);
        final MenuItem item = menu.findItem(id);
        return item != null && helper.onOptionsItemSelected(activity, item);
    }
}

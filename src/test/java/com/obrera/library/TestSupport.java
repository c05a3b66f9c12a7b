package com.obrera.library;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;

import com.activeandroid.ActiveAndroid;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.obrera.library.activity.fragment.FragmentControllerProxy;
import com.obrera.library.activity.fragment.projects.Project2D;
import com.obrera.library.activity.fragment.projects.Projects;
import com.obrera.library.api.support.Builder;
import com.obrera.library.application.Application;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.services.backgroundexecutor.BackgroundExecutorService;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.helper.HelperProjectPersistence;
import com.obrera.server.ObreRaServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import rx.Observable;

/**
 * What tests of the running app need from Robolectric.
 */
public final class TestSupport {

    private static final List<ActivityController<AppCompatActivity>> hosts = new ArrayList<>();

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
     * Runs the main looper until the condition holds (at most 60 s).
     */
    public static void waitFor(BooleanSupplier condition) {
        waitFor("condition not met", condition);
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean(); SystemClock.sleep(5)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /**
     * A project's title as stored, read past the app's loaded instance of its row (which a load
     * fills again from the database).
     */
    public static String storedTitle(long id) {
        try (Cursor cursor = ActiveAndroid.getDatabase().rawQuery("SELECT title FROM projects WHERE id = ?", new String[]{String.valueOf(id)})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * The editor screen's built-in data, as the graph gives it to the screen.
     */
    public static BuiltInDataManager builtInData() {
        return new EditorScreen().builtInData();
    }

    /**
     * The projects screen's projects, as the graph gives them to the screen.
     */
    public static ProjectManager projects() {
        return new ProjectsScreen().projects();
    }

    private static final class EditorScreen extends Project2D {
        BuiltInDataManager builtInData() {
            return builtInDataManager;
        }
    }

    private static final class ProjectsScreen extends Projects {
        ProjectManager projects() {
            return projectManager;
        }
    }

    /**
     * A plain activity with the app's theme, to show the app's screens and dialogs in as its
     * screen host and dialog launcher do; endApp destroys it.
     */
    public static AppCompatActivity host() {
        final ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.Theme_Main);
        hosts.add(controller.setup());
        return controller.get();
    }

    /**
     * The end of the app's process: its activities and their dialogs go, the editor's saves end
     * and the app database closes (the app's static state lives on into Robolectric's next test).
     */
    public static void endApp() {
        for (ActivityController<AppCompatActivity> host : hosts) {
            host.pause().stop().destroy();
        }
        hosts.clear();
        awaitSaves();
        ActiveAndroid.dispose();
        // The app's thread pools outlive the test: the background service's image work still
        // running (it sends no pictures under Robolectric) is stopped, or it would hold the
        // pool's threads into the next tests.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("pool-")) {
                thread.interrupt();
            }
        }
    }

    /**
     * Runs the main looper until the editor's saves have ended. Their count is kept for the whole
     * process, as Robolectric's test is: a save left running would hold up the next test's load.
     */
    public static void awaitSaves() {
        waitFor("saves did not end", () -> {
            try {
                final Field count = HelperProjectPersistence.class.getDeclaredField("saveInProgress");
                count.setAccessible(true);
                return count.getInt(null) == 0;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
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

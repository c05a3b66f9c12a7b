/*
 * Hosts a libGDX ApplicationListener inside a view. The constructor builds graphics through a
 * GraphicsFactory, then input, audio, files, net and clipboard, and the GL callbacks call setGdx
 * so the Gdx statics point at this instance while it draws. Other threads hand work to the render
 * thread through postRunnable, which queues into runnables and asks for a frame; execute and
 * postOrTimeout also wait for the result. The lockPosted monitor guards resumed, destroyed and the
 * posted list together, so pausing withdraws every tracked wait whose runnable has not started.
 */
package com.obrera.library.widget.editor.editor3d.compatibility;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidApplicationBase;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidApplicationLogger;
import com.badlogic.gdx.backends.android.AndroidAudio;
import com.badlogic.gdx.backends.android.AndroidClipboard;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.backends.android.AndroidInput;
import com.badlogic.gdx.backends.android.AndroidNet;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.badlogic.gdx.backends.android.DefaultAndroidAudio;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.badlogic.gdx.backends.android.DefaultAndroidInput;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Clipboard;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.SnapshotArray;

/**
 * A libGDX Android application that lives in a view rather than owning an activity, so several
 * of them (the 3D editor, the texture preview) can exist in one activity. The host forwards
 * onResume, onPause and onDestroy.
 */
public class AndroidApplicationCompatible implements AndroidApplicationBase {

    /**
     * Lets the caller choose the graphics subclass. It receives this application before its other
     * fields are set, so it must not use input, audio or files.
     */
    public interface GraphicsFactory {
        AndroidGraphicsCompatible create(AndroidApplicationCompatible application, AndroidApplicationConfiguration config);
    }

    static {
        // Runs once, when the class is first initialised, before any instance can be built.
        GdxNativesLoader.load();
    }

    /**
     * Loads the libGDX natives once for the process, by initialising this class.
     */
    public static void load() {
    }

    private final Context context;
    private final ApplicationListener listener;
    /**
     * Bound to the main looper, so runOnUiThread and the delayed post both run their work on the
     * UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The libGDX render loop drains this queue on its next frame; postRunnable locks on this array
     * itself when adding to it.
     */
    private final Array<Runnable> runnables = new Array<>();
    private final Array<Runnable> executedRunnables = new Array<>();
    private final SnapshotArray<LifecycleListener> lifecycleListeners = new SnapshotArray<>(LifecycleListener.class);
    private final AndroidGraphicsCompatible graphics;
    private final AndroidInput input;
    private final AndroidAudio audio;
    private final AndroidFiles files;
    private final AndroidNet net;
    private final AndroidClipboard clipboard;
    /**
     * Guards resumed, destroyed and posted together. The check in postOrTimeout and the flag
     * change in onPause both take it, so an item is either refused or listed for cancelling.
     */
    private final Object lockPosted = new Object();
    private final java.util.List<Posted> posted = new java.util.ArrayList<>();
    private RenderViewFactory pendingRenderViewFactory = null;
    /**
     * Set whenever setGdx runs off the main thread, which the GL callbacks do. It is volatile
     * because postOrTimeout reads it from other threads to decide whether to run work inline.
     */
    private volatile Thread renderThread = null;
    private ApplicationLogger logger = new AndroidApplicationLogger();
    private int logLevel = LOG_INFO;
    private boolean resumed = false;
    private boolean destroyed = false;

    /**
     * graphics must come first, because the input is built over its view.
     */
    public AndroidApplicationCompatible(Context context, ApplicationListener listener, AndroidApplicationConfiguration config, GraphicsFactory graphicsFactory) {
        this.context = context;
        this.listener = listener;
        this.graphics = graphicsFactory.create(this, config);
        this.input = createInput(this, context, graphics.getView(), config);
        this.audio = createAudio(context, config);
        this.files = new DefaultAndroidFiles(context.getAssets(), context instanceof ContextWrapper ? (ContextWrapper) context : new ContextWrapper(context), true);
        this.net = new AndroidNet(this, config);
        this.clipboard = new AndroidClipboard(context);
    }

    AndroidApplicationCompatible setPendingRenderViewFactory(RenderViewFactory factory) {
        pendingRenderViewFactory = factory;
        return this;
    }

    RenderViewFactory takePendingRenderViewFactory() {
        final RenderViewFactory factory = pendingRenderViewFactory;
        pendingRenderViewFactory = null;
        return factory;
    }

    /**
     * Points the single-instance Gdx statics at this application.
     */
    void setGdx() {
        // Only calls off the main thread record the render thread; calls from the main thread
        // leave it unchanged and just rebind the statics.
        if (Looper.myLooper() != Looper.getMainLooper()) renderThread = Thread.currentThread();
        Gdx.app = this;
        Gdx.input = input;
        Gdx.audio = audio;
        Gdx.files = files;
        Gdx.net = net;
        AndroidGraphicsCompatible.setGdxGraphics(graphics);
    }

    public void onResume() {
        synchronized (lockPosted) {
            // A destroyed instance never becomes resumed again, so postOrTimeout keeps refusing
            // work.
            if (destroyed) return;
            resumed = true;
        }
        setGdx();
        input.onResume();
        graphics.onResumeGLSurfaceView();
    }

    /**
     * Posted work that has not run yet is dropped, and whoever waits for it is released.
     */
    public void onPause() {
        synchronized (lockPosted) {
            resumed = false;
        }
        // Runs after resumed is cleared, so no new item can join posted once cancelling starts.
        cancelPosted();
        input.onPause();
        graphics.onPauseGLSurfaceView();
    }

    /**
     * Disposes the listener on the render thread while the surface is still there.
     */
    public void onDestroy() {
        final boolean wasResumed;
        synchronized (lockPosted) {
            if (destroyed) return;
            wasResumed = resumed;
        }
        // Without a surface there is no render thread to run the disposal, so it is skipped;
        // otherwise execute would wait with no frame to run it.
        if (wasResumed && graphics.isSurfaceCreated()) {
            execute(() -> {
                listener.pause();
                listener.dispose();
            });
        }
        // Set only after execute, because postOrTimeout refuses work once destroyed is true.
        synchronized (lockPosted) {
            destroyed = true;
        }
        // Drops whatever is still posted and pauses input and the surface; a second onDestroy
        // returns at the guard above.
        onPause();
    }

    /**
     * Runs the runnable on the render thread and waits for it. False when it could not run because
     * the view is paused or gone.
     */
    public boolean execute(Runnable runnable) {
        return postOrTimeout(runnable, 0);
    }

    public boolean post(Runnable runnable) {
        postRunnable(runnable);
        return true;
    }

    /**
     * Posts after the delay, on the main thread's clock.
     */
    public boolean post(Runnable runnable, long milliseconds) {
        // Only the wrapped runnable is queued when the delay ends. It is not in posted, so onPause
        // does not withdraw it.
        return handler.postDelayed(() -> postRunnable(runnable), milliseconds);
    }

    /**
     * Posts the runnable and waits until it ran. When it has not started within timeout ms (0 waits
     * without limit), or the view pauses first, it is withdrawn and false is returned, so it never
     * runs late.
     */
    public boolean postOrTimeout(Runnable runnable, long timeout) {
        // On the render thread the runnable runs inline; posting and waiting there would block the
        // very thread that has to run it.
        if (Thread.currentThread() == renderThread) {
            runnable.run();
            return true;
        }
        final Posted item = new Posted(runnable);
        synchronized (lockPosted) {
            // Refused while paused or destroyed; false tells the caller the work never ran.
            if (!resumed || destroyed) return false;
            posted.add(item);
        }
        postRunnable(item);
        // Example: a timeout of 500 at 1000 ms gives end 1500. A check at 1600 with the item still
        // WAITING cancels it and returns false, while a RUNNING item is waited for with no limit.
        final long end = System.currentTimeMillis() + timeout;
        synchronized (item) {
            while (item.state == Posted.WAITING || item.state == Posted.RUNNING) {
                long wait = timeout == 0 ? 0 : end - System.currentTimeMillis();
                if (timeout != 0 && wait <= 0 && item.state == Posted.WAITING) {
                    item.state = Posted.CANCELLED;
                    break;
                }
                try {
                    // wait(0) blocks until a notify, which Posted.run or cancelPosted sends.
                    item.wait(item.state == Posted.RUNNING ? 0 : wait);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag. If the runnable has already started, the call
                    // returns false without waiting for it to finish.
                    Thread.currentThread().interrupt();
                    if (item.state == Posted.WAITING) item.state = Posted.CANCELLED;
                    break;
                }
            }
        }
        synchronized (lockPosted) {
            posted.remove(item);
        }
        // Only DONE counts; CANCELLED, or a break while RUNNING, gives false.
        return item.state == Posted.DONE;
    }

    private void cancelPosted() {
        final Posted[] items;
        synchronized (lockPosted) {
            // Copied under the lock, then each item is locked on its own, so lockPosted is never
            // held while taking an item's monitor.
            items = posted.toArray(new Posted[0]);
        }
        for (Posted item : items) {
            synchronized (item) {
                if (item.state == Posted.WAITING) {
                    item.state = Posted.CANCELLED;
                    item.notifyAll();
                }
            }
        }
    }

    /**
     * Wraps a runnable in a state that moves from WAITING to RUNNING to DONE, or from WAITING to
     * CANCELLED; waiters sleep on the item's own monitor.
     */
    private static class Posted implements Runnable {
        static final int WAITING = 0, RUNNING = 1, DONE = 2, CANCELLED = 3;
        private final Runnable runnable;
        private int state = WAITING;

        Posted(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            synchronized (this) {
                // A cancelled item stays in the render queue but does nothing when it is reached.
                if (state != WAITING) return;
                state = RUNNING;
            }
            try {
                runnable.run();
            } finally {
                synchronized (this) {
                    state = DONE;
                    notifyAll();
                }
            }
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Array<Runnable> getRunnables() {
        return runnables;
    }

    @Override
    public Array<Runnable> getExecutedRunnables() {
        return executedRunnables;
    }

    @Override
    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else handler.post(runnable);
    }

    @Override
    public void startActivity(Intent intent) {
        context.startActivity(intent);
    }

    @Override
    public AndroidInput getInput() {
        return input;
    }

    @Override
    public SnapshotArray<LifecycleListener> getLifecycleListeners() {
        return lifecycleListeners;
    }

    @Override
    public Window getApplicationWindow() {
        // Null when the context is not an Activity, for example an application context.
        return context instanceof android.app.Activity ? ((android.app.Activity) context).getWindow() : null;
    }

    @Override
    public WindowManager getWindowManager() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public void useImmersiveMode(boolean use) {
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public AndroidAudio createAudio(Context context, AndroidApplicationConfiguration config) {
        return new DefaultAndroidAudio(context, config);
    }

    @Override
    public AndroidInput createInput(Application application, Context context, Object view, AndroidApplicationConfiguration config) {
        return new DefaultAndroidInput(application, context, view, config);
    }

    @Override
    public ApplicationListener getApplicationListener() {
        return listener;
    }

    @Override
    public Graphics getGraphics() {
        return graphics;
    }

    @Override
    public Audio getAudio() {
        return audio;
    }

    @Override
    public Files getFiles() {
        return files;
    }

    @Override
    public Net getNet() {
        return net;
    }

    @Override
    public void log(String tag, String message) {
        // libGDX levels go NONE 0, ERROR 1, INFO 2, DEBUG 3. With the default INFO (2), log and
        // error print and debug is dropped.
        if (logLevel >= LOG_INFO) logger.log(tag, message);
    }

    @Override
    public void log(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_INFO) logger.log(tag, message, exception);
    }

    @Override
    public void error(String tag, String message) {
        if (logLevel >= LOG_ERROR) logger.error(tag, message);
    }

    @Override
    public void error(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_ERROR) logger.error(tag, message, exception);
    }

    @Override
    public void debug(String tag, String message) {
        if (logLevel >= LOG_DEBUG) logger.debug(tag, message);
    }

    @Override
    public void debug(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_DEBUG) logger.debug(tag, message, exception);
    }

    @Override
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public int getLogLevel() {
        return logLevel;
    }

    @Override
    public void setApplicationLogger(ApplicationLogger applicationLogger) {
        this.logger = applicationLogger;
    }

    @Override
    public ApplicationLogger getApplicationLogger() {
        return logger;
    }

    @Override
    public ApplicationType getType() {
        return ApplicationType.Android;
    }

    @Override
    public int getVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    @Override
    public long getJavaHeap() {
        // Bytes in use: total heap minus free heap.
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }

    @Override
    public long getNativeHeap() {
        return android.os.Debug.getNativeHeapAllocatedSize();
    }

    @Override
    public Preferences getPreferences(String name) {
        // A new wrapper on each call, over the named private SharedPreferences file.
        return new AndroidPreferences(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    @Override
    public Clipboard getClipboard() {
        return clipboard;
    }

    @Override
    public void postRunnable(Runnable runnable) {
        synchronized (runnables) {
            runnables.add(runnable);
        }
        // Asks for a frame so the queued runnable runs even when rendering is not continuous.
        graphics.requestRendering();
    }

    @Override
    public void exit() {
    }

    @Override
    public void addLifecycleListener(LifecycleListener listener) {
        synchronized (lifecycleListeners) {
            lifecycleListeners.add(listener);
        }
    }

    @Override
    public void removeLifecycleListener(LifecycleListener listener) {
        synchronized (lifecycleListeners) {
            // Removes by identity (true), not by equals.
            lifecycleListeners.removeValue(listener, true);
        }
    }
}

/*
 * Process-level helpers: a main-thread check, HTTP connections with two preset timeout profiles, a
 * right-to-left flag read from resources, and a way to run a callable while CursorWindow's static
 * size is raised through reflection. The cursor helper holds a class-wide lock for the whole call,
 * so two callers cannot restore the size while the other is still running.
 */
package com.obrera.library.services.utility;

import android.content.Context;
import android.database.CursorWindow;
import android.os.Looper;

import com.obrera.library.R;
import com.obrera.library.services.ReflectionSupport;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public class System {

	private static final Object lock = new Object();

	/**
	 * Reports the heap ceiling the runtime may grow to, not the amount currently free.
	 */
	public static long getAvailableMemory() {
		return Runtime.getRuntime().maxMemory();
	}

	@SuppressWarnings("BooleanMethodIsAlwaysInverted")
	public static boolean getIsMainThread() {
		return Looper.getMainLooper().getThread() == Thread.currentThread();
	}

	/**
	 * Both timeouts are in milliseconds. The connection is returned before connecting, so callers
	 * can still set the method and headers.
	 */
	private static HttpURLConnection openConnection(String url, int timeoutConnection, int timeoutRead) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeoutConnection);
		connection.setReadTimeout(timeoutRead);
		return connection;
	}

	public static HttpURLConnection openConnectionApi(String url) throws IOException {
		return openConnection(url, 8000, 20000);
	}

	public static HttpURLConnection openConnectionData(String url) throws IOException {
		return openConnection(url, 10000, 30000);
	}

	/**
	 * Any exception from the callable propagates only after the finally block has put the default
	 * size back.
	 */
	public static <T> T executeWithBigCursorWindow(Callable<T> call) throws Throwable {
		synchronized (lock) {
			setCursorWindowSize(true);
			try {
				return call.call();
			} finally {
				setCursorWindowSize(false);
			}
		}
	}

	private static final String CURSOR_WINDOW_SIZE_FIELD = "sCursorWindowSize";

	private static Integer defaultCursorWindowSize;

	/**
	 * The first call caches the platform value so later calls can restore it. Raising sets 6 *
	 * 1024 * 1024 = 6291456 bytes. Reflection failures are swallowed and leave the size unchanged.
	 */
	private static void setCursorWindowSize(boolean increase) {
		try {
			if (defaultCursorWindowSize == null)
				defaultCursorWindowSize = (int) ReflectionSupport.getFieldValue(null, CursorWindow.class, CURSOR_WINDOW_SIZE_FIELD);

			int value = increase ? (6 * 1024 * 1024) : defaultCursorWindowSize;
			ReflectionSupport.setFieldValue(null, CursorWindow.class, CURSOR_WINDOW_SIZE_FIELD, value);
		} catch (Throwable ignored) {}
	}

	public static boolean isRTL(Context context){
		return context.getResources().getBoolean(R.bool.is_right_to_left);
	}
}

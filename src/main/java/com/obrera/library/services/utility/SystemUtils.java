/*
 * Static helpers for threads, HTTP connections, the cursor window size, package and store data,
 * starting activities, device facts, connectivity, alarms, storage and screen size. Most methods
 * stand alone and keep no state. The exceptions are executeWithBigCursorWindow and
 * setCursorWindowSize, which share lock and defaultCursorWindowSize. The default size must be read
 * before the first raise so that it can be written back afterwards.
 */
package com.obrera.library.services.utility;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.CursorWindow;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.StatFs;
import android.util.DisplayMetrics;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.obrera.library.R;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * System, device and application helpers. Joins the older services.utility.System and
 * services.utility.AndroidApplication, which held part of it.
 */
@SuppressWarnings("unchecked")
public class SystemUtils {

	/**
	 * Serialises big cursor window calls, so one call's restore cannot shrink the window while
	 * another call is still reading; it also guards defaultCursorWindowSize.
	 */
	private static final Object lock = new Object();

	/**
	 * This is the most heap the VM may grow to, not the memory free at this moment.
	 */
	public static long getAvailableMemory() {
		return Runtime.getRuntime().maxMemory();
	}

	@SuppressWarnings("BooleanMethodIsAlwaysInverted")
	public static boolean getIsMainThread() {
		return Looper.getMainLooper().getThread() == Thread.currentThread();
	}

	/**
	 * Sleeps for the given milliseconds; an interrupt ends the sleep early and is kept on the thread.
	 */
	public static void sleepQuiet(long milliseconds) {
		try {
			Thread.sleep(milliseconds);
		} catch (InterruptedException e) {
			// Catching InterruptedException clears the interrupt flag, so it is set again here for
			// code further up the stack.
			Thread.currentThread().interrupt();
		}
	}

	private static HttpURLConnection openConnection(String url, int timeoutConnection, int timeoutRead) throws IOException {
		// The connection is not connected yet; the timeouts must be set before it connects. Both
		// are in milliseconds.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeoutConnection);
		connection.setReadTimeout(timeoutRead);
		return connection;
	}

	public static HttpURLConnection openConnectionApi(String url) throws IOException {
		// API calls get 8 s to connect and 20 s to read; data downloads get 10 s and 30 s.
		return openConnection(url, 8000, 20000);
	}

	public static HttpURLConnection openConnectionData(String url) throws IOException {
		return openConnection(url, 10000, 30000);
	}

	/**
	 * Runs the call with CursorWindow's static size raised to 6 MB (6 * 1024 * 1024 = 6291456
	 * bytes). The finally block restores the size even when the call throws, and the call's
	 * exception goes on to the caller. The raised size applies to every cursor the process opens
	 * in the meantime.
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

	private static void setCursorWindowSize(boolean increase) {
		// Any failure to read or write the field is swallowed, and the call runs at whatever size
		// is already set; if the default was never read, the restore fails the same way.
		try {
			// Read only once and before the first raise, so each restore writes back the
			// platform's value and not 6 MB.
			if (defaultCursorWindowSize == null)
				defaultCursorWindowSize = (int) ReflectionUtils.getFieldValue(null, CursorWindow.class, CURSOR_WINDOW_SIZE_FIELD);

			int value = increase ? (6 * 1024 * 1024) : defaultCursorWindowSize;
			ReflectionUtils.setFieldValue(null, CursorWindow.class, CURSOR_WINDOW_SIZE_FIELD, value);
		} catch (Throwable ignored) {}
	}

	public static boolean isRTL(Context context){
		// Comes from a boolean resource, so it follows the resource qualifiers of the current
		// configuration.
		return context.getResources().getBoolean(R.bool.is_right_to_left);
	}

	public static int getResourceId(Context context, String name, String defType) {
		// 0 when no resource of that name and type exists in the application's package.
		return context.getResources().getIdentifier(name, defType, context.getPackageName());
	}

	private static PackageInfo getPackageInfo(Context context) {
		// Returns null on any failure; the version getters fall back to "?" and 0.
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Throwable ignored) {
			return null;
		}
	}

	public static String getApplicationVersionCodeAndName(Context context) {
		// For example, code 42 and name "1.2" give "42_1.2"; a failed lookup gives "0_?".
		return getApplicationVersionCode(context) + "_" + getApplicationVersionName(context);
	}

	public static String getApplicationVersionName(Context context) {
		PackageInfo pInfo = getPackageInfo(context);
		return pInfo == null ? "?" : pInfo.versionName;
	}

	@SuppressWarnings("deprecation")
	public static int getApplicationVersionCode(Context context) {
		PackageInfo pInfo = getPackageInfo(context);
		return pInfo == null ? 0 : pInfo.versionCode;
	}

	public static Uri getStoreUri(Context context) {
		String applicationId = context == null ? "com.obrera.obrera" : context.getApplicationContext().getPackageName();
		return Uri.parse(
			(applicationId.equals("com.obrera.obrera.amazon") ? "amzn://apps/android?p=" : "market://details?id=") +
				applicationId
		);
	}

	public static void openStore(Activity activity) {
		if (activity != null)
			try {
				// Does nothing when no installed app handles the store uri.
				activity.startActivity(new Intent(Intent.ACTION_VIEW, getStoreUri(activity)));
			} catch (ActivityNotFoundException ignored) {}
	}

	public static void startActivity(Activity activity, Class<? extends Activity> clazz, Bundle data) {
		startActivity(activity, clazz.getName(), data);
	}

	public static void startActivity(Activity activity, String clazz, Bundle data) {
		Intent intent = new Intent();
		// The component is this application's package plus the given class name, so the name must
		// be fully qualified.
		intent.setComponent(new ComponentName(activity.getPackageName(), clazz));
		if (data != null)
			intent.putExtras(data);
		activity.startActivity(intent);
	}

	/**
	 * Manufacturer and model, e.g. "Google Pixel 4".
	 */
	public static String device() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	/**
	 * The Android release, e.g. "11".
	 */
	public static String android() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * The preferred ABI of the device, e.g. "arm64-v8a".
	 */
	public static String getCpuABI() {
		// Falls back to the older single CPU_ABI when the list is missing or empty.
		return Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
	}

	@SuppressWarnings("deprecation")
	private static NetworkInfo getActiveNetworkInfo(Context context) {
		final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when the connectivity service is unavailable or no network is active.
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	@SuppressWarnings("deprecation")
	public static boolean isOnline(Context context) {
		final NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * Online, and the active connection is fully connected rather than blocked or verifying a
	 * poor link.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isOnLineAndNotTimedOut(Context context) {
		final NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected() && info.getDetailedState() == NetworkInfo.DetailedState.CONNECTED;
	}

	/**
	 * Registers the receiver for connectivity changes and returns it, so the caller can
	 * unregister it later.
	 */
	@SuppressWarnings("deprecation")
	public static BroadcastReceiver registerReceiverNetworkChange(Context context, BroadcastReceiver receiver) {
		// The receiver runs on every connectivity change until the caller unregisters it.
		context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		return receiver;
	}

	/**
	 * Queues the pending intent to fire after the given delay in milliseconds, replacing an alarm
	 * set with the same intent.
	 */
	public static void queueAlarm(Context context, PendingIntent intent, long delay) {
		final AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC uses wall-clock time and does not wake a sleeping device; newer Android versions may
		// also deliver the alarm later than asked.
		if (manager != null)
			manager.set(AlarmManager.RTC, System.currentTimeMillis() + delay, intent);
	}

	/**
	 * Bytes free for this application on the filesystem that holds the given file.
	 */
	public static long getFilesystemFreeSize(File file) {
		final StatFs stat = new StatFs(file.getPath());
		return stat.getAvailableBytes();
	}

	/**
	 * The result code of the Google Play services check, or null when the check itself fails.
	 */
	public static Integer isGooglePlayServicesAvailableCode(Context context) {
		try {
			return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
		} catch (Throwable e) {
			return null;
		}
	}

	public static boolean isGooglePlayServicesAvailable(Context context) {
		final Integer code = isGooglePlayServicesAvailableCode(context);
		// Both a non-success code and a failed check count as unavailable.
		return code != null && code == ConnectionResult.SUCCESS;
	}

	/**
	 * Width and height of the screen in pixels.
	 */
	public static int[] getScreenSizePx(Context context) {
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new int[]{metrics.widthPixels, metrics.heightPixels};
	}

	public static int getScreenSizePxMax(Context context) {
		final int[] size = getScreenSizePx(context);
		// The longer side, whatever the orientation.
		return Math.max(size[0], size[1]);
	}

	public static int getScreenSizeDpMin(Context context) {
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Pixels divided by density and truncated: 1080 px at density 2.625 gives 411 dp.
		return (int) (Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density);
	}

	public static int getScreenSizeDpMax(Context context) {
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return (int) (Math.max(metrics.widthPixels, metrics.heightPixels) / metrics.density);
	}
}

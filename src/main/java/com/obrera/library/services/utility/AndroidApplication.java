/*
 * Static helpers around the Android Context and Activity: looking up resources by name, reading
 * this package's version from the PackageManager, building and opening a store listing URI, and
 * launching an activity by explicit component. The version lookups fall back to placeholder values
 * instead of throwing.
 */
package com.obrera.library.services.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;

public class AndroidApplication {

	/**
	 * Looks the name up in the app's own package; the platform returns 0 when no resource matches.
	 */
	public static int getResourceId(Context context, String name, String defType) {
		return context.getResources().getIdentifier(name, defType, context.getPackageName());
	}

	/**
	 * Any failure, including a missing package entry, yields null, which the version getters turn
	 * into "?" and 0.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Throwable ignored) {
			return null;
		}
	}

	/**
	 * Example: code 12 and name "1.4" give "12_1.4"; with no package info the result is "0_?".
	 */
	public static String getApplicationVersionCodeAndName(Context context) {
		return getApplicationVersionCode(context) + "_" + getApplicationVersionName(context);
	}

	public static String getApplicationVersionName(Context context) {
		PackageInfo pInfo = getPackageInfo(context);
		return pInfo == null ? "?" : pInfo.versionName;
	}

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
		// A null activity, or no installed app able to handle the URI, results in nothing
		// happening.
		if (activity != null)
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, getStoreUri(activity)));
			} catch (ActivityNotFoundException ignored) {}
	}

	public static void startActivity(Activity activity, Class<? extends Activity> clazz, Bundle data) {
		startActivity(activity, clazz.getName(), data);
	}

	/**
	 * The class name is resolved inside the calling activity's package, so it must be fully
	 * qualified. Extras are copied only when a bundle is given.
	 */
	public static void startActivity(Activity activity, String clazz, Bundle data) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(activity.getPackageName(), clazz));
		if (data != null)
			intent.putExtras(data);
		activity.startActivity(intent);
	}
}

/*
 * Contract for analytics backends: activity lifecycle hooks, an install hook, tracking calls for
 * screens, users, events and purchases, and clear; isEnabled reports whether the backend is
 * switched on.
 */
package com.obrera.library.model.manager.statistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obrera.library.model.manager.statistics.events.StatisticsEvent;
import com.obrera.library.model.payments.Product;

import javax.annotation.Nullable;

public interface StatisticsBackend {

	boolean isEnabled();

	void onCreate(Activity activity);

	void onStart();

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onStop();

	void onNewIntent(Intent intent);

	void onInstall(Context context, Intent intent);

	void trackScreen(String screenName);

	/**
	 * A null id is permitted by the contract.
	 */
	void trackUserChange(@Nullable Long id);

	void trackEvent(StatisticsEvent event);

	void trackPurchase(@Nullable Activity activity, Product product, @Nullable String reference);

	void clear(@Nullable Activity activity);
}

/*
 * Sends analytics to the Facebook SDK. One AppEventsLogger is created on demand under lock and
 * reused until onCreate or clear discards it. It is built from the activity recorded by onCreate,
 * or from the Application when none is held. onCreate enables automatic event logging, activates
 * the app and stores the anonymous device GUID through InstallationManager, and onStop forgets the
 * activity. Only events named in the shared Facebook/AppsFlyer list are forwarded, with their
 * parameters copied into a Bundle. Purchases are logged and flushed immediately.
 */
package com.obrera.library.model.manager.statistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CampaignTrackingReceiver;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.InstallationManager;
import com.obrera.library.model.manager.config.ConfigManager;
import com.obrera.library.model.manager.config.Feature;
import com.obrera.library.model.manager.statistics.events.StatisticsEvent;
import com.obrera.library.model.manager.statistics.events.StatisticsEvents;
import com.obrera.library.model.payments.Product;

import dagger.Lazy;

import java.lang.ref.WeakReference;
import java.util.Currency;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class StatisticsBackendFacebook implements StatisticsBackend {

	/**
	 * Guards facebookLogger and activeActivity. trackPurchase calls getLogger while already
	 * holding it, which works because Java monitors are reentrant.
	 */
	private final Object lock = new Object();

	private AppEventsLogger facebookLogger = null;

	@Inject
	protected ApplicationConfiguration configuration;

	@Inject
	protected ConfigManager configManager;

	@Inject
	protected Lazy<InstallationManager> installationManager;

	@Inject
	protected Lazy<Application> application;

	/**
	 * Held weakly so a finished activity is not kept alive; get() may return null, which getLogger
	 * handles.
	 */
	private WeakReference<Activity> activeActivity = new WeakReference<>(null);

	@Inject
	public StatisticsBackendFacebook() {
	}

	private AppEventsLogger getLogger(Context context) {
		synchronized (lock) {
			if (facebookLogger == null) {
				// Example: after onStop the reference is empty, so a logger first created by
				// trackEvent uses the Application context.
				facebookLogger = AppEventsLogger.newLogger(context == null ? application.get() : context);
			}
			return facebookLogger;
		}
	}

	@Override
	public void clear(Activity context) {
		synchronized (lock) {
			if (facebookLogger != null) {
				facebookLogger = null;
				// The user ID is cleared only when a logger exists, so a second clear in a row
				// does nothing.
				AppEventsLogger.clearUserID();
			}
		}
	}

	@Override
	public boolean isEnabled() {
		return configManager.isFeatureEnabled(Feature.Facebook) && configuration.enableFacebookEventsLogger();
	}

	@Override
	public void onCreate(Activity activity) {
		synchronized (lock) {
			activeActivity = new WeakReference<>(activity);
			// Dropping the logger makes the next getLogger build one for this activity.
			facebookLogger = null;
		}

		FacebookSdk.setAutoLogAppEventsEnabled(true);
		AppEventsLogger.activateApp(application.get());

		installationManager.get().updateInstallation("facebook_app_device_guid", () -> {
			try {
				// Any SDK exception becomes null, so no exception escapes the supplier passed to
				// updateInstallation.
				return AppEventsLogger.getAnonymousAppDeviceGUID(activity);
			} catch (Exception e) {
				return null;
			}
		});
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onResume(Activity activity) {
	}

	@Override
	public void onPause(Activity activity) {
	}

	private final CampaignTrackingReceiver installReceiver = new CampaignTrackingReceiver();

	@Override
	public void onInstall(Context context, Intent intent) {
		installReceiver.onReceive(context, intent);
	}

	@Override
	public void onStop() {
		synchronized (lock) {
			activeActivity = new WeakReference<>(null);
		}
	}

	@Override
	public void trackScreen(String screenName) {
	}

	@Override
	public void trackUserChange(Long id) {
	}

	@Override
	public void trackEvent(StatisticsEvent event) {

		if (StatisticsEvents.INSTANCE.getFacebookAndAppsFlyer().contains(event.getName())) {
			Bundle bundle = new Bundle();
			for (String key : event.getParameters().keySet()) {
				Object value = event.getParameters().get(key);
				// Booleans become 1 or 0. Longs are kept as long values.
				// Floats are widened to double, null is sent as the text "null", and anything else
				// goes through toString().
				if (value instanceof Boolean) {
					bundle.putInt(key, ((Boolean) value) ? 1 : 0);
				} else if (value instanceof Integer) {
					// Integers are stored unchanged with putInt.
					bundle.putInt(key, (Integer) value);
				} else if (value instanceof Long) {
					bundle.putLong(key, (Long) value);
				} else if (value instanceof Double) {
					bundle.putDouble(key, (Double) value);
				} else if (value instanceof Float) {
					bundle.putDouble(key, (Float) value);
				} else {
					bundle.putString(key, value == null ? "null" : value.toString());
				}
			}
			getLogger(activeActivity.get()).logEvent(event.getName(), bundle);
		}
	}

	@Override
	public void trackPurchase(Activity activity, Product product, String reference) {
		// A purchase with no reference is dropped without being logged.
		if (reference == null) {
			return;
		}
		synchronized (lock) {
			AppEventsLogger l = getLogger(activity);
			Currency currency;
			try {
				currency = Currency.getInstance(product.priceCurrencyCode);
			} catch (Throwable e) {
				// A null code or one that getInstance rejects falls back to EUR, so the price is
				// still logged.
				currency = Currency.getInstance("EUR");
			}
			l.logPurchase(product.getPrice(), currency);
			// Flushing pushes queued events, including this purchase, without waiting.
			l.flush();
		}
	}
}

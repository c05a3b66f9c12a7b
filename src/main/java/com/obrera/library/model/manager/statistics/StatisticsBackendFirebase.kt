/*
 * Passes analytics events to Firebase Analytics behind the StatisticsBackend interface, and most
 * lifecycle hooks are empty. A FirebaseAnalytics instance is cached from the last non-null
 * activity handed to a lifecycle callback and dropped in onStop. Because trackEvent passes no
 * activity, it logs only between onCreate or onResume and the next onStop. isEnabled reflects a
 * resource flag read once at construction.
 */
package com.obrera.library.model.manager.statistics

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.obrera.library.R
import com.obrera.library.application.Application
import com.obrera.library.model.manager.statistics.events.StatisticsEvent
import com.obrera.library.model.payments.Product
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class StatisticsBackendFirebase @Inject constructor(application: Application) : StatisticsBackend {
    private val enabled = !application.resources.getBoolean(R.bool.disable_firebase_analytics)
    override fun isEnabled() = enabled
    private var firebase: FirebaseAnalytics? = null

    private fun getFirebase(activity: Activity?): FirebaseAnalytics? {
        if (activity != null) {
            // A null activity leaves the cache untouched. If getInstance returned null, the elvis
            // keeps the previous cache.
            firebase = FirebaseAnalytics.getInstance(activity) ?: return firebase
        }
        return firebase
    }

    override fun clear(activity: Activity?) {
        val firebase = getFirebase(activity) ?: return
        // Wipes collected data and then turns collection off. onCreate turns it back on.
        firebase.resetAnalyticsData()
        firebase.setAnalyticsCollectionEnabled(false)
    }

    override fun onInstall(context: Context?, intent: Intent?) {}
    override fun onNewIntent(intent: Intent?) {}

    override fun onCreate(activity: Activity?) {
        val firebase = getFirebase(activity) ?: return
        firebase.setAnalyticsCollectionEnabled(true)
    }

    override fun onStart() {}
    override fun onResume(activity: Activity?) {
        getFirebase(activity)
    }
    override fun onPause(activity: Activity?) {}

    override fun onStop() {
        // After this, events are dropped until onCreate or onResume supplies an activity.
        firebase = null
    }

    override fun trackUserChange(userId: Long?) {}
    override fun trackScreen(screenName: String?) {}
    override fun trackEvent(event: StatisticsEvent?) {
        event ?: return
        // Booleans keep their type here, unlike DevToDev's integer 1 or 0.
        val bundle = Bundle()
        for (key in event.parameters.keys) {
            // Floats widen to Double.
            when (val value: Any? = event.parameters[key]) {
                is Boolean -> bundle.putBoolean(key, value)
                is Int -> bundle.putInt(key, value)
                is Long -> bundle.putLong(key, value)
                is Double -> bundle.putDouble(key, value)
                is Float -> bundle.putDouble(key, value.toDouble())
                else -> bundle.putString(key, value?.toString())
            }
        }
        // With no cached instance the event is silently dropped.
        getFirebase(null)?.logEvent(event.name, bundle)
    }

    override fun trackPurchase(activity: Activity?, model: Product?, transactionId: String?) {}
}

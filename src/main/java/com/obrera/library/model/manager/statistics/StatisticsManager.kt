/*
 * Passes activity lifecycle calls, screens, events, user changes and purchases to one combined
 * backend, which the injected factory creates once when the manager is built. UserManager and
 * StatisticsAbTest come as Lazy values, so they are first resolved on the first onCreate().
 */
package com.obrera.library.model.manager.statistics

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.obrera.library.model.manager.UserManager
import com.obrera.library.model.manager.statistics.events.StatisticsEvent
import com.obrera.library.model.payments.Product
import com.obrera.library.services.Events
import dagger.Lazy
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Hands screens, events, user changes and purchases to every enabled analytics backend.
 */
@Singleton
class StatisticsManager @Inject constructor(
        factory: StatisticsBackendFactory,
        private val userManager: Lazy<UserManager>,
        private val statisticsAbTest: Lazy<StatisticsAbTest>) {

    /**
     * Created once, so every call on this manager goes to the same combined backend.
     */
    private val backend: StatisticsBackend = factory.create()

    fun onCreate(activity: Activity) {
        backend.onCreate(activity)
        // Reports the logged-in user's id at each onCreate, or null when no one is logged in.
        backend.trackUserChange(userManager.get().loggedIn?.id)
        statisticsAbTest.get().onCreate()
    }

    fun onStart() = backend.onStart()

    fun onResume(activity: Activity) = backend.onResume(activity)

    fun onPause(activity: Activity) = backend.onPause(activity)

    fun onStop() = backend.onStop()

    fun onNewIntent(intent: Intent) = backend.onNewIntent(intent)

    fun onInstall(context: Context, intent: Intent) = backend.onInstall(context, intent)

    /**
     * The screen is named by its class.
     */
    fun trackScreen(screen: Class<*>) = backend.trackScreen(screen.simpleName)

    /**
     * Builds a name such as "auth_sign_in_mail" from a type named SIGN_IN and a service "Mail".
     * Kotlin's lowercase() ignores the device locale, so the name is the same on every device.
     */
    fun trackScreen(event: Events.AuthExternal) = backend.trackScreen("auth_" + event.type.name.lowercase() + "_" + event.service.service.lowercase())

    fun trackEvent(event: StatisticsEvent) = backend.trackEvent(event)

    fun trackUserChange(userId: Long?) = backend.trackUserChange(userId)

    fun trackPurchase(activity: Activity?, product: Product, reference: String?) = backend.trackPurchase(activity, product, reference)

    fun clear(activity: Activity?) = backend.clear(activity)
}

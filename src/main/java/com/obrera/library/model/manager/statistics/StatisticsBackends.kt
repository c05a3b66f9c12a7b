/*
 * Fans out every statistics callback to a fixed set of backends, so callers deal with a single
 * StatisticsBackend. The constructor keeps only the backends whose isEnabled() returned true at
 * that moment, and each override passes its arguments unchanged through execute to them in list
 * order.
 */
package com.obrera.library.model.manager.statistics

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.obrera.library.model.manager.statistics.events.StatisticsEvent
import com.obrera.library.model.payments.Product

class StatisticsBackends(backends: List<StatisticsBackend>) : StatisticsBackend {

    /**
     * Filtered once, so a backend that becomes enabled later is never called; an empty list makes
     * every call a no-op.
     */
    private val backends: Array<StatisticsBackend> = backends.filter { it.isEnabled() }.toTypedArray()

    /**
     * Nothing is caught here, so an exception from one backend skips the ones after it.
     */
    private fun execute(exec: (StatisticsBackend) -> Unit) {
        for (backend in backends) exec(backend)
    }

    override fun clear(activity: Activity?) = execute { it.clear(activity) }

    override fun onCreate(activity: Activity) = execute { it.onCreate(activity) }

    override fun onInstall(context: Context?, intent: Intent?) = execute { it.onInstall(context, intent) }

    override fun onNewIntent(intent: Intent) = execute { it.onNewIntent(intent) }

    override fun onPause(activity: Activity) = execute { it.onPause(activity) }

    override fun onResume(activity: Activity) = execute { it.onResume(activity) }

    override fun onStart() = execute { it.onStart() }

    override fun onStop() = execute { it.onStop() }

    override fun trackEvent(event: StatisticsEvent) = execute { it.trackEvent(event) }

    override fun trackPurchase(activity: Activity?, model: Product, transactionId: String?) = execute { it.trackPurchase(activity, model, transactionId) }

    override fun trackScreen(screenName: String) = execute { it.trackScreen(screenName) }

    override fun trackUserChange(userId: Long?) = execute { it.trackUserChange(userId) }

    /**
     * Always true, so a nested StatisticsBackends passes another one's filter.
     */
    override fun isEnabled() = true
}

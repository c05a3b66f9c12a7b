/*
 * Forwards install referrals, selected events and purchases to the AppsFlyer SDK as a
 * StatisticsBackend. The first onCreate initializes the SDK under a lock, and that setup also
 * registers a provider of the AppsFlyer UID with InstallationManager. clear stops tracking, and a
 * later onCreate resumes it. Only events named in StatisticsEvents.facebookAndAppsFlyer are sent,
 * with parameter values kept as booleans or numbers and turned into strings otherwise.
 */
package com.obrera.library.model.manager.statistics

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.appsflyer.SingleInstallBroadcastReceiver
import com.obrera.library.R
import com.obrera.library.application.Application
import com.obrera.library.model.manager.InstallationManager
import com.obrera.library.model.manager.statistics.events.StatisticsEvent
import com.obrera.library.model.manager.statistics.events.StatisticsEvents
import com.obrera.library.model.payments.Product
import dagger.Lazy
import org.json.JSONObject
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

/**
 * A single instance keeps the initialized flag and the lock shared by every activity that calls
 * onCreate or clear.
 */
@Singleton
class StatisticsBackendAppsflyer @Inject constructor(internal val application: Application, private val installationManager: Lazy<InstallationManager>) : StatisticsBackend {
    private  val keyApp: String
    private val installReceiver: SingleInstallBroadcastReceiver
    /**
     * Guards initialized, so concurrent onCreate calls cannot initialize the SDK twice, and clear
     * sees a consistent flag.
     */
    private val lock = Any()
    private var initialized: Boolean = false

    init {
        // An empty resource value turns this backend off through isEnabled.
        this.keyApp = application.getString(R.string.appsflyer_key)
        this.initialized = false
        this.installReceiver = SingleInstallBroadcastReceiver()
    }

    /**
     * Called only from onCreate while the lock is held. The conversion and attribution callbacks
     * are empty, so that data is ignored here.
     */
    private fun initialize() {
        val af = AppsFlyerLib.getInstance()
        af.init(keyApp, object : AppsFlyerConversionListener {
            override fun onInstallConversionDataLoaded(conversionData: Map<String, String>?) {}
            override fun onInstallConversionFailure(errorMessage: String?) {}
            override fun onAppOpenAttribution(attributionData: Map<String, String>?) {}
            override fun onAttributionFailure(errorMessage: String?) {}
        }, application)
        af.startTracking(application)
        af.trackAppLaunch(application, keyApp)

        // The provider yields {"id": uid, "app_key": key}, or null when the UID is missing or
        // reading it throws.
        installationManager.get().updateInstallation("appsflyer", object : Provider<Any?> {
            override fun get(): Any? {
                try {
                    val installation = JSONObject()
                    val id = af.getAppsFlyerUID(application)
                    if (id != null) installation.put("id", id)
                    // app_key is added only once an id exists, so an object holding just the key
                    // is never returned.
                    if (installation.length() > 0) {
                        installation.put("app_key", keyApp)
                        return installation
                    }
                } catch (e: Throwable) {
                }

                return null
            }
        })
    }

    override fun clear(activity: Activity?) {
        synchronized(lock) {
            if (initialized) {
                // Before the first onCreate the SDK was never initialized, so there is nothing to
                // stop.
                AppsFlyerLib.getInstance().stopTracking(true, application)
            }
        }
    }

    override fun isEnabled() = keyApp.isNotEmpty()

    override fun onCreate(activity: Activity) {
        synchronized(lock) {
            if (!initialized) {
                initialize()
                // Set only after initialize returns, so if initialize throws, the flag stays false
                // and the next onCreate retries.
                initialized = true
            }

            val af = AppsFlyerLib.getInstance()

            // resume tracking stopped by clear()
            if (af.isTrackingStopped) af.stopTracking(false, application)
        }
    }

    override fun onInstall(context: Context?, intent: Intent?) {
        // Hands the receiver the application object rather than the context passed in.
        installReceiver.onReceive(application, intent)
    }

    override fun onNewIntent(intent: Intent?) {}
    override fun onPause(activity: Activity) {}
    override fun onResume(activity: Activity) {}
    override fun onStart() {}
    override fun onStop() {}
    override fun trackScreen(screenName: String) {}
    override fun trackUserChange(userId: Long?) {}

    override fun trackEvent(event: StatisticsEvent) {
        // Events whose names are not in this set are dropped without notice.
        if (StatisticsEvents.facebookAndAppsFlyer.contains(event.name)) {
            val parameters = mutableMapOf<String, Any>()

            // Example: {count: 3, sku: SOME_ENUM} becomes {count: 3, sku: "SOME_ENUM"}, because
            // values other than booleans and numbers are turned into strings.
            for (key in event.parameters.keys) {
                // Longs are passed as Long, keeping their full range.
                parameters[key] = when (val value = event.parameters[key]) {
                    is Boolean -> value
                    is Int -> value
                    is Long -> value
                    is Float -> value
                    is Double -> value
                    // Map values must be non-null, so a null parameter is sent as the text "null".
                    null -> "null"
                    else -> value.toString()
                }
            }

            // Revenue and currency come from event.data under AppsFlyer's parameter names and
            // overwrite any parameter with the same key.
            if (event.name == "purchase_completed") {
                for (name in arrayOf(AFInAppEventParameterName.REVENUE, AFInAppEventParameterName.CURRENCY)) {
                    val data = event.data?.get(name)

                    if (data != null) {
                        parameters[name] = data
                    }
                }
            }

            AppsFlyerLib.getInstance().trackEvent(application, event.name, parameters)
        }
    }

    override fun trackPurchase(activity: Activity?, model: Product, transactionId: String?) {
        // Purchases without a transaction id are not reported.
        if (transactionId != null) {
            // Quantity is always 1, and the Double price is narrowed to Float, so 4.99 is sent as
            // 4.99f.
            AppsFlyerLib.getInstance().trackEvent(application, AFInAppEventType.PURCHASE, mutableMapOf<String, Any>(
                    Pair(AFInAppEventParameterName.RECEIPT_ID, transactionId),
                    Pair(AFInAppEventParameterName.CONTENT_ID, model.sku.name),
                    Pair(AFInAppEventParameterName.REVENUE, model.priceDouble.toFloat()),
                    Pair(AFInAppEventParameterName.CURRENCY, model.priceCurrencyCode),
                    Pair(AFInAppEventParameterName.QUANTITY, 1)
            ))
        }
    }
}

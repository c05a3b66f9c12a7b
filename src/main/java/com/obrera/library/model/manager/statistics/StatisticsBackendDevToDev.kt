/*
 * Connects the DevToDev SDK as a StatisticsBackend. onCreate turns tracking back on, initializes
 * the SDK with the app and secret keys, sets up push handling if enabled, registers installation
 * identifiers and then enables the event sender. Events are queued through
 * StatisticsBackendDevToDevEvents rather than sent directly. clear disables both the sender and
 * SDK tracking. Caught SDK failures are reported through logError as LogRecords named with a
 * devtodev_ prefix.
 */
package com.obrera.library.model.manager.statistics

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.devtodev.core.DevToDev
import com.devtodev.core.logic.receiver.InstallReferrerReceiver
import com.devtodev.push.DevToDevPushManager
import com.obrera.library.R
import com.obrera.library.application.Application
import com.obrera.library.application.ApplicationConfiguration
import com.obrera.library.model.LogRecord
import com.obrera.library.model.manager.InstallationManager
import com.obrera.library.model.manager.LogRecordManager
import com.obrera.library.model.manager.config.SharedPreferencesManager
import com.obrera.library.model.manager.statistics.events.StatisticsEvent
import com.obrera.library.model.payments.Product
import dagger.Lazy
import org.json.JSONObject
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

@Singleton
class StatisticsBackendDevToDev @Inject constructor(application: Application, configuration: ApplicationConfiguration,
                                                    private val logRecordManager: Lazy<LogRecordManager>,
                                                    private val installationManager: Lazy<InstallationManager>,
                                                    preferences: Lazy<SharedPreferencesManager>
) : StatisticsBackend {
    private val sender: StatisticsBackendDevToDevEvents
    private  val keyApp: String
    private val enablePushNotifications: Boolean
    private val installReceiver: InstallReferrerReceiver

    init {
        this.keyApp = application.getString(R.string.devtodev_app_key)
        // isEnabled reads keyApp, so keyApp must be assigned first; push needs both a non-empty
        // key and the configuration flag.
        this.enablePushNotifications = isEnabled() && configuration.enablePushNotifications()
        this.installReceiver = InstallReferrerReceiver()
        // The sender gets this backend after keyApp and the push flag are already set.
        this.sender = StatisticsBackendDevToDevEvents(this, preferences)
    }

    override fun clear(activity: Activity?) {
        // onCreate undoes this by setting tracking availability and sender.enabled back to true.
        sender.enabled = false
        DevToDev.setTrackingAvailability(false)
    }

    override fun isEnabled() = keyApp.isNotEmpty()

    internal fun logError(throwable: Throwable, name: String) {
        // For example, a failed realPayment is saved as "devtodev_purchase".
        logRecordManager.get().saveAndPost(LogRecord("devtodev_$name", null, throwable))
    }

    override fun onCreate(activity: Activity) {
        try {
            // Turned back on before init, so tracking switched off by an earlier clear does not
            // stay off.
            DevToDev.setTrackingAvailability(true)
            DevToDev.init(activity, keyApp, activity.getString(R.string.devtodev_secret_key))

            if (enablePushNotifications) {
                DevToDevPushManager.init(activity.intent)
            }

            // Only non-empty identifiers are added; with just a uuid "u1" the result is {"uuid":
            // "u1", "app_key": key}, and with none the provider returns null.
            installationManager.get().updateInstallation("devtodev", object : Provider<Any?> {
                override fun get(): Any? {
                    try {
                        val userId = DevToDev.getUserId()
                        val odin1 = DevToDev.getOdin1()
                        val uuid = DevToDev.getUUID()
                        val installation = JSONObject()
                        if (userId != null && userId.isNotEmpty()) installation.put("user_id", userId)
                        if (odin1 != null && odin1.isNotEmpty()) installation.put("odin1", odin1)
                        if (uuid != null && uuid.isNotEmpty()) installation.put("uuid", uuid)
                        if (installation.length() > 0) {
                            installation.put("app_key", keyApp)
                            return installation
                        }
                    } catch (e: Throwable) {
                        logError(e, "init_installation")
                    }

                    return null
                }
            })
        } catch (e: Throwable) {
            // A failure in init, push setup or registration is logged, and the rest of that setup
            // is skipped.
            logError(e, "init")
        }

        // Runs even when initialization failed, so queued events are enabled in either case.
        sender.enabled = true
    }

    override fun onInstall(context: Context?, intent: Intent?) {
        // The caller's context is passed through unchanged, even when it is null.
        installReceiver.onReceive(context, intent)
    }

    override fun onNewIntent(intent: Intent) {
        // The push manager gets the intent only when push was enabled at construction.
        if (enablePushNotifications) {
            try {
                DevToDevPushManager.setIntent(intent)
            } catch (e: Throwable) {
                logError(e, "newintent")
            }
        }
    }

    override fun trackEvent(event: StatisticsEvent) {
        sender.queue(event)
    }

    override fun trackPurchase(activity: Activity?, model: Product, transactionId: String?) {
        if (transactionId != null) {
            try {
                // The SKU name serves as the product id, and the Double price is narrowed to
                // Float.
                DevToDev.realPayment(transactionId,
                        model.priceDouble.toFloat(),
                        model.sku.name,
                        model.priceCurrencyCode
                )
            } catch (e: Throwable) {
                logError(e, "purchase")
            }
        }
    }

    override fun trackUserChange(userId: Long?) {
        // A null id is sent as an empty string, and 42 is sent as "42".
        DevToDev.setUserId((userId ?: "").toString())
    }

    override fun onPause(activity: Activity) {}
    override fun onResume(activity: Activity) {}
    override fun onStart() {}
    override fun onStop() {}
    override fun trackScreen(screenName: String) {}
}

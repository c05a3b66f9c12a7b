/*
 * Supplies remote settings to the app from two sources: this app's own config endpoint and
 * Firebase Remote Config. Server JSON is held in memory and persisted to shared preferences. When
 * the memory copy is empty, the persisted copy is used, but with its feature entries cleared.
 * Every read through get calls preload, which starts a Firebase fetch and, once the six-hour
 * expiry has passed, a background server reload. Feature flags merge both remote sources with the
 * app's built-in feature config, picked by priority.
 */
package com.obrera.library.model.manager.config

import android.app.Application

import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigClientException
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.obrera.library.R
import com.obrera.library.api.ObreRa
import com.obrera.library.application.ApplicationConfiguration
import com.obrera.library.model.LogRecord
import com.obrera.library.model.manager.LogRecordManager
import com.obrera.library.model.manager.Manager
import com.obrera.library.model.manager.ads.AdsManager
import com.obrera.library.model.manager.unlockeditems.UnlockedItemManager
import com.obrera.library.services.Key
import com.obrera.library.services.exceptions.ErrorMessageException
import com.obrera.library.services.utility.ApiUtils
import com.obrera.library.services.utility.CoroutineUtils
import com.obrera.library.services.utility.DateUtils
import com.obrera.library.services.utility.SystemUtils

import java.util.Date

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import org.json.JSONArray
import org.json.JSONObject

@Singleton
class ConfigManager @Inject constructor(
        private val application: Application,
        private val applicationConfiguration: ApplicationConfiguration,
        private val api: ObreRa,
        private val preferences: SharedPreferencesManager,
        private val logRecordManager: dagger.Lazy<LogRecordManager>
) : Manager {
    /**
     * Server JSON from the last successful load, or null until one completes.
     */
    private var cached: JSONObject? = null
    /**
     * Starts at construction time, so the first preload already finds it expired and loads.
     */
    private var cacheExpire = Date()
    private var cacheDuration = DateUtils.hours(6)
    /**
     * Guards reads of cached in get and the writes of cached and cacheExpire in preload.
     */
    private val cacheLock = Mutex()
    private val firebaseRemoteConfig by lazy {
        Firebase.remoteConfig.apply {
            setConfigSettingsAsync(
                    remoteConfigSettings {
                        // Firebase serves values fetched within the last hour instead of fetching
                        // again.
                        minimumFetchIntervalInSeconds = 3600
                    }
            )
            // Values from this XML resource apply until a fetched config is activated.
            setDefaultsAsync(R.xml.remote_config_defaults)
        }
    }

    var firebaseToken: String? = null
        private set

    init {
        // Requests a refreshed installation token; firebaseToken stays null until this listener
        // runs, and a failed request leaves it null.
        FirebaseInstallations.getInstance().getToken(true).addOnCompleteListener {
            firebaseToken = if (it.isSuccessful) {
                it.result?.token
            } else {
                null
            }
        }
    }

    /**
     * Blocks the calling thread. A stored string that fails to parse is caught and yields null.
     * The finally block runs preload on every call, including failures.
     */
    private fun get(): JSONObject? = runBlocking {
        try {
            cacheLock.withLock {
                cached ?: preferences.getString(Key.remoteConfig, null)?.let {
                    // Feature entries of the stored copy are not used
                    JSONObject(it).apply {
                        put("features", JSONArray())
                    }
                }
            }
        } catch (e: Throwable) {
            null
        } finally {
            preload()
        }
    }

    private fun getFeatureConfig(feature: Feature): FeatureConfig? {
        // A feature the app's configuration does not know is disabled whatever the remote sources
        // say.
        val app = applicationConfiguration.getFeatureConfig(feature) ?: return null
        val id = "feature_${feature.id}"
        // Candidates are the server's features object and the Firebase key feature_<id>. When the
        // data comes from the stored copy, features is a JSONArray, so the cast yields null and
        // only Firebase remains.
        val configs = sequenceOf(
                get()?.get("features") as? JSONObject,
                loadFirebaseRemoteConfig(id) { JSONObject(it) }
        ).filterNotNull().mapNotNull {
            it.takeIf { it.has(id) }
                    ?.getJSONObject(id)
                    ?.let {
                        FeatureConfig(it)
                    }
        }.toList()

        // The highest non-null priority wins. For example, server priority 1 against Firebase
        // priority 5 picks Firebase. Without priorities, the first unprioritised entry wins
        // (server before Firebase), and failing that the app's config.
        return configs.filter {
            it.priority != null
        }.sortedByDescending {
            it.priority
        }.firstOrNull() ?: configs.firstOrNull {
            it.priority == null
        } ?: app
    }

    private fun <T> loadFirebaseRemoteConfig(name: String, converter: (value: String) -> T?): T? {
        val value = firebaseRemoteConfig.getString(name)
        return try {
            // An empty value means the key is absent. This and any converter exception both give
            // null.
            if (value.isNotEmpty()) {
                converter(value)
            } else {
                null
            }
        } catch (e: Throwable) {
            null
        }
    }

    fun unlock(): UnlockedItemManager.UnlockConfig {
        // Defaults are a 72-hour unlock, a 60-minute window, and 3 unlocks per window. A missing
        // key throws and falls back to these.
        val default = UnlockedItemManager.UnlockConfig(DateUtils.hours(72), DateUtils.minutes(60), 3)

        return try {
            get()?.getJSONObject("unlocks")?.let {
                UnlockedItemManager.UnlockConfig(
                        it.getLong("unlock_duration"),
                        it.getLong("window_duration"),
                        it.getInt("window_max_unlocks")
                )
            } ?: default
        } catch (e: Throwable) {
            default
        }
    }

    fun adsAdMobSlotId(slot: AdsManager.Slot): String? {
        // A missing level or slot name throws and is caught, giving null.
        return try {
            get()?.getJSONObject("ads")?.getJSONObject("admob")?.getJSONObject("slots")?.getString(slot.name)
        } catch (e: Throwable) {
            null
        }
    }

    fun getAbTest(): AbTestConfig? {
        return loadFirebaseRemoteConfig("ab_test") {
            AbTestConfig(JSONObject(it))
        }
    }

    fun getAllowedProducts(): List<String>? {
        return loadFirebaseRemoteConfig("products") {
            val array = JSONArray(it)
            (0 until array.length()).map {
                // Each element is turned into a string, so numbers in the array are returned as
                // text.
                array.get(it).toString()
            }
        }
    }

    fun isFeatureEnabled(feature: Feature): Boolean {
        // A null config counts as disabled.
        return getFeatureConfig(feature)?.enabled == true
    }

    private suspend fun load(): JSONObject? {
        return ApiUtils.callQuiet(api) {
            config(
                    application.packageName,
                    SystemUtils.getApplicationVersionCode(application).toLong(),
                    SystemUtils.device(),
                    SystemUtils.android(),
                    SystemUtils.getCpuABI()
            )
        }?.data?.also {
            // Persisting the response gives later launches a copy to use before any load succeeds.
            preferences.set(Key.remoteConfig, it.toString())
        }
    }

    fun preload() {
        firebaseRemoteConfig
                .fetchAndActivate()
                .addOnCompleteListener {
                    if (!it.isSuccessful) {
                        val exception = it.exception ?: ErrorMessageException(R.string.error_generic)
                        // Client-side Remote Config exceptions are not logged. Failures while
                        // logging are ignored.
                        if (exception !is FirebaseRemoteConfigClientException) {
                            try {
                                logRecordManager.get().saveAndPost(LogRecord("remote_config", null, exception))
                            } catch (e: Throwable) {
                            }
                        }
                    }
                }
        GlobalScope.launch(CoroutineUtils.dispatcherBackground) {
            // A failed load leaves cacheExpire unchanged, so the next preload tries again.
            if (cacheExpire < Date()) {
                load()?.let {
                    cacheLock.withLock {
                        cached = it
                        // Each success pushes expiry to six hours from now.
                        cacheExpire = Date(Date().time + cacheDuration)
                    }
                }
            }
        }
    }
}

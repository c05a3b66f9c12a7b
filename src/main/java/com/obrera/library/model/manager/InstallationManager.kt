/*
 * Tracks this app installation: it gets an installation hash from the server once and keeps it in
 * preferences, counts launches, remembers the first launch time, and sends extra fields to the
 * server. initialize runs the startup path in the background: it raises the launch count, sets the
 * first-launch and cache-creation dates, then fetches the hash. Every hash request goes through
 * getInstallationHashInternal, which runs one caller at a time and then posts an event and starts
 * the one-time advertising ID update. Field updates are merged into a JSON object saved in
 * preferences and sent only when the merged text changes.
 */
package com.obrera.library.model.manager

import android.content.pm.PackageManager
import android.provider.Settings
import android.util.Base64

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.obrera.library.api.ObreRa
import com.obrera.library.application.Application
import com.obrera.library.model.manager.builtin.BuiltInDataManager
import com.obrera.library.model.manager.config.ConfigManager
import com.obrera.library.model.manager.config.SharedPreferencesManager
import com.obrera.library.model.manager.user.UserRememberAdapterBackups
import com.obrera.library.services.Events
import com.obrera.library.services.Key
import com.obrera.library.services.Migration
import com.obrera.library.services.utility.ApiUtils
import com.obrera.library.services.utility.CoroutineUtils
import com.obrera.library.services.utility.Formatter
import com.obrera.library.services.utility.SystemUtils

import dagger.Lazy

import java.io.IOException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.util.Date

import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import org.apache.commons.io.IOUtils
import org.json.JSONObject

@Singleton
class InstallationManager @Inject constructor(
    private val builtInDataManager: BuiltInDataManager,
    private val formatter: Formatter,
    private val application: Application,
    private val api: ObreRa,
    private val preferences: SharedPreferencesManager,
    private val configManager: ConfigManager,
    private val userManager: Lazy<UserManager>,
    private val userRememberUsingBackups: UserRememberAdapterBackups
) : Manager {
    /**
     * Guards the preference reads and writes for the installation hash and the launch values.
     */
    private val lock = Mutex()
    /**
     * Lets only one caller at a time run createOrGetInstallationHash. The network request happens
     * outside `lock`, so without this, two callers could each ask the server for a new
     * installation.
     */
    private val lockInstallHash = Mutex()
    /**
     * Makes field updates run one after another, so two updates cannot read the same saved JSON
     * and overwrite each other's field.
     */
    private val lockUpdateId = Mutex()
    /**
     * Checked and set only in memory, so the advertising ID is sent at most once per process run.
     */
    private var advertisingIdRecorded = false

    /**
     * Any failure, including a missing client library or missing services, yields null, and
     * updateInstallationInternal then sends nothing.
     */
    private fun getAdvertisingId() = try {
        AdvertisingIdClient.getAdvertisingIdInfo(application)?.id
    } catch (ex: Throwable) { null }

    internal fun updateInstallationWithAdvertisingId() {
        if(!advertisingIdRecorded) {
            // The flag also ends a loop. updateInstallationInternal calls
            // getInstallationHashInternal, which calls this method again, and only this check
            // stops it from starting another update.
            updateInstallation("advertising_id", Provider<Any?> { getAdvertisingId() })
            advertisingIdRecorded = true
        }
    }

    internal suspend fun createOrGetInstallationHash(): String {
        // Check if hash already created
        lock.withLock {
            if (preferences.contains(Key.installationHash))
                preferences.getString(Key.installationHash, null)?.let { return@createOrGetInstallationHash it }
        }

        // Get package name
        val packageName = application.packageName

        // Prepare data to be sent to the installation request
        val data = JSONObject().apply {
            put("id", Settings.Secure.getString(application.contentResolver, Settings.Secure.ANDROID_ID))
            put("application", packageName)
            put("application_version", SystemUtils.getApplicationVersionCode(application))
            put("operating_system", SystemUtils.android())
            put("device", SystemUtils.device())
        }

        val response = withContext(CoroutineUtils.dispatcherWorker) {
            // Add package sha1
            var keyHash = HASH_EMPTY
            // If reading the signatures fails, keyHash stays HASH_EMPTY. With several signatures,
            // each pass overwrites it, so only the last signature's digest is sent.
            try {
                for (signature in application.packageManager.getPackageInfo(
                    packageName,
                    PackageManager.GET_SIGNATURES
                ).signatures) {
                    val sha = MessageDigest.getInstance("SHA").apply {
                        update(signature.toByteArray())
                    }
                    keyHash = Base64.encodeToString(sha.digest(), Base64.NO_WRAP)
                }
            } catch (ex: Throwable) {
            }
            data.put("key_hash", keyHash)

            // Send install request
            ApiUtils.call(api) { createInstallation(data) }
        }
        // On failure nothing is saved, so the next call tries the server again.
        if (response.hasError()) throw Exception("Failed to obtain installation")

        val hash = response.data.getString("installation_hash")

        // Save new hash
        lock.withLock {
            preferences[Key.installationHash] = hash
        }
        return hash
    }

    /**
     * Whole days, rounded down. For example, a first launch 36 hours ago gives 129600000 /
     * 86400000 = 1.
     */
    val daysSinceLaunch: Int
        get() = ((Date().time - launchFirst.time) / 86400000L).toInt()

    /**
     * Reads the creation time saved in the "__create__" file. If the file is missing, unreadable,
     * not a number or not positive, it writes the current time there and returns that time. With
     * no external file available, it returns the current time each call and saves nothing.
     */
    val externalCacheCreateDate: Date
        get() {
            val file = Migration.externalFile(application, "__create__") ?: return Date()

            if (file.isFile) {
                try {
                    file.inputStream().use { inputStream ->
                        val dateInCache = java.lang.Long.parseLong(IOUtils.toString(inputStream, Charset.defaultCharset()))

                        if (dateInCache > 0)
                            return Date(dateInCache)
                    }
                } catch (ex: IOException) {
                } catch (ex: NumberFormatException) {
                }
            }

            val date = Date()

            try {
                file.outputStream().use { outputStream -> IOUtils.write(date.time.toString(), outputStream, Charset.defaultCharset()) }
            } catch (ex: IOException) {
            }

            return date
        }

    /**
     * Never throws. Failures return HASH_EMPTY, which isEmpty treats as empty.
     */
    suspend fun getInstallationHash(): String = try {
        getInstallationHashInternal()
    } catch (ex: Exception) {
        HASH_EMPTY
    }

    /**
     * Blocks the calling thread until the hash arrives, which may include a network request.
     */
    fun getInstallationHashInstant(): String = runBlocking {
        try {
            getInstallationHashInternal()
        } catch (ex: Exception) {
            HASH_EMPTY
        }
    }

    internal suspend fun getInstallationHashInternal(): String = lockInstallHash.withLock {
        createOrGetInstallationHash()
    }.also {
        // Runs after every successful fetch, including fetches served from the saved hash, so the
        // event is posted each time.
        GlobalScope.launch(CoroutineUtils.dispatcherWorker) {
            Events.installationUpdated.post()
            updateInstallationWithAdvertisingId()
        }
    }

    /**
     * Builds HTML text. Placeholder 8 uses %d, so loggedInId must be an integer type.
     */
    fun getInstallationInformation(): String {
        val backupText = userRememberUsingBackups.backupCompletionDate?.let {
            formatter.date(it)
        } ?: HASH_EMPTY

        return String.format(
            "<b>Installation information</b><br />\nLaunches: %1\$s, %2\$s<br />\nCache: %3\$s<br />\nDatabase: %4\$s (%5\$s)<br />\nVersion: %6\$s<br />\nBackup: %7\$s<br />\nUser: %8\$d<br />\nToken: <small>%9\$s</small>",
            launchTotal, formatter.date(launchFirst),
            formatter.date(externalCacheCreateDate),
            builtInDataManager.getDatabaseVersion(BuiltInDataManager.DatabaseType.Active),
            builtInDataManager.getDatabaseVersion(BuiltInDataManager.DatabaseType.BuiltIn),
            SystemUtils.getApplicationVersionCodeAndName(application),
            backupText, userManager.get().loggedInId,
            configManager.firebaseToken ?: HASH_EMPTY
        )
    }

    /**
     * The first call with no saved value stores the current time, so later calls return that same
     * time.
     */
    val launchFirst: Date get() = Date(runBlocking {
        lock.withLock {
            if (preferences.contains(Key.launchFirst))
                preferences.get(Key.launchFirst, 0L)
            else {
                Date().time.also {
                    preferences[Key.launchFirst] = it
                }
            }
        }
    })

    /**
     * Defaults to 1 when no launch has been counted yet.
     */
    val launchTotal: Long get() = runBlocking {
        lock.withLock { preferences.get(Key.launchTotal, 1L) }
    }

    fun initialize() {
        GlobalScope.launch(CoroutineUtils.dispatcherBackground) {
            lock.withLock {
                // Starts from 0 when no count is saved, so the first launch stores 1.
                preferences[Key.launchTotal] = preferences.get(Key.launchTotal, 0L) + 1
            }

            // Read only to trigger the first-launch and cache-date writes in the getters.
            launchFirst
            externalCacheCreateDate

            try {
                getInstallationHashInternal()
            } catch (ex: Throwable) {
            }
        }
    }

    fun isEmpty(hash: String): Boolean {
        return hash.isEmpty() || hash == HASH_EMPTY
    }

    fun updateInstallation(field: String, data: Provider<Any?>) {
        GlobalScope.launch(CoroutineUtils.dispatcherBackground) {
            try {
                lockUpdateId.withLock {
                    updateInstallationInternal(field, data)
                }
            } catch (ex: Throwable) {
            }
        }
    }

    internal suspend fun updateInstallationInternal(field: String, data: Provider<Any?>) {
        val savedString = preferences.getString(Key.installationAdditionalData, null)

        // A null value from the provider ends the update, so nothing is saved or sent.
        val newData = withContext(CoroutineUtils.dispatcherWorker) {
            data.get()
        } ?: return

        // The new field is merged into the saved JSON, so fields from earlier updates are kept.
        val newJson = if (!savedString.isNullOrEmpty())
            JSONObject(savedString)
        else
            JSONObject()

        newJson.put(field, newData)

        val newString = newJson.toString()

        // Skips the request when the value is unchanged, for example when the same advertising ID
        // is sent again.
        if (newString == savedString || newString.isEmpty()) return

        val hash = getInstallationHashInternal()
        val response = ApiUtils.call(api) { updateInstallation(hash, newJson) }

        // Saves the JSON only after the server accepts it, so a failed request is retried on the
        // next update of any field.
        if (!response.hasError())
            preferences.set(Key.installationAdditionalData, newString)
    }

    companion object {
        private const val HASH_EMPTY = "?"
    }
}

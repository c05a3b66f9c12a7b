/*
 * Keeps the signed-in user in shared preferences as one JSON string plus a separate signature, and
 * upgrades data saved in an older layout of separate keys. load runs that migration first, so a
 * user found only under the old keys is written in the new form before it is read. A stored user
 * is returned only when its signature matches the stored one. Migration, parse and save errors are
 * logged through LogRecordManager rather than thrown.
 */
package com.obrera.library.model.manager.user

import com.obrera.library.model.LogRecord
import com.obrera.library.model.User
import com.obrera.library.model.manager.LogRecordManager
import com.obrera.library.model.manager.config.SharedPreferencesManager
import com.obrera.library.model.payments.PurchasedStatus
import com.obrera.library.services.Key
import com.obrera.library.services.utility.CryptUtils
import dagger.Lazy
import org.json.JSONException
import org.json.JSONObject
import javax.inject.Inject

class UserStorage @Inject constructor(private val preferences: SharedPreferencesManager, logRecordManager: Lazy<LogRecordManager>) {

    /**
     * Resolved only on first use, i.e. when an error has to be logged.
     */
    private val logRecordManager by lazy { logRecordManager.get() }

    // Migrates a user saved under the old separate preference keys into the single JSON entry
    private fun oldStorageConvert() {
        // Once Key.user exists, whether from an earlier migration or a normal save, the old keys
        // are ignored.
        if (preferences.contains(Key.user)) {
            return
        }

        // A missing old id reads as 0, which fails the > 0 check and skips migration.
        preferences.get(Key.userId, 0L).takeIf { it > 0 }?.let { id ->
            User(id).apply {
                hash = preferences.getString(Key.userHash, null)
                name = preferences.getString(Key.userName, null)
                email = preferences.getString(Key.userEmail, null)
                image = preferences.getString(Key.userImage, null)

                val paidDays = preferences.get(Key.userPaidDays, 0)
                val paidFrom = preferences.get(Key.userPaidFrom, 0L)
                // This must come after hash and email are set above, because the check hash is
                // built from them.
                val paidHash = oldStorageHash(this, paidFrom, paidDays)

                // The old paid status is carried over only if the recomputed hash equals the
                // stored one; a missing or different hash resets it to empty.
                if (paidHash == preferences.getString(Key.userPaidHash, null)) {
                    purchasedStatus = PurchasedStatus.createDeprecated(preferences.get(Key.userPaidSnapshots, 0), paidDays, paidFrom)
                } else {
                    purchasedStatus = PurchasedStatus.createEmpty()
                }
            }
        }?.let {
            save(it)
        }
    }

    /**
     * MD5 of "paidFrom_paidDays", joined with the user hash and "_obrera" and SHA1-hashed, then
     * joined with id and email and MD5-hashed.
     */
    private fun oldStorageHash(user: User, paidFrom: Long, paidDays: Int): String {
        // For paidFrom 1000 and paidDays 30, the innermost input is "1000_30".
        return CryptUtils.hash(
                CryptUtils.hash(
                        CryptUtils.hash(paidFrom.toString() + "_" + paidDays, "MD5") + "_" + user.hash + "_obrera",
                        "SHA1"
                ) + "_" + user.id + "_" + user.email,
                "MD5"
        )
    }

    fun load(): User? {
        try {
            oldStorageConvert()
        } catch (t: Throwable) {
            logRecordManager.saveAndPost(LogRecord("user_storage", "convert_load", t))
        }

        if (!preferences.contains(Key.user)) {
            return null
        }

        try {
            // Returns null when the stored signature differs. Only JSONException is caught and
            // logged; other exceptions propagate.
            return preferences.getString(Key.user, "{}")?.let { User(JSONObject(it)) }
                    ?.takeIf { it.signature == preferences.getString(Key.userSignature, "?") }
        } catch (e: JSONException) {
            logRecordManager.saveAndPost(LogRecord("user_storage", "failed_load", e))
        }

        return null
    }

    fun save(user: User?) {
        try {
            // Both keys are written or removed through one editor so that user and signature
            // change together; apply saves asynchronously.
            val editor = preferences.preferences.edit()
            when {
                user != null -> {
                    editor.putString(com.obrera.library.services.Key.user.key, user.toJSON().toString())
                    editor.putString(com.obrera.library.services.Key.userSignature.key, user.signature)
                }
                else -> {
                    editor.remove(com.obrera.library.services.Key.user.key)
                    editor.remove(com.obrera.library.services.Key.userSignature.key)
                }
            }
            editor.apply()
        } catch (t: Throwable) {
            logRecordManager.saveAndPost(LogRecord("user_storage", "failed_save", t))
        }
    }
}

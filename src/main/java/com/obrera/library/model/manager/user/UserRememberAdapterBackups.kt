/*
 * get() turns the JSON stored under the backup key into a remembered user, or into an empty one
 * when the key is missing or null. set() writes that same key. setBackupComplete stores the
 * current time, which backupCompletionDate reads back.
 */
package com.obrera.library.model.manager.user

import android.app.backup.BackupManager
import com.obrera.library.application.Application
import com.obrera.library.model.User
import com.obrera.library.model.UserRemembered
import com.obrera.library.model.manager.config.SharedPreferencesManager
import com.obrera.library.services.Key
import org.json.JSONException
import org.json.JSONObject
import java.util.Date
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Stores the remembered user in preferences and notifies the Android backup service when it changes.
 */
@Singleton
class UserRememberAdapterBackups @Inject
constructor(val application: Application, val preferences: SharedPreferencesManager) : UserRemember.UserRememberAdapter {

    private val backupManager: BackupManager = BackupManager(application)

    @Throws(JSONException::class)
    override fun get(): UserRemembered {
        synchronized(lock) {
            if (preferences.contains(Key.userRememberedBackup)) {
                val json = preferences.getString(Key.userRememberedBackup, null)
                if (json != null) {
                    return UserRemembered(JSONObject(json))
                }
            }
        }
        return UserRemembered(null as User?)
    }

    val backupCompletionDate: Date?
        get() {
            // A stored 0, which is also the default when nothing was saved, means no backup has
            // completed yet.
            val backupDate = preferences.get(Key.androidBackupDate, 0L)
            return if (backupDate > 0) {
                Date(backupDate)
            } else {
                null
            }
        }

    override fun onChanged() {
        // This only signals the backup service that the data changed; it writes nothing itself.
        backupManager.dataChanged()
    }

    fun set(user: UserRemembered) {
        synchronized(lock) {
            preferences.set(Key.userRememberedBackup, user.toString())
        }
    }

    fun setBackupComplete() {
        preferences.set(Key.androidBackupDate, Date().time)
    }

    companion object {
        /**
         * The lock is held in the companion object, so every instance shares it across get() and
         * set().
         */
        private val lock = Any()
    }
}

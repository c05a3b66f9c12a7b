/*
 * Picks the remembered user to restore by asking the backup adapter and then the payments adapter,
 * and keeps the active user as JSON in preferences. Once setActive gets a non-null user, a
 * completion flag stops remember() from searching again. Anonymous-only configurations count as
 * complete from the start. When no user is found, onUserNotRemembered either opens the
 * authentication dialog or signs up automatically.
 */
package com.obrera.library.model.manager.user

import androidx.annotation.WorkerThread
import com.obrera.library.activity.fragment.dialog.Dialog
import com.obrera.library.activity.fragment.dialog.DialogLauncher
import com.obrera.library.activity.fragment.dialog.authentication.AuthenticationDialog
import com.obrera.library.application.ApplicationConfiguration
import com.obrera.library.model.User
import com.obrera.library.model.UserRemembered
import com.obrera.library.model.manager.config.SharedPreferencesManager
import com.obrera.library.services.Key
import com.obrera.library.services.utility.CoroutineUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class UserRemember @Inject constructor(
        private val preferences: SharedPreferencesManager,
        rememberAdapterBackups: UserRememberAdapterBackups,
        rememberAdapterPayments: UserRememberAdapterPayments,
        private val configuration: ApplicationConfiguration,
        private val dialogLauncher: DialogLauncher,
        private val userAuthorization: UserAuthorization
) {

    /**
     * True only while the dialog opened by onUserNotRemembered is open; its result listener clears
     * the flag.
     */
    var isWaitingUserInteraction = false
        private set

    private val lock = Any()

    /**
     * The order matters: get() returns the first non-empty result, so a backed-up user wins over
     * one taken from payments.
     */
    private val adapters = arrayOf<UserRememberAdapter>(rememberAdapterBackups, rememberAdapterPayments)

    @WorkerThread
    @Throws(JSONException::class)
    private fun get(): UserRemembered? {
        synchronized(lock) {
            for (adapter in adapters) {
                val remembered = adapter.get()
                if (remembered.isEmpty) {
                    continue
                }
                return remembered
            }
        }

        // Null means every adapter returned an empty remembered user.
        return null
    }

    @get:Throws(JSONException::class)
    val active: UserRemembered
        get() {
            synchronized(lock) {
                val json = preferences.getString(Key.userRememberedActive, null)
                return if (json != null) {
                    UserRemembered(JSONObject(json))
                } else {
                    // With no stored JSON, this returns an empty entry that wraps a null user,
                    // never null itself.
                    UserRemembered(null as User?)
                }
            }
        }

    val isRememberComplete: Boolean
        get() = configuration.onlyAnonymous() || preferences.get(Key.userRememberedComplete, false)

    @WorkerThread
    fun onUserNotRemembered() {
        if (userAuthorization.showWelcomeScreen) {
            isWaitingUserInteraction = true
            dialogLauncher
                    .create(AuthenticationDialog::class.java)
                    .setListener(Dialog.OnDialogResultListener<Boolean> { result ->
                        isWaitingUserInteraction = false

                        // Only an explicit false result starts background sign-up on the UI
                        // dispatcher; true or null does nothing more.
                        if (result == false) {
                            GlobalScope.launch(CoroutineUtils.dispatcherUI) { userAuthorization.signUpAutomaticBackground() }
                        }
                    })
                    .launch()
        } else {
            userAuthorization.signUpAutomatic()
        }
    }

    @WorkerThread
    @Throws(JSONException::class)
    fun remember(): UserRemembered? = if (isRememberComplete) {
        null
    } else get()

    @Throws(JSONException::class)
    fun setActive(user: User?) {
        synchronized(lock) { preferences.set(Key.userRememberedActive, UserRemembered(user).toString()) }

        // A null user still overwrites the active entry, but it leaves the completion flag
        // unchanged.
        if (user != null) {
            preferences.set(Key.userRememberedComplete, true)
        }

        // Each adapter is notified after every change; the backup adapter uses this to ask Android
        // for a new backup.
        for (adapter in adapters) {
            adapter.onChanged()
        }
    }

    interface UserRememberAdapter {
        @Throws(JSONException::class)
        fun get(): UserRemembered
        fun onChanged()
    }
}

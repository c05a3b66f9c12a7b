/*
 * Wraps the account endpoints (password reminder, email save, sign-in and sign-up) around the
 * injected api. Each request is built as a JSONObject and sent through ApiUtils.call. Sign-in and
 * sign-up responses are parsed by the shared ToUser converter and handed, with the caller's
 * ActionAfterLogIn, to userManager.loginCompleteBackground on the background dispatcher. Automatic
 * anonymous sign-up is gated by the welcome-screen flag, the login state and the configuration,
 * and it records statistics only after it succeeds.
 */
package com.obrera.library.model.manager.user

import androidx.annotation.WorkerThread

import com.obrera.library.api.ObreRa
import com.obrera.library.application.Application
import com.obrera.library.application.ApplicationConfiguration
import com.obrera.library.model.User
import com.obrera.library.model.converter.json.from.ToUser
import com.obrera.library.model.manager.InstallationManager
import com.obrera.library.model.manager.UserManager
import com.obrera.library.model.manager.config.ConfigManager
import com.obrera.library.model.manager.config.Feature
import com.obrera.library.model.manager.config.SharedPreferencesManager
import com.obrera.library.model.manager.statistics.events.StatisticsEvent
import com.obrera.library.model.manager.statistics.events.StatisticsEventAuthentication
import com.obrera.library.services.Key
import com.obrera.library.services.utility.ApiUtils
import com.obrera.library.services.utility.CoroutineUtils

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import org.json.JSONException
import org.json.JSONObject

@Singleton
class UserAuthorization @Inject constructor(
        internal val api: ObreRa,
        private val installationManager: InstallationManager,
        private val application: Application,
        private val configuration: ApplicationConfiguration,
        private val preferences: SharedPreferencesManager,
        internal val userManager: UserManager,
        configManager: ConfigManager) {

    /**
     * Evaluated once when the singleton is built, so a later setWelcomeScreenShowed in the same
     * instance does not turn it false.
     */
    val showWelcomeScreen = configManager.isFeatureEnabled(Feature.WelcomeScreen) && !preferences.get(Key.userSawWelcomeDialog, false)
    internal val parserUser: ToUser = ToUser()

    suspend fun resetPassword(email: String) {
        ApiUtils.call(api) {
            api.remind(JSONObject().put("action", "forgot").put("email", email))
        }
    }

    suspend fun saveEmail(email: String) {
        ApiUtils.call(api) {
            api.accountSave(JSONObject().put("email", email))
        }
    }

    fun setWelcomeScreenShowed() {
        preferences.set(Key.userSawWelcomeDialog, true)
    }

    @Throws(JSONException::class)
    suspend fun signIn(email: String, password: String, action: ActionAfterLogIn) {
        try {
            val response = ApiUtils.call(api) {
                api.signIn(JSONObject()
                    .put("email", email)
                    .put("pass", password)
                    .put("from", "android")
                    .put("autologout", true)
                    .put("package", application.packageName)
                )
            }

            // Both flags go as false here, where the sign-up path passes true for both.
            return withContext(CoroutineUtils.dispatcherBackground) {
                userManager.loginCompleteBackground(parserUser.convert(ToUser.Data(response, null)), false, false, action)
            }
        } catch (exception: Exception) {
            when {
                // Any failure whose message contains "Forbidden" in any case, such as "403
                // forbidden", is replaced by a new exception without the original as cause; every
                // other exception is rethrown unchanged.
                exception.message?.contains("Forbidden", ignoreCase = true) == true -> throw Exception("Other error: Forbidden")
                else -> throw exception
            }
        }
    }

    /**
     * This public overload always sends a password and never the automatic flag.
     */
    suspend fun signUp(email: String, password: String, action: ActionAfterLogIn) = signUp(email, password, false, action)

    /**
     * runBlocking holds the calling thread until the whole sign-up finishes, so it must not run on
     * the main thread.
     */
    @WorkerThread
    fun signUpAutomatic() = runBlocking { signUpAutomaticBackground() }

    suspend fun signUpAutomaticBackground() {
        // Every early return and every Throwable from signUp end the call silently, so callers
        // cannot tell skipped from failed.
        if (showWelcomeScreen) return
        try {
            if (userManager.getIsLoggedIn()) return
            if (!configuration.isAutomaticSignUpEnabled) return
            signUp(null, null, true, ActionAfterLogIn.None())
        } catch (exception: Throwable) {
            return
        }
        // Reached only after signUp returned normally; statistics errors are dropped so they never
        // affect the finished sign-up.
        try {
            val action = StatisticsEventAuthentication
            action.authenticationSubmit(StatisticsEventAuthentication.Form.sign_up, StatisticsEvent.Factory.FormState.success, null, StatisticsEventAuthentication.Method.anonymous, true, true)
            action.authenticationSignUpNew(null, true, null)
        } catch (exception: Throwable) {
        }
    }

    internal suspend fun signUp(
            email: String?,
            password: String?,
            automatic: Boolean,
            action: ActionAfterLogIn
    ): User {
        // With org.json, putting a null value removes the key, so an automatic sign-up sends no
        // email field at all.
        val data = JSONObject()
            .put("email", email)
            .apply { when {
                // Automatic sign-up sends "automatic": true in place of a password.
                automatic -> put("automatic", true)
                else -> put("pass", password)
            } }
            .put("from", "android")
            .put("installation", installationManager.getInstallationHash())
        val response = ApiUtils.call(api) {
            api.signUp(data)
        }

        // The user is returned only after login completion finishes on the background dispatcher.
        val user = parserUser.convert(ToUser.Data(response, null))
        withContext(CoroutineUtils.dispatcherBackground) { userManager.loginCompleteBackground(user, true, true, action) }
        return user
    }
}

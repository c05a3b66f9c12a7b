/*
 * Keeps an API session alive across Retrofit calls. The interceptor adds the stored session id as
 * a cookie. The client runs each request under one lock and wraps every body in TypedInputParsed.
 * When access is denied it retries once after signing in again, and it rewrites other errors with
 * a custom message. Last, it copies the session cookie from the cookie store back into preferences
 * for the next interception. The converter returned here then turns those parsed bodies into
 * Response objects or errors.
 */
package com.obrera.library.api.support

import com.obrera.library.api.ObreRa
import com.obrera.library.model.manager.UserManager
import com.obrera.library.model.manager.config.SharedPreferencesManager
import com.obrera.library.services.Key
import com.obrera.library.services.utility.Formatter
import com.obrera.library.services.utility.SystemUtils
import java.io.IOException
import java.net.CookieHandler
import java.net.CookieManager
import java.net.HttpURLConnection
import javax.inject.Inject
import retrofit.RequestInterceptor
import retrofit.client.Request
import retrofit.client.Response
import retrofit.client.UrlConnectionClient

class SessionHelper @Inject
constructor(
        userManager: dagger.Lazy<UserManager>,
        preferences: SharedPreferencesManager,
        formatter: Formatter,
        api: dagger.Lazy<ObreRa>) : RequestInterceptor {

    private val converter: Converter = Converter()
    private val sessionClient = Client(userManager, preferences, formatter, api)

    fun getConverter(): Converter {
        return converter
    }

    fun getClient(): UrlConnectionClient {
        return sessionClient
    }

    override fun intercept(request: RequestInterceptor.RequestFacade) {
        // Reads the value Client.execute stores from the cookie store after each call; nothing is
        // added when it is absent or empty.
        val cookie = sessionClient.preferences.getString(Key.sessionId, null)
        if (cookie != null && cookie.isNotEmpty()) {
            request.addHeader("Cookie", Key.apiSessionId.key + "=" + cookie)
        }
    }

    private class Client(
            private val userManager: dagger.Lazy<UserManager>,
            internal val preferences: SharedPreferencesManager,
            private val formatter: Formatter,
            private val api: dagger.Lazy<ObreRa>
    ) : UrlConnectionClient() {

        private val lock = Any()
        /**
         * Installing the manager as the process-wide default lets HttpURLConnection collect the
         * session cookie that execute reads back; creating another Client replaces it.
         */
        private val cookieManager = CookieManager().also { CookieHandler.setDefault(it) }

        override fun execute(request: Request): Response {
            // The lock serializes requests, so a session reset and its retry do not interleave
            // with other calls through this client.
            synchronized(lock) {
                var response = executeInternal(request)

                if (hasError(response)) {
                    if (hasErrorAccessDenied(response)) {
                        try {
                            // When no reset happens, the original access-denied response is
                            // returned unchanged. After a reset, a retry that is still denied gets
                            // a custom message, and any other retry result is passed on as is.
                            if (resetSession()) {
                                response = executeInternal(request)
                                if (hasErrorAccessDenied(response)) {
                                    response = cloneWithCustomError(response, "Forbidden, reset did not help")
                                }
                            }
                        } catch (e: Exception) {
                            response = cloneWithCustomError(response, "Forbidden, throw: " + e.message)
                        }
                    } else {
                        response = cloneWithCustomError(response, "Other error: " + (getError(response) ?: "?"))
                    }
                }

                // Runs for every outcome, saving the latest session cookie value for the
                // interceptor.
                for (cookie in cookieManager.cookieStore.cookies) {
                    if (Key.apiSessionId.key == cookie.name) {
                        preferences.set(Key.sessionId, cookie.value)
                    }
                }

                return response
            }
        }

        override fun openConnection(request: Request): HttpURLConnection {
            return SystemUtils.openConnectionApi(request.url)
        }

        private fun clone(response: Response, input: TypedInputParsed): Response {
            return Response(response.url, response.status, response.reason, response.headers, input)
        }

        private fun hasError(response: Response): Boolean {
            return response.body is TypedInputParsed && (response.body as TypedInputParsed).response.hasError()
        }

        private fun getError(response: Response): String? {
            val body = response.body
            return if (body is TypedInputParsed) body.response.errorMessage else null
        }

        private fun getErrorCode(response: Response): Int? {
            val body = response.body
            return if (body is TypedInputParsed) body.response.error else null
        }

        //todo: test
        private fun hasErrorAccessDenied(response: Response): Boolean {
            // Only bodies wrapped by executeInternal can be checked; others count as not denied.
            return response.body is TypedInputParsed && (response.body as TypedInputParsed).response!!.hasErrorAccessDenied(userManager.get())
        }

        private fun cloneWithCustomError(response: Response, error: String): Response {
            // Keeps the status and headers but replaces the parsed reply with one whose message is
            // prefixed by the logged-in user id. The original error code is kept, or 100001 is
            // used when the body was not parsed.
            return clone(response,
                    TypedInputParsed(response.body,
                            com.obrera.library.api.Response(IOException("[${userManager.get().loggedInId}] $error"),
                                    getErrorCode(response) ?: 100001)))
        }

        private fun executeInternal(request: Request): Response {
            val response = super.execute(request)
            return clone(response, TypedInputParsed(response.body, formatter, response.status))
        }

        private fun resetSession(): Boolean {
            // Signs out, then signs in again with the logged-in user's hash. It returns true only
            // on an error-free sign-in and signs out again if that failed.
            val api = api.get() ?: return false

            val sessionKey = userManager.get().loggedIn?.hash

            if (sessionKey != null && sessionKey.isNotEmpty()) {
                api.signOut()
                if (!api.signIn(sessionKey, "android", 0).hasError()) {
                    return true
                }
                api.signOut()
            }

            return false
        }
    }
}

/*
 * Reads, connects and disconnects a user's external sign-in providers on the server, and turns
 * server failures into ErrorMessageException carrying a string resource and format arguments. get
 * and unlink switch to the background dispatcher with withContext and go through UserManager's
 * executeApiWithUser, while link wraps its request in an Rx Observable on the same dispatcher.
 * createRequestLink builds the one JSON body shared by linking and external sign-in.
 * getResponseError yields the numeric code that the link and unlink error handlers switch on.
 */
package com.obrera.library.model.manager.user

import com.obrera.library.R
import com.obrera.library.api.ObreRa
import com.obrera.library.api.Response
import com.obrera.library.api.ResponseException
import com.obrera.library.application.Application
import com.obrera.library.model.User
import com.obrera.library.model.UserSocialConnection
import com.obrera.library.model.manager.UserManager
import com.obrera.library.model.manager.config.ConfigManager
import com.obrera.library.model.manager.config.Feature
import com.obrera.library.services.Events.AuthExternal.Service
import com.obrera.library.services.exceptions.ErrorMessageException
import com.obrera.library.services.utility.CoroutineUtils
import dagger.Lazy
import org.json.JSONException
import org.json.JSONObject
import retrofit.RetrofitError
import rx.Observable
import kotlinx.coroutines.withContext
import javax.inject.Inject

class UserSocial @Inject constructor(private val userManager: Lazy<UserManager>, private val api: ObreRa, private val application: Application, private val configManager: ConfigManager) {

    /**
     * Only the name is left out explicitly when null, giving e.g. {"provider": service.service,
     * "from": "android", "package": packageName, "data": {"id": ..., "token": ...}}.
     */
    private fun createRequestLink(service: Service, userId: String?, userToken: String?, userName: String?): JSONObject {
        return JSONObject().apply {
            put("provider", service.service)
            put("from", "android")
            put("package", application.packageName)
            put("data", JSONObject().apply {
                put("id", userId)
                put("token", userToken)
                if (userName != null) {
                    put("name", userName)
                }
            })
        }
    }

    // Prefers the API error code from the response body, falls back to the HTTP status
    private fun getResponseError(error: RetrofitError): Int {
        // Returns 0 when there is neither a ResponseException cause nor an HTTP response, e.g. a
        // network failure; an HTTP 500 whose body holds no ResponseException yields 500.
        return error.cause?.let { it as? ResponseException }?.response?.error ?: error.response?.status ?: 0
    }

    /**
     * Yields one UserSocialConnection per Service value, where a null name means that provider is
     * not connected. Any failure of the API call is swallowed into an empty JSONObject, so the
     * result then lists every provider as unconnected rather than throwing.
     */
    suspend fun get(user: User?): Array<UserSocialConnection> = withContext(CoroutineUtils.dispatcherBackground) {
        val services = Service.values()
        // Invoked at once, so that the try/catch can return its fallback as the value of data.
        val data = fun(): JSONObject {
            try {
                return userManager.get().executeApiWithUser(user) { api.social() }.data
            } catch (t: Throwable) {
                return JSONObject()
            }
        }()

        return@withContext services.mapNotNull { service ->
            val name = try {
                // The isNull check keeps an explicit JSON null from being read as a name, so it
                // counts as not connected.
                if (data.has(service.service) && !data.isNull(service.service)) {
                    data.getString(service.service)
                } else {
                    null
                }
            } catch (e: JSONException) {
                null
            }

            // Facebook is dropped from the array when its feature flag is off; every other service
            // is always kept.
            if (service != Service.Facebook || configManager.isFeatureEnabled(Feature.Facebook)) {
                UserSocialConnection(service, name)
            } else {
                null
            }
        }.toTypedArray()
    }
    
    /**
     * Fails with error_user_missing before any request when user is null. The
     * ErrorMessageException catch comes first so that such errors pass through unchanged instead
     * of being re-wrapped by the Throwable catch. For example, code 6002 gives
     * error_social_connect_already_connected with ["<service>", "6002"], code 500 gives
     * error_social_connect with "E500", and any non-Retrofit failure gives "T".
     */
    fun link(user: User?, service: Service, serviceUserId: String?, serviceUserToken: String?, serviceUserName: String?): Observable<Unit> {
        return CoroutineUtils.rxObservable(CoroutineUtils.dispatcherBackground) {

            if (user == null) {
                throw ErrorMessageException(R.string.error_user_missing)
            }

            try {
                requestLink(service, serviceUserId, serviceUserToken, serviceUserName)
            } catch (e: ErrorMessageException) {
                throw e
            } catch (e: RetrofitError) {
                val errorCode = getResponseError(e)
                when (errorCode) {
                    // account is already connected
                    6002, 6003 -> throw ErrorMessageException(e, R.string.error_social_connect_already_connected, arrayOf(service.service, errorCode.toString()))
                    else -> throw ErrorMessageException(e, R.string.error_social_connect, arrayOf(service.service, "E$errorCode"))
                }
            } catch (t: Throwable) {
                throw ErrorMessageException(t, R.string.error_social_connect, arrayOf(service.service, "T"))
            }
        }
    }

    /**
     * Sends the body straight to the link endpoint, with no user check or error mapping, so
     * callers see the raw exceptions.
     */
    @Throws(Exception::class)
    fun requestLink(service: Service, serviceUserId: String?, serviceUserToken: String?, serviceUserName: String?): Response {
        return api.socialLink(createRequestLink(service, serviceUserId, serviceUserToken, serviceUserName))
    }

    /**
     * Sends the same body as requestLink, but to the external sign-in endpoint.
     */
    @Throws(Exception::class)
    fun requestSignIn(service: Service, serviceUserId: String?, serviceUserToken: String?, serviceUserName: String?): Response {
        return api.signInExternal(createRequestLink(service, serviceUserId, serviceUserToken, serviceUserName))
    }
    
    /**
     * Error mapping follows link, but other codes are passed bare without the "E" prefix, e.g. 500
     * becomes "500". Non-Retrofit failures are marked "U".
     */
    suspend fun unlink(user: User?, socialConnection: UserSocialConnection) {
        return withContext(CoroutineUtils.dispatcherBackground) {
            
            if (user == null) {
                throw ErrorMessageException(R.string.error_user_missing)
            }
            

            try {
                userManager.get().executeApiWithUser(user) { api.socialUnlink(socialConnection.service.service) }
            } catch (e: ErrorMessageException) {
                throw e
            } catch (e: RetrofitError) {
                val errorCode = getResponseError(e)
                when (errorCode) {
                    // the last remaining sign-in method cannot be disconnected
                    6001 -> throw ErrorMessageException(e, R.string.error_social_disconnect_last, arrayOf(socialConnection.service.service))
                    else -> throw ErrorMessageException(e, R.string.error_social_disconnect, arrayOf(socialConnection.service.service, errorCode.toString()))
                }
            } catch (t: Throwable) {
                throw ErrorMessageException(t, R.string.error_social_disconnect, arrayOf(socialConnection.service.service, "U"))
            }
        }
    }
}

package com.obrera.library.services.utility

import com.obrera.library.api.ObreRa
import com.obrera.library.api.Response
import com.obrera.library.api.ResponseException

import kotlinx.coroutines.withContext

/**
 * Runs server calls on the network dispatcher.
 */
object ApiUtils {

    /**
     * Throws ResponseException when the server answers with an error, and whatever the call
     * throws.
     */
    suspend fun call(api: ObreRa, execute: ObreRa.() -> Response): Response {
        val response = withContext(CoroutineUtils.dispatcherNetwork) {
            ApiUtilsCallLambda(execute, api)()
        }
        if (response.hasError()) {
            throw ResponseException(response)
        }
        return response
    }

    /**
     * Null when the call fails or the server answers with an error.
     */
    suspend fun callQuiet(api: ObreRa, execute: ObreRa.() -> Response): Response? =
            try {
                call(api, execute)
            } catch (e: Exception) {
                null
            }
}

package com.obrera.library.api.support

import com.obrera.library.api.ObreRa
import javax.inject.Inject
import retrofit.RestAdapter

/**
 * Builds the ObreRa client over the session helper's client, converter and cookie interceptor.
 * The endpoint is ObreRa.URI_API unless the system property [ENDPOINT_PROPERTY] names another one
 * (runs and tests point it at a local server).
 */
class Builder @Inject constructor(private val sessionHelper: SessionHelper) {

    fun build(): ObreRa {
        return RestAdapter.Builder()
                .setEndpoint(System.getProperty(ENDPOINT_PROPERTY) ?: ObreRa.URI_API)
                .setClient(sessionHelper.getClient())
                .setConverter(sessionHelper.getConverter())
                .setRequestInterceptor(sessionHelper)
                .build()
                .create(ObreRa::class.java)
    }

    companion object {
        const val ENDPOINT_PROPERTY = "obrera.api.endpoint"
    }
}

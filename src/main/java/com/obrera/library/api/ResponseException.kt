/*
 * Carries an API Response through a Retrofit conversion failure; extractResponse recovers it only
 * from a Throwable whose direct cause is this exception.
 */
package com.obrera.library.api

import retrofit.converter.ConversionException

class ResponseException(val response: com.obrera.library.api.Response) : ConversionException(response.errorMessage) {

    companion object {
        fun extractResponse(error: Throwable?): com.obrera.library.api.Response? {
            return (error?.cause as? ResponseException)?.response
        }
    }
}

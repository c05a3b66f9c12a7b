/*
 * Retrofit converter that expects response bodies already parsed into TypedInputParsed and
 * serializes request bodies as UTF-8 JSON text. Reading unwraps the parsed input. It throws
 * ResponseException for API errors and ConversionException when nothing was parsed. Writing
 * encodes input.toString() once, up front.
 */
package com.obrera.library.api.support

import com.obrera.library.api.Response
import com.obrera.library.api.ResponseException
import com.obrera.library.services.utility.ReflectionUtils
import java.io.IOException
import java.io.OutputStream
import java.io.UnsupportedEncodingException
import java.lang.reflect.Type
import java.nio.charset.Charset
import retrofit.converter.ConversionException
import retrofit.mime.TypedInput
import retrofit.mime.TypedOutput

class Converter : retrofit.converter.Converter {

    @Throws(ConversionException::class)
    override fun fromBody(body: TypedInput, type: Type?): Response {
        var parsedResponse: TypedInputParsed? = body as? TypedInputParsed

        // Bodies that wrap another input keep it in a "delegate" field, and a TypedInputParsed
        // found there takes priority over the body itself.
        val delegate = ReflectionUtils.getFieldValueQuiet(body, body.javaClass, "delegate") as TypedInput?

        if (delegate is TypedInputParsed) {
            parsedResponse = delegate
        }

        // A missing body or a missing parsed Response ends in the ConversionException below.
        if (parsedResponse?.response != null) {
            if (parsedResponse.response!!.hasError()) {
                throw ResponseException(parsedResponse.response!!)
            }

            return parsedResponse.response!!
        }

        throw ConversionException("Invalid response - null")
    }

    override fun toBody(input: Any): TypedOutput {
        return Output(input)
    }

    private class Output(input: Any) : TypedOutput {

        companion object {
            private val CHARSET: Charset = Charset.forName("UTF-8")
        }

        private var value: ByteArray? = null
        private var exception: IOException? = null

        /**
         * Encoding happens once here; a failure is kept and rethrown by writeTo, and length then
         * reports 0.
         */
        init {
            try {
                value = input.toString().toByteArray(CHARSET)
            } catch (e: UnsupportedEncodingException) {
                exception = e
            }
        }

        override fun mimeType(): String {
            return "application/json; charset=" + CHARSET.name()
        }

        override fun writeTo(out: OutputStream) {
            exception?.let { throw it }
            out.write(value!!)
        }

        override fun fileName(): String? {
            return null
        }

        override fun length(): Long {
            return value?.size?.toLong() ?: 0L
        }
    }
}

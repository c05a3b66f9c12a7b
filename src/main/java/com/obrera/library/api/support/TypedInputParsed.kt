package com.obrera.library.api.support

import com.obrera.library.api.Response
import com.obrera.library.services.utility.Formatter
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import org.json.JSONObject
import retrofit.mime.TypedInput

/**
 * A response body read once and kept with its parsed api.Response, so the client can look at the
 * error before the converter runs. A body that is not JSON becomes an error response carrying the
 * HTTP status.
 */
class TypedInputParsed : TypedInput {

    private val mimeType: String?
    private val bytes: ByteArray
    val response: Response

    constructor(body: TypedInput?, formatter: Formatter, status: Int) {
        mimeType = body?.mimeType()
        bytes = body?.`in`()?.use { it.readBytes() } ?: ByteArray(0)
        response = try {
            Response(JSONObject(String(bytes, Charsets.UTF_8)))
        } catch (e: Exception) {
            Response(IOException("HTTP $status: ${e.message}"), if (status >= 400) status else 100000)
        }
    }

    constructor(body: TypedInput?, response: Response) {
        mimeType = body?.mimeType()
        bytes = (body as? TypedInputParsed)?.bytes ?: ByteArray(0)
        this.response = response
    }

    override fun mimeType(): String? = mimeType

    override fun length(): Long = bytes.size.toLong()

    override fun `in`(): InputStream = ByteArrayInputStream(bytes)
}

/*
 * Downloads one URI and parses the whole response body as a single JSON object, read with the
 * platform default charset. The connection is disconnected in finally, so it is released even when
 * reading or parsing throws.
 */
package com.obrera.library.services.download

import com.obrera.library.services.utility.SystemUtils
import org.apache.commons.io.IOUtils
import org.json.JSONObject
import java.nio.charset.Charset

class DownloadUriLoaderJson : DownloadUriLoader<JSONObject> {

    override fun load(uri: DownloadUri): JSONObject {
        val connection = SystemUtils.openConnectionApi(uri.uri)
        try {
            return connection.inputStream.use {
                JSONObject(IOUtils.toString(it, Charset.defaultCharset()))
            }
        } finally {
            connection?.disconnect()
        }
    }
}

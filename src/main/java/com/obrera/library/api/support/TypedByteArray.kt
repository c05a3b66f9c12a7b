/*
 * Retrofit byte-array body that also reports the filename given to the constructor.
 */
package com.obrera.library.api.support

class TypedByteArray(private val filename: String, mimeType: String, bytes: ByteArray) : retrofit.mime.TypedByteArray(mimeType, bytes) {

    override fun fileName(): String {
        return filename
    }
}

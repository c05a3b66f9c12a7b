package com.obrera.library.services.download

/**
 * Fetches one mirror's uri; DownloadUriManager tries the mirrors in turn.
 */
interface DownloadUriLoader<T> {
    @Throws(Exception::class)
    fun load(uri: DownloadUri): T
}

/*
 * Builds one download URI per mirror and tries them in order with a loader. A mirror that fails
 * with an error ErrorMessageException.isNetworkBehindGreatWall accepts is skipped by later loads
 * for fifteen minutes. The shared disabled map is locked on itself for each access, and
 * enableAllMirrors clears it at once.
 */
package com.obrera.library.services.download

import android.content.Context
import com.obrera.library.model.Datafile
import com.obrera.library.services.exceptions.ErrorMessageException

object DownloadUriManager {
    private val mirrorsDisabled = LinkedHashMap<String, Long>()

    private fun isDisabled(mirror: String): Boolean {
        return synchronized(mirrorsDisabled) { mirrorsDisabled[mirror] }?.let {
            // 1000 * 60 * 15 is 900,000 ms, so a mirror disabled ten minutes ago is still skipped.
            System.currentTimeMillis() - it < 1000L * 60L * 15L
        } ?: false
    }

    private fun setDisabled(mirror: String) {
        synchronized(mirrorsDisabled) { mirrorsDisabled.put(mirror, System.currentTimeMillis()) }
    }

    fun enableAllMirrors() {
        synchronized(mirrorsDisabled) { mirrorsDisabled.clear() }
    }

    @JvmOverloads
    fun get(datafile: Datafile?, path: String?, urisDefault: Array<String>? = null) = get(datafile?.uris ?: urisDefault, path)

    //Builds one download uri per mirror for the given path
    private fun get(mirrors: Array<String>?, path: String?) : Array<DownloadUri>? {
        return path?.let {
            mirrors?.takeIf {
                it.isNotEmpty()
            }?.let {
                Array(mirrors.size) { i -> DownloadUri(mirrors[i], path) }
            }
        }
    }

    fun <T> load(context: Context, uris: Array<DownloadUri>?, loader: DownloadUriLoader<T>): T {
        var errorLast: Throwable? = null
        if (uris == null || uris.isEmpty()) {
            throw DownloadUriErrorEmpty()
        }
        for (uri in uris) {
            try {
                if (isDisabled(uri.root)) {
                    continue
                }
                return loader.load(uri)
            } catch (error: Throwable) {
                errorLast = error
                // Only errors this accepts move on to the next mirror. Any other error is rethrown
                // at once.
                if (ErrorMessageException.isNetworkBehindGreatWall(context, error)) {
                    setDisabled(uri.root)
                    continue
                }
                throw error
            }
        }
        // errorLast stays null only when every mirror was skipped as disabled.
        throw if (errorLast == null) DownloadUriErrorNoValidMirrors() else DownloadUriError(errorLast)
    }
}

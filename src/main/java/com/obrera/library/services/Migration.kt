/*
 * Resolves a named file in external storage, favouring the external files directory over the
 * external cache directory, both taken from ContextCache. It returns null for a null context or
 * when neither directory exists or can be created.
 */
package com.obrera.library.services

import android.content.Context

import java.io.File

object Migration {
    fun externalFile(context: Context?, name: String): File? {
        context ?: return null

        val cache = ContextCache.get(context)

        val externalFilesDirectory = cache.directoryExternalFiles
        val externalCacheDirectory = cache.directoryExternalCache

        val externalFilesFile = externalFilesDirectory?.let { File(it, name) }
        val externalCacheFile = externalCacheDirectory?.let { File(it, name) }

        // prefer the external files directory, moving a cached copy there if only the cache has it
        if (externalFilesFile != null && externalFilesDirectory != null &&
            (externalFilesDirectory.isDirectory || externalFilesDirectory.mkdirs()) &&
            (externalCacheFile == null || !externalCacheFile.exists() || !externalFilesFile.exists() && externalCacheFile.renameTo(externalFilesFile))) {
            return externalFilesFile
        }
        // Reached when the files directory can't be created, when both directories already hold
        // the file, or when the rename fails; the cached file is then returned where it is.
        if (externalCacheFile != null && externalCacheDirectory != null &&
            (externalCacheDirectory.isDirectory || externalCacheDirectory.mkdirs())) {
            return externalCacheFile
        }

        return null
    }
}

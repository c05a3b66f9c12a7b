package com.obrera.library.services

import android.content.Context

import java.io.File

/**
 * Values of the application context that are slow to look up, read once per process.
 */
class ContextCache private constructor(context: Context) {

    /**
     * Null when external storage is not available.
     */
    val directoryExternalFiles: File? = context.getExternalFilesDir(null)

    val directoryExternalCache: File? = context.externalCacheDir

    companion object {

        @Volatile
        private var instance: ContextCache? = null

        fun get(context: Context): ContextCache =
                instance ?: synchronized(this) {
                    instance ?: ContextCache(context.applicationContext ?: context).also { instance = it }
                }
    }
}

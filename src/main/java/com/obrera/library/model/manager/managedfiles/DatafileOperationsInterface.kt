package com.obrera.library.model.manager.managedfiles

import java.io.File

/**
 * What ManagedFileManager asks of the managed files of one datafile.
 */
interface DatafileOperationsInterface {

    suspend fun getState(): DatafileState?

    /**
     * @param onlyIfOnline true to start only if device is online
     * @return true if the download was started
     */
    suspend fun startDownload(onlyIfOnline: Boolean): Boolean

    fun startDownloadOnDemand(path: String)

    fun setDownloadPriority(priority: Int)

    fun isAvailable(path: String): Boolean

    fun isDownloadable(path: String): Boolean

    fun initialize(database: File?)

    fun validate()
}

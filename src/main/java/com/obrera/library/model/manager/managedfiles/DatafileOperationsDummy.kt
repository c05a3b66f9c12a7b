/*
 * No-op DatafileOperationsInterface: it reports no state, never starts downloads, treats every
 * path as unavailable yet downloadable, and ignores priority, initialization and validation calls.
 */
package com.obrera.library.model.manager.managedfiles

import java.io.File

object DatafileOperationsDummy : DatafileOperationsInterface {

    override suspend fun getState(): DatafileState? = null

    override suspend fun startDownload(onlyIfOnline: Boolean) = false
    override fun startDownloadOnDemand(path: String) {}

    override fun setDownloadPriority(priority: Int) {}

    override fun isAvailable(path: String) = false
    override fun isDownloadable(path: String) = true

    override fun initialize(database: File?) {}

    override fun validate() {}
}

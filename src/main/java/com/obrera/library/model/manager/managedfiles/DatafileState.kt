/*
 * Snapshot of a datafile's statistics, download state and error, download priority and validation
 * messages. Each mutate method returns a new instance with only the named fields replaced, leaving
 * the receiver as it was.
 */
package com.obrera.library.model.manager.managedfiles

import com.obrera.library.model.Datafile
import com.obrera.library.services.exceptions.ErrorMessageException

class DatafileState(
    val datafile: Datafile,
    val statistics: DatafileStatistics?,
    val downloadState: DownloadManager.DownloadState,
    val downloadError: ErrorMessageException?,
    val downloadPriority: Int,
    val validationError: Array<String>
) {

    fun mutate(statistics: DatafileStatistics?) =
        DatafileState(datafile, statistics, downloadState, downloadError, downloadPriority, validationError)

    fun mutateDownloadPriority(downloadPriority: Int) =
        DatafileState(datafile, statistics, downloadState, downloadError, downloadPriority, validationError)

    fun mutateValidationError(validationError: Array<String>) =
        DatafileState(datafile, statistics, downloadState, downloadError, downloadPriority, validationError)

    /**
     * Download state and error are replaced together, so setting a new state always sets or clears
     * the error in the same call.
     */
    fun mutate(downloadState: DownloadManager.DownloadState, downloadError: ErrorMessageException?) =
        DatafileState(datafile, statistics, downloadState, downloadError, downloadPriority, validationError)
}

/*
 * Runs at most one download coroutine at a time on the managed-file dispatcher, taking files one
 * by one from the DatafileOperations given to start() and reporting each result back to it. `lock`
 * guards `job`: start() launches only when no job is active, stop() cancels the job, and the
 * coroutine clears it when it ends. The network kind from getOnline() is read before every file
 * and passed on, so going offline ends the run. State goes CHANGING_STATE, then DOWNLOADING, then
 * IDLE, and DownloadNotification is kept in step.
 */
package com.obrera.library.model.manager.managedfiles

import android.content.Context
import android.net.ConnectivityManager

import com.obrera.library.application.Application
import com.obrera.library.model.manager.builtin.HelperDataUpdate
import com.obrera.library.services.download.DownloadNotification
import com.obrera.library.services.exceptions.ErrorMessageException
import com.obrera.library.services.filedownloader.BackgroundExecutorFileClient
import com.obrera.library.services.utility.CoroutineUtils
import com.obrera.library.services.utility.SystemUtils

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Downloads the queued managed files of one datafile, one file at a time, until none is left, the
 * device goes offline or stop() is called.
 */
@Singleton
class DownloadManager @Inject constructor(
        private val application: Application,
        private val client: BackgroundExecutorFileClient,
        private val helperDataUpdate: HelperDataUpdate,
        private val downloadNotification: DownloadNotification) {

    /**
     * CHANGING_STATE is set synchronously in start() before the coroutine runs, DOWNLOADING while
     * its loop runs, and IDLE when it ends, with any error.
     */
    enum class DownloadState { IDLE, DOWNLOADING, CHANGING_STATE }

    private val lock = Any()
    private var job: Job? = null

    /**
     * 0 offline, 1 on a metered network, 2 on an unmetered one.
     */
    private fun getOnline(): Int {
        if (!SystemUtils.isOnline(application)) return 0
        // Without a ConnectivityManager the check below yields 1, since null != false is true, so
        // an unknown network counts as metered.
        val manager = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return if (manager?.isActiveNetworkMetered != false) 1 else 2
    }

    fun start(operations: DatafileOperations) = synchronized(lock) {
        // A second start() during an active run is ignored, even when it passes other operations.
        if (job?.isActive == true) return@synchronized

        operations.setDownloadState(DownloadState.CHANGING_STATE, null)
        job = GlobalScope.launch(CoroutineUtils.dispatcherManagedFileManager) {
            var error: ErrorMessageException? = null
            operations.setDownloadState(DownloadState.DOWNLOADING, null)
            operations.onDownloadStart()
            downloadNotification.setDownloading(true, null)
            try {
                // isActive turns false after stop(), and it is checked only between files.
                while (isActive) {
                    val online = getOnline()
                    if (online == 0) break

                    val file = operations.consumeNextToDownload(online) ?: break
                    val target = operations.getFileOnDevice(file)
                    val uris = operations.getDownloadUris(file)

                    val parent = target?.parentFile
                    // A null target, or a parent directory that neither exists nor can be created,
                    // counts as a failed download without calling the client.
                    val loaded = target != null && (parent == null || parent.isDirectory || parent.mkdirs())
                            && client.load(uris, target, file.hash, TIMEOUT) != null

                    if (loaded) {
                        operations.setDownloaded(file)
                    } else {
                        operations.setDownloadFailed(file)
                    }
                    downloadNotification.setDownloading(true, null)
                }
            } catch (e: Throwable) {
                // Any throwable ends the whole run: its error goes to the IDLE state and to the
                // notification, and the operations fall back to the standard priority.
                error = ErrorMessageException.fromThrowable(e, null)
                operations.fallbackToStandardDownloadPriority()
            } finally {
                operations.setDownloadState(DownloadState.IDLE, error)
                downloadNotification.setDownloading(false, error)
                synchronized(lock) { job = null }
            }
        }
    }

    fun stop() {
        synchronized(lock) { job }?.cancel()
    }

    private companion object {
        /**
         * 10 * 60 * 1000 = 600000, the timeout given to every client.load call.
         */
        const val TIMEOUT = 10 * 60 * 1000L
    }
}

/*
 * Keeps the download notification in step with download progress and errors, and routes taps on it
 * into the settings screen. Callers report state through setDownloading, which throttles updates
 * and records any error. updateNotification then reads the download state on a worker thread. On
 * the UI thread it either hands a progress notification to DownloadService, posts an error
 * notification, or cancels both. notificationLastUpdate doubles as the downloading flag, where
 * non-null means a download is running. Notification id 6 is shared with DownloadService, so both
 * act on the same notification.
 */
package com.obrera.library.services.download

import android.app.PendingIntent
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.obrera.library.R
import com.obrera.library.activity.Main
import com.obrera.library.activity.fragment.settings.Settings
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder
import com.obrera.library.application.Application
import com.obrera.library.model.manager.MenuManager
import com.obrera.library.model.manager.NotificationManager
import com.obrera.library.model.manager.managedfiles.DatafileState
import com.obrera.library.model.manager.managedfiles.ManagedFileManager
import com.obrera.library.services.Key
import com.obrera.library.services.exceptions.ErrorMessageException
import com.obrera.library.services.utility.BundleBuilder
import com.obrera.library.services.utility.CoroutineUtils
import dagger.Lazy
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.commons.io.FileUtils

@Singleton
class DownloadNotification @Inject constructor(
        private val application: Application,
        private val managedFileManager: Lazy<ManagedFileManager>,
        private val menuManager: MenuManager,
        private val notificationManager: NotificationManager) {

    /**
     * Holds an error waiting to be shown; updateNotification reads and clears it so that it is
     * posted once.
     */
    private var notificationError: ErrorMessageException? = null
    private var notificationLastUpdate: Long? = null

    /**
     * The notification is ongoing (non-dismissable) only while a download runs with no error. Its
     * lights flash green, or red on error, 1000 ms on and 2000 ms off.
     */
    private fun createNotificationBuilder(state: DatafileState, error: ErrorMessageException?): NotificationCompat.Builder {
        val builder = notificationManager.createNotificationBuilder(NotificationManager.Channel.Download)
                .setContentIntent(PendingIntent.getActivity(application, 0, Intent(application, Main::class.java).apply {
                    // SINGLE_TOP lets a Main already on top receive the tap through onNewIntent
                    // instead of being recreated. The extra marks the intent so that onNewIntent
                    // recognises it.
                    this.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    this.putExtra(Key.downloadNotification.key, true)
                }, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                .setOngoing(notificationLastUpdate != null && error == null)
                .setLights(if (error == null) Color.GREEN else Color.RED, 1000, 2000)
        if (error == null) {
            val statistics = state?.statistics
            if (statistics != null) {
                // progress is a fraction from 0 to 1. A value of 0.425 gives a bar value of 42
                // here, while the title below rounds it to 43.
                builder.setProgress(100, (statistics.progress * 100).toInt(), false)
            }
            builder.setContentTitle(application.getString(R.string.managed_files_download_progress,
                    FileUtils.byteCountToDisplaySize(statistics?.filesOnDeviceSize ?: 0L),
                    FileUtils.byteCountToDisplaySize(statistics?.filesSize ?: 0L),
                    Math.round((statistics?.progress ?: 0f) * 100).toInt()))
        } else {
            builder.setContentTitle(application.getString(R.string.error_managed_files_download))
            builder.setContentText(SpannableString(ErrorMessageException.getError(application, error)).apply {
                ForegroundColorSpan(ContextCompat.getColor(application, R.color.error)).also {
                    this.setSpan(it, 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            })
        }
        return builder
    }

    private fun updateNotification() {
        GlobalScope.launch(CoroutineUtils.dispatcherUI) {
            val state = withContext(CoroutineUtils.dispatcherWorker) {
                managedFileManager.get().getState()
            }
            // apply returns the old value, so this line reads the pending error and clears the
            // field in one step.
            val error = notificationError.apply { notificationError = null }
            if (state != null && (this@DownloadNotification.notificationLastUpdate != null || error != null)) {
                createNotificationBuilder(state, error).apply {
                    if (error != null) {
                        notificationManager.notify(6, this)
                        // Detaching keeps the error notification on screen after the service
                        // stops.
                        DownloadService.requestStop(application, true)
                    } else {
                        DownloadService.requestStart(application, this.build())
                    }
                }
            } else {
                notificationManager.cancel(6)
                DownloadService.requestStop(application, false)
            }
        }
    }

    fun onNewIntent(intent: Intent?) {
        if (intent != null && intent.hasExtra(Key.downloadNotification.key)) {
            // When no download is running, a tap dismisses the notification and drops any error
            // not yet shown.
            if (notificationLastUpdate == null) {
                notificationError = null
                notificationManager.cancel(6)
            }
            ContentRequestBuilder(Settings::class.java, BundleBuilder()
                    .set(Key.downloadNotification, true).build()).apply {
                // If the active screen is already a Settings fragment or a subclass, its previous
                // event is used instead, so back navigation skips the old settings screen.
                setPrevious(menuManager.activeEvent?.let {
                    when { Settings::class.java.isAssignableFrom(it.fragmentClass) -> it.previous else -> it }
                })
                request()
            }
        }
    }

    fun setDownloading(downloading: Boolean, error: ErrorMessageException?) {
        val downloadingPrevious = notificationLastUpdate != null
        val timestamp = System.currentTimeMillis()
        // Throttles updates to one per 3000 ms while the downloading flag is unchanged. After an
        // update at t=0, a call at 1500 is dropped and a call at 3500 goes through. Starting or
        // stopping a download always updates, and while idle every call updates because the
        // timestamp stays null.
        if (notificationLastUpdate == null || downloadingPrevious != downloading || (timestamp - notificationLastUpdate!!) > 3_000) {
            notificationLastUpdate = if (downloading) timestamp else null
            notificationError = error
            updateNotification()
        }
    }
}

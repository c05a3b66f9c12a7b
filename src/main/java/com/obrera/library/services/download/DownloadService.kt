/*
 * A foreground service that carries the download notification and is driven entirely by start
 * intents. An intent with a notification extra starts the foreground on first use and afterwards
 * only refreshes notification 6. An intent with the detach extra stops the service and can leave
 * the notification on screen.
 */
package com.obrera.library.services.download

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationManagerCompat
import com.obrera.library.services.Key
import java.util.concurrent.atomic.AtomicBoolean

class DownloadService : Service() {

    /**
     * Records whether startForeground has already run for this instance. onDestroy resets it so
     * that a later start goes to the foreground again.
     */
    private val started = AtomicBoolean(false)

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        this.started.set(false)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null && intent.hasExtra(Key.detach.key)) {
            // Detaching needs API 24; on older versions the service stops without detaching.
            if (intent.getBooleanExtra(Key.detach.key, false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                stopForeground(Service.STOP_FOREGROUND_DETACH)
            }
            stopSelf()
            return START_NOT_STICKY
        }
        @Suppress("DEPRECATION")
        val notification: Notification? = intent?.getParcelableExtra(Key.notification.key)
        if (notification != null) {
            // getAndSet makes only the first notification call startForeground; later calls update
            // the existing notification under the same id.
            if (this.started.getAndSet(true)) {
                NotificationManagerCompat.from(application).notify(6, notification)
            } else {
                @Suppress("DEPRECATION")
                startForeground(6, notification)
            }
            return START_STICKY
        }
        return START_NOT_STICKY
    }

    companion object {

        private fun request(context: Context, intent: Intent) {
            try {
                // startService throws IllegalStateException when the app may not start services,
                // such as from the background on newer Android versions. The request is then
                // dropped.
                context.startService(intent)
            } catch (error: IllegalStateException) {
                //Ignore
            }
        }

        fun requestStart(context: Context, notification: Notification) {
            request(context, Intent(context, DownloadService::class.java).apply {
                this.putExtra(Key.notification.key, notification)
            })
        }

        fun requestStop(context: Context, detach: Boolean) {
            request(context, Intent(context, DownloadService::class.java).apply {
                this.putExtra(Key.detach.key, detach)
            })
        }
    }
}

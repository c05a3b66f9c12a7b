/*
 * Registers one silent notification channel per Channel entry at construction on Android 8.0 and
 * later, then lets callers build, post and cancel notifications through the application context. A
 * caller takes a builder for a channel from createNotificationBuilder, fills it in, and passes it
 * with an id to notify. Posting again with the same id replaces the earlier notification, and
 * cancel removes it. Incoming intents are handed on to the unlocked-item and download notification
 * handlers.
 */
package com.obrera.library.model.manager

import android.app.NotificationChannel
import android.content.Intent
import android.os.Build
import androidx.annotation.StringRes
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.obrera.library.R
import com.obrera.library.application.Application
import com.obrera.library.model.manager.unlockeditems.UnlockedItemNotification
import com.obrera.library.services.download.DownloadNotification
import dagger.Lazy
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
open class NotificationManager @Inject constructor(
    private val application: Application,
    private val downloadNotification: Lazy<DownloadNotification>,
    private val unlockedItemNotification: Lazy<UnlockedItemNotification>) : Manager {

    /**
     * Channels only exist from API 26 on, and doing this in the constructor means they are
     * registered before any notify call made through this instance.
     */
    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = ContextCompat.getSystemService<android.app.NotificationManager>(application, android.app.NotificationManager::class.java)
            if (manager != null) {
                for (channel in Channel.values()) {

                    // Every channel uses the app name as its visible name, so only the description
                    // set below tells them apart in system settings.
                    val notificationChannel = NotificationChannel(channel.id, application.getString(R.string.app_name), android.app.NotificationManager.IMPORTANCE_DEFAULT)
                    // Sound is cleared on the channel because from API 26 the channel, not the
                    // builder, decides whether a sound plays.
                    notificationChannel.setSound(null, null)
                    notificationChannel.description = application.getString(channel.description)

                    manager.createNotificationChannel(notificationChannel)
                }
            }
        }
    }

    fun cancel(id: Int) {
        NotificationManagerCompat.from(application).cancel(id)
    }

    fun createNotificationBuilder(channel: Channel): NotificationCompat.Builder {
        return NotificationCompat.Builder(application, channel.id)
                .setOnlyAlertOnce(true)
                .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                .setSmallIcon(R.mipmap.logo_notification_small)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setSound(null, 0)
    }

    fun notify(id: Int, builder: NotificationCompat.Builder) {
        NotificationManagerCompat.from(application).notify(id, builder.build())
    }

    fun onNewIntent(intent: Intent?) {
        // Dagger's Lazy creates each handler on its first get, and both handlers receive every
        // intent, including null.
        unlockedItemNotification.get().onNewIntent(intent)
        downloadNotification.get().onNewIntent(intent)
    }

    enum class Channel(val id: String, @StringRes internal val description: Int) {
        Download("downloading", R.string.download),
        Unlock("unlock", R.string.notification_channel_unlock_description)
    }

    companion object {
        /**
         * The ids differ so that download and unlock notifications never replace each other.
         */
        const val DOWNLOAD_NOTIFICATION_ID = 6
        const val UNLOCK_NOTIFICATION_ID = 7
    }
}

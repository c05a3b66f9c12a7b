/*
 * Schedules and shows a reminder that an unlock is available, only for users who can unlock items
 * and have not paid. queue clears any pending alarm and notification and, when allowed, sets a
 * one-shot broadcast alarm to UnlockedItemReceiver after queueNextTime. show requeues the next
 * alarm and posts the notification; tapping it opens Main with a marker extra, which onNewIntent
 * turns into a catalog-item purchase event. The managers are injected as dagger.Lazy and created
 * on first get, which lets UnlockedItemManager and this class depend on each other.
 */
package com.obrera.library.model.manager.unlockeditems

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.obrera.library.R
import com.obrera.library.activity.Main
import com.obrera.library.model.manager.InstallationManager
import com.obrera.library.model.manager.NotificationManager
import com.obrera.library.model.manager.UserManager
import com.obrera.library.model.payments.ProductSkuType
import com.obrera.library.services.Events
import com.obrera.library.services.Key
import com.obrera.library.services.utility.DateUtils
import com.obrera.library.services.utility.SystemUtils
import java.util.Date
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class UnlockedItemNotification @Inject constructor(private val application: Application,
                                                   private val notificationManager: NotificationManager,
                                                   private val unlockedItemManager: dagger.Lazy<UnlockedItemManager>,
                                                   private val installationManager: dagger.Lazy<InstallationManager>,
                                                   private val userManager: dagger.Lazy<UserManager>) {

    /**
     * A duration in milliseconds, measured from the last unlock or, without one, from the first
     * launch. While unlocks are blocked it is the wait until they return. Within a day of the last
     * unlock it is the rest of that day. Otherwise it is the time to the next whole week since
     * then, so nine days after gives 7 days minus 2 days, which is 5 days.
     */
    val queueNextTime: Long
        get() {
            val unlockedItemManager = unlockedItemManager.get()

            val now = Date()
            val lastUnlock = unlockedItemManager.lastUnlock ?: installationManager.get().launchFirst

            val aftLast = now.time - lastUnlock.time

            return if (!unlockedItemManager.isUnlockAvailable) {
                unlockedItemManager.dateWhenUnlockIsAvailable.time - Date().time
            }else if (aftLast < DateUtils.days(1)) {
                DateUtils.days(1) - aftLast
            } else {
                DateUtils.weeks(1) - aftLast % DateUtils.weeks(1)
            }
        }

    private fun canShow(): Boolean {
        return unlockedItemManager.get().canUnlock && !userManager.get().run { getIsPaidFromAnySource(loggedIn) }
    }

    private fun createPendingIntent(): PendingIntent {
        val intent = Intent(application, UnlockedItemReceiver::class.java)
        // Request code 8 with the same intent matches the same PendingIntent, so cancel reaches
        // the alarm that queue set.
        return PendingIntent.getBroadcast(application, 8, intent, PendingIntent.FLAG_ONE_SHOT)
    }

    fun cancel() {
        // 7 is the id that show posts the notification under.
        notificationManager.cancel(7)

        val pendingIntent = createPendingIntent()
        val alarmManager = ContextCompat.getSystemService(application, AlarmManager::class.java)
        alarmManager?.cancel(pendingIntent)
        pendingIntent.cancel()
    }

    fun onNewIntent(intent: Intent?) {
        // Only intents carrying the extra set in show are handled, and the notification and alarm
        // are cleared before any purchase prompt.
        if (intent != null && intent.hasExtra(Key.unlockedItemNotification.key)) {
            cancel()
            if (canShow()) {
                Events.purchase.postValue(Events.Purchase(ProductSkuType.TYPE_CATALOG_ITEM, null))
            }
        }
    }

    fun queue() {
        // Cancelling first replaces any earlier alarm and notification rather than adding another.
        cancel()
        if (canShow()) {
            SystemUtils.queueAlarm(application, createPendingIntent(), queueNextTime)
        }
    }

    fun show() {
        // Requeues before posting, so the next reminder is scheduled whether or not this one is
        // shown.
        queue()
        if (canShow()) {
            val notificationBuilder = notificationManager
                    .createNotificationBuilder(NotificationManager.Channel.Unlock)
                    .setOngoing(false)
                    .setLights(Color.BLUE, 1 * 1000, 2 * 1000)
                    .setContentTitle(application.getString(R.string.purchase_unlock_available))

            val intent = Intent(application, Main::class.java)
            intent.putExtra(Key.unlockedItemNotification.key, true)
            // SINGLE_TOP sends the tap to an existing Main at the top of the stack through its
            // onNewIntent instead of starting a new instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

            notificationBuilder.setContentIntent(PendingIntent.getActivity(application, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
            notificationManager.notify(7, notificationBuilder)
        }
    }
}

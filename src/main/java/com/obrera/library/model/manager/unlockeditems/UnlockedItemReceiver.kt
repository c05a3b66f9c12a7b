package com.obrera.library.model.manager.unlockeditems

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.obrera.library.application.Application

/**
 * Receives the alarm that UnlockedItemNotification queues and shows the notification.
 */
class UnlockedItemReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        Application.component.unlockedItemNotification.show()
    }
}

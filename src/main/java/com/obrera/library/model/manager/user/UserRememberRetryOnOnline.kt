/*
 * Waits for connectivity to return, then unregisters itself and asks the user manager to retry
 * remembering in the background.
 */
package com.obrera.library.model.manager.user

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.obrera.library.model.manager.UserManager
import com.obrera.library.services.utility.SystemUtils

class UserRememberRetryOnOnline(private val userManager: UserManager) : BroadcastReceiver() {

    /**
     * Read and changed only under the lock, so the receiver is never registered or unregistered
     * twice.
     */
    private var registered = false

    private val lock = Any()

    override fun onReceive(context: Context, intent: Intent) {
        if (SystemUtils.isOnline(context)) {
            // Unregistering first stops later network broadcasts from starting another retry.
            unregister(context)
            userManager.rememberBackground()
        }
    }

    fun register(context: Context) {
        synchronized(lock) {
            if (!registered) {
                SystemUtils.registerReceiverNetworkChange(context, this)

                registered = true
            }
        }
    }

    fun unregister(context: Context) {
        synchronized(lock) {
            if (registered) {
                context.unregisterReceiver(this)

                registered = false
            }
        }
    }
}

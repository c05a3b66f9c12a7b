package com.obrera.library.services.utility

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens a web link in the browser.
 */
object OpenLink {

    /**
     * Does nothing when no installed app can open the link.
     */
    fun open(context: Context?, url: String?) {
        if (context == null || url == null) return
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                if (context !is android.app.Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        } catch (ignored: ActivityNotFoundException) {
        }
    }
}

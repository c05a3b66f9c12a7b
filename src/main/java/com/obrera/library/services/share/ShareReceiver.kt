/*
 * Records which target a user picked in a system share chooser. createIntentSender registers this
 * single receiver on the Application for an action scoped to the app. It returns the IntentSender
 * of a broadcast PendingIntent that carries the share type. When the chooser fires that intent
 * with EXTRA_CHOSEN_COMPONENT, onReceive unregisters and logs statistics events. The registered
 * Application, guarded by lock, allows only one registration at a time.
 */
package com.obrera.library.services.share

import android.app.Activity
import android.app.Application
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.os.Build
import com.obrera.library.model.manager.statistics.events.StatisticsEvent
import com.obrera.library.model.manager.statistics.events.StatisticsEventGeneric
import com.obrera.library.model.manager.statistics.events.StatisticsEventProjects
import com.obrera.library.model.manager.statistics.events.StatisticsEventSnapshots
import com.obrera.library.services.Key
import java.util.Locale

object ShareReceiver : BroadcastReceiver() {
    private val lock = Any()

    private var registered: Application? = null

    /**
     * Yields packageName, a slash, this class's name, then "_ACTION", so the action differs from
     * one app to another.
     */
    private fun getAction(activity: Activity): String = activity.application.packageName + "/" + ShareReceiver::class.java.name + "_ACTION"

    private fun register(activity: Activity) {
        synchronized(lock) {
            // Dropping any earlier registration first keeps repeated calls from registering twice.
            // The nested synchronized is allowed because JVM monitors are reentrant.
            unregister()
            val application = activity.application
            // From API 33 a dynamic receiver must declare its export state, and NOT_EXPORTED
            // limits delivery to this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) application.registerReceiver(this, IntentFilter(getAction(activity)), Context.RECEIVER_NOT_EXPORTED) else application.registerReceiver(this, IntentFilter(getAction(activity)))
            registered = application
        }
    }

    private fun unregister() {
        synchronized(lock) {
            registered?.unregisterReceiver(this)
            registered = null
        }
    }

    fun createIntentSender(activity: Activity, type: StatisticsEventGeneric.ShareType): IntentSender {
        val intent = Intent(getAction(activity))
        intent.putExtra(Key.sharedType.key, type.name)
        // Naming the package makes the broadcast explicit to this app.
        intent.`package` = activity.packageName

        register(activity)
        // A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so the latest share type wins. From API 31 the flag must be MUTABLE so the
        // chooser can fill in the chosen component.
        return PendingIntent.getBroadcast(activity, 6, intent, PendingIntent.FLAG_UPDATE_CURRENT or (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0)).intentSender
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Unregistering on the first delivery means each registration serves one share.
        unregister()
        // Below API 22 nothing is logged, because the chooser's chosen-component extra starts at
        // that level.
        @Suppress("NON_EXHAUSTIVE_WHEN")
        when (Build.VERSION.SDK_INT) {
            in Build.VERSION_CODES.LOLLIPOP_MR1..Int.MAX_VALUE -> {}
            else -> return
        }
        if (intent != null) {
            // Continues only when the chooser reported a component, and uses that component's
            // string form as the name. An unknown share type string makes valueOf throw.
            intent.extras?.takeIf { it.containsKey(Intent.EXTRA_CHOSEN_COMPONENT) }?.get(Intent.EXTRA_CHOSEN_COMPONENT)?.toString()?.also { name ->
                intent.getStringExtra(Key.sharedType.key)?.let { StatisticsEventGeneric.ShareType.valueOf(it) }?.also { shareType ->
                    when (shareType) {
                        // Project and snapshot shares also log their own success event, and other
                        // types skip this step.
                        StatisticsEventGeneric.ShareType.project -> StatisticsEventProjects.projectsProjectAction(StatisticsEventProjects.ProjectAction.share, StatisticsEvent.Factory.FormState.success)
                        StatisticsEventGeneric.ShareType.snapshot -> StatisticsEventSnapshots.snapshotsSnapshotAction(StatisticsEventSnapshots.Action.share, StatisticsEvent.Factory.FormState.success)
                        else -> {}
                    }

                    // Picks the method by a case-insensitive substring match on the component
                    // name, and the first match wins. For example, a name containing "Email" maps
                    // to email, and a name with none of the three substrings maps to other.
                    StatisticsEventGeneric.shared(
                            shareType, when {
                        name.lowercase(Locale.ENGLISH).contains("facebook") -> StatisticsEventGeneric.ShareMethod.facebook
                        name.lowercase(Locale.ENGLISH).contains("sendtexttoclipboardactivity") -> StatisticsEventGeneric.ShareMethod.copy
                        name.lowercase(Locale.ENGLISH).contains("email") -> StatisticsEventGeneric.ShareMethod.email
                        else -> StatisticsEventGeneric.ShareMethod.other
                    }, name)
                }
            }
        }
    }
}

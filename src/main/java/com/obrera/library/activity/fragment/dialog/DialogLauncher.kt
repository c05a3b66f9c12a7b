/*
 * Keeps at most one pending dialog request and shows it through the current activity's fragment
 * manager once the host is resumed. Callers get a Launch from create, set its listener, arguments
 * and data, then call launch, which moves to the main thread and queues it. A newer queue call
 * replaces an unshown request. onPause and onResume switch the resumed flag, and onResume also
 * flushes the queue. setActivity must supply the fragment manager before anything can appear, and
 * failures while opening a dialog are logged rather than thrown.
 */
package com.obrera.library.activity.fragment.dialog

import android.os.Bundle
import androidx.annotation.AnyThread
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.obrera.library.activity.helper.HelperFragment
import com.obrera.library.model.LogRecord
import com.obrera.library.model.manager.LogRecordManager
import com.obrera.library.model.manager.statistics.StatisticsManager
import com.obrera.library.services.utility.BundleBuilder
import com.obrera.library.services.utility.CoroutineUtils
import java.lang.ref.WeakReference
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DialogLauncher @Inject constructor(
        private val statisticsManager: StatisticsManager,
        private val logRecordManager: LogRecordManager
) {

    /**
     * Holds a single slot, so a request not yet shown is overwritten by the next queue call.
     */
    private var queued: Launch<*>? = null
    /**
     * Held weakly; once the manager is collected, get() returns null and the request stays queued.
     */
    private var fragmentManager = WeakReference<FragmentManager>(null)
    /**
     * Starts false, so nothing is shown before the first onResume.
     */
    private var resumed = false

    fun <T> create(fragment: Class<out Dialog<T>>) = Launch<T>(this, fragment)

    fun onPause() {
        resumed = false
    }

    fun onResume() {
        resumed = true
        show()
    }

    /**
     * Shows only when resumed and the manager is alive and not destroyed; otherwise the request
     * waits for the next onResume.
     */
    private fun show() {
        if (resumed) fragmentManager.get()?.takeIf { !it.isDestroyed }?.also { manager ->
            queued?.also { queued ->
                this.queued = null
                show(manager, queued)
            }
        }
    }

    private fun <T> show(fragmentManager: FragmentManager, launch: Launch<T>) {
        try {
            // newInstance needs a no-argument constructor; any throwable from creating, setting up
            // or showing the dialog is caught and logged as "dialog_open" with the class name.
            launch.fragment.newInstance().also { fragment ->
                fragment.setup(launch.arguments, launch.listener, launch.data)
                // Every dialog is added under the same tag, HelperFragment.FragmentId.dialog.
                fragment.show(fragmentManager, HelperFragment.FragmentId.dialog.name)
                statisticsManager.trackScreen(launch.fragment)
            }
        } catch (e: Throwable) {
            logRecordManager.saveAndPost(LogRecord("dialog_open", launch.fragment.getName(), e))
        }
    }

    /**
     * Reached through Launch.launch, which runs it on the main thread.
     */
    internal fun queue(queued: Launch<*>) {
        this.queued = queued
        show()
    }

    fun setActivity(activity: FragmentActivity): DialogLauncher {
        fragmentManager = WeakReference(activity.supportFragmentManager)
        return this
    }

    /**
     * Builder whose setters return the same instance for chaining.
     */
    class Launch<T> internal constructor(private val launcher: DialogLauncher, internal val fragment: Class<out Dialog<T>>) {

        internal var listener: Dialog.OnDialogResultListener<T>? = null
        internal var arguments: Bundle? = null
        internal var data: Any? = null

        @AnyThread
        fun launch() {
            // Can be called from any thread because the queue call is posted through
            // CoroutineUtils.executeOnMainThread.
            CoroutineUtils.executeOnMainThread { launcher.queue(this) }
        }

        fun setListener(listener: Dialog.OnDialogResultListener<T>?) = this.also {
            it.listener = listener
        }

        fun setData(data: Any?) = this.also {
            it.data = data
        }

        fun setArguments(arguments: Bundle?) = this.also {
            it.arguments = arguments
        }

        /**
         * The builder is built right away, so later changes to it are not seen.
         */
        fun setArguments(argumentsBuilder: BundleBuilder) = setArguments(argumentsBuilder.build())
    }
}

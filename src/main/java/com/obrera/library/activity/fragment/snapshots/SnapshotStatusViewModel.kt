package com.obrera.library.activity.fragment.snapshots

import android.os.Handler
import android.os.Looper
import com.obrera.library.model.SnapshotItem
import com.obrera.library.model.manager.SnapshotManager
import com.obrera.library.model.manager.UserManager
import com.obrera.library.services.Events
import javax.inject.Inject

/**
 * Watches snapshots that are still queued or being rendered: while any is, the snapshot
 * lists are reloaded every STATUS_INTERVAL ms so their status shows as it changes.
 */
class SnapshotStatusViewModel @Inject constructor(
        private val userManager: UserManager,
        private val snapshotManager: SnapshotManager
) {
    private val handler = Handler(Looper.getMainLooper())
    private val reload = Runnable { Events.listFolderChanged.post() }

    fun isRendering(snapshot: SnapshotItem) = snapshot.status == SnapshotItem.STATUS_QUEUED ||
            snapshot.status == SnapshotItem.STATUS_RENDERING || snapshot.status == SnapshotItem.STATUS_RENDERING_FINISHING

    fun watch(snapshots: List<SnapshotItem>) {
        handler.removeCallbacks(reload)
        if (snapshots.any(::isRendering)) {
            handler.postDelayed(reload, STATUS_INTERVAL)
        }
    }

    fun stop() {
        handler.removeCallbacks(reload)
    }

    companion object {
        const val STATUS_INTERVAL = 10_000L
    }
}

/*
 * Wraps SnapshotManager for the snapshot list. It passes the logged-in user from UserManager to
 * the list, move and delete calls. getList and getSnapshotImage pass straight through. move and
 * delete subscribe to the manager's result with a new subscriber from changed(), which posts
 * listFolderChanged on completion and puts any error into the error LiveData.
 */
package com.obrera.library.activity.fragment.snapshots

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.obrera.library.model.Folder
import com.obrera.library.model.SnapshotItem
import com.obrera.library.model.manager.SnapshotManager
import com.obrera.library.model.manager.UserManager
import com.obrera.library.services.Events
import com.obrera.library.services.bitmaploader.BitmapLoader
import com.obrera.library.services.bitmaploader.target.BitmapTarget
import com.obrera.library.services.rx.RxSubscriberSafe
import rx.Observable
import javax.inject.Inject

/**
 * The user's snapshots of one folder (or all), and what the list rows do with one.
 */
class SnapshotListViewModel @Inject constructor(
        private val userManager: UserManager,
        private val snapshotManager: SnapshotManager
) {
    /**
     * Holds the last move or delete failure. It is written through value, which LiveData accepts
     * only on the main thread.
     */
    val error = MutableLiveData<Throwable?>()

    fun getList(folder: Folder?): Observable<List<SnapshotItem>> = snapshotManager.getList(userManager.loggedIn, folder)

    /**
     * A null snapshot yields null and starts no image load.
     */
    fun getSnapshotImage(context: Context, snapshot: SnapshotItem?, size: Int, target: BitmapTarget): BitmapLoader.LoadInfo? =
            snapshot?.let { snapshotManager.getSnapshotImage(context, it, size, target, null) }

    /**
     * Takes the snapshot out of its folder.
     */
    fun move(snapshot: SnapshotItem?) {
        // A null snapshot is ignored silently: nothing is moved, and no event or error is posted.
        snapshot ?: return
        snapshotManager.move(userManager.loggedIn, snapshot, null).subscribe(changed())
    }

    fun delete(context: Context, snapshot: SnapshotItem?) {
        // Same null rule as move. The context argument is not passed on to the manager.
        snapshot ?: return
        snapshotManager.delete(userManager.loggedIn, snapshot).subscribe(changed())
    }

    /**
     * A new subscriber is made for each call, because an Rx subscriber is used once. Completion
     * posts listFolderChanged so listeners of that event learn of the change. A failure goes to
     * error instead.
     */
    private fun changed() = object : RxSubscriberSafe<Void>() {
        override fun onCompleted() {
            Events.listFolderChanged.post()
        }

        override fun onErrorSafe(e: Throwable) {
            error.value = e
        }
    }
}

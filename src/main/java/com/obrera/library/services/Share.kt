/*
 * Builds and launches an ACTION_SEND share chooser for a project, a snapshot image, a gallery
 * record, or plain subject and text. Each constructor resolves the subject, dialog title, share
 * type, link text and optional local snapshot from its model, and share turns those into an
 * Intent. A local snapshot is attached as a stream with a MIME type taken from its file name. The
 * share type decides whether a ShareReceiver callback goes to the chooser and which statistics
 * event is recorded.
 */
package com.obrera.library.services

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.webkit.MimeTypeMap

import com.obrera.library.R
import com.obrera.library.model.GalleryRecord
import com.obrera.library.model.Project
import com.obrera.library.model.Snapshot
import com.obrera.library.model.SnapshotItem
import com.obrera.library.model.SnapshotLocal
import com.obrera.library.model.manager.GalleryRecordManager
import com.obrera.library.model.manager.ProjectManager
import com.obrera.library.model.manager.statistics.events.StatisticsEvent
import com.obrera.library.model.manager.statistics.events.StatisticsEventGeneric.ShareType
import com.obrera.library.model.manager.statistics.events.StatisticsEventProjects
import com.obrera.library.model.manager.statistics.events.StatisticsEventSnapshots
import com.obrera.library.services.share.PublicFileProvider
import com.obrera.library.services.share.ShareReceiver

class Share {
    private val subject: String
    private val shareDialogTitle: String
    /**
     * Null means no chooser callback and no statistics event.
     */
    private val type: ShareType?
    private val uri: String?
    private val snapshot: SnapshotLocal?

    constructor(subject: String, shareDialogTitle: String, type: ShareType? = null, uri: String? = null, snapshot: SnapshotLocal? = null) {
        this.subject = subject
        this.shareDialogTitle = shareDialogTitle
        this.type = type
        this.uri = uri
        this.snapshot = snapshot
    }

    /**
     * Leaves the share type null, so no callback or statistics follow.
     */
    constructor(subject: String, uri: String, snapshot: SnapshotLocal?, shareDialogTitle: String) : this(
        subject,
        shareDialogTitle,
        uri = uri,
        snapshot = snapshot
    )

    constructor(context: Context, model: Project, projectManager: ProjectManager): this(context, model.title, projectManager.getProjectUri(model))

    constructor(context: Context, projectTitle: String, projectUri: String) : this(
        context.getString(R.string.subject_share_project, projectTitle),
        context.getString(R.string.title_share_project),
        ShareType.project,
        projectUri
    )

    constructor(context: Context, model: SnapshotItem?) : this(
        context.getString(R.string.subject_share_snapshot),
        context.getString(R.string.title_share_image),
        ShareType.snapshot,
        if (model is Snapshot) {
            model.imageUri
        } else {
            context.getString(R.string.uri_play_store_app, context.packageName)
        },
        model as? SnapshotLocal
    )

    constructor(context: Context, model: GalleryRecord) : this(
        context.getString(R.string.subject_gallery_idea),
        context.getString(R.string.share),
        GalleryRecordManager.getByGalleryRecordType(model.type),
        model.uri,
        null
    )

    fun share(activity: Activity?) {
        // A null activity makes the call do nothing.
        activity ?: return

        val intent = Intent(Intent.ACTION_SEND)
        var mimeType = "text/plain"

        if (snapshot != null) {
            intent.putExtra(Intent.EXTRA_STREAM, PublicFileProvider.getUri(activity, snapshot))
            // Unknown extensions fall back to text/plain, the same type used when nothing is
            // attached.
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(snapshot.filename)) ?: "text/plain"
        }

        intent.type = mimeType
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, uri)

        val chooser = when {
            // The three-argument createChooser taking an IntentSender exists only from API 22
            // (LOLLIPOP_MR1), so older devices and untyped shares get a plain chooser.
            type == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1 -> Intent.createChooser(intent, shareDialogTitle)
            else -> Intent.createChooser(intent, shareDialogTitle, ShareReceiver.createIntentSender(activity, type))
        }
        // Recorded as the chooser opens, before the user picks a target or cancels.
        when (type) {
            ShareType.project -> StatisticsEventProjects.projectsProjectAction(StatisticsEventProjects.ProjectAction.share, StatisticsEvent.Factory.FormState.submit)
            ShareType.snapshot -> StatisticsEventSnapshots.snapshotsSnapshotAction(StatisticsEventSnapshots.Action.share, StatisticsEvent.Factory.FormState.submit)
            else -> Unit
        }

        activity.startActivity(chooser) // will open popup window
    }
}

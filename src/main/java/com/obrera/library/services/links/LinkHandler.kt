package com.obrera.library.services.links

import android.net.Uri
import com.obrera.library.activity.fragment.gallery.GalleryProjects
import com.obrera.library.activity.fragment.gallery.GallerySnapshots
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder
import com.obrera.library.api.UriHandler
import com.obrera.library.application.Application
import com.obrera.library.model.manager.GalleryRecordManager
import com.obrera.library.model.manager.MenuManager
import com.obrera.library.services.utility.OpenLink
import javax.inject.Inject

/**
 * Opens a link the user taps in an in-app message: links to the app's gallery open the gallery
 * screen over the current one; any other link opens outside the app.
 */
class LinkHandler @Inject constructor(private val menuManager: MenuManager = Application.component.menuManager) {

    fun onClick(url: String) {
        val handler = UriHandler(Uri.parse(url))
        val screen = when {
            handler.isGalleryUri || handler.isGalleryTypeUri(GalleryRecordManager.GalleryRecordType.projects) -> GalleryProjects::class.java
            handler.snapshotUri != null || handler.isGalleryTypeUri(GalleryRecordManager.GalleryRecordType.ideas) -> GallerySnapshots::class.java
            else -> null
        }
        if (screen != null) {
            ContentRequestBuilder(screen, null).setPrevious(menuManager.activeEvent).request()
        } else {
            OpenLink.open(Application.component.application, url)
        }
    }
}

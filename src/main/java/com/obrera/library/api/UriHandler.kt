/*
 * Classifies gallery and editor links by their path and extracts project hashes from them. Gallery
 * paths may start with an optional segment of one to three lowercase letters, such as "/en". The
 * gallery and snapshot results are computed once per instance, and the editor pattern is compiled
 * on first use. Only getProjectHash may query the record manager, and it does so asynchronously.
 */
package com.obrera.library.api

import android.content.Context
import android.net.Uri
import com.obrera.library.R
import com.obrera.library.model.manager.GalleryRecordManager
import rx.Observable
import java.util.regex.Pattern

class UriHandler(private val uri: Uri) {

    val isGalleryUri: Boolean by lazy {
        val path = uri.path
        return@lazy path?.let { PATTERN_GALLERY.matcher(it).find() } ?: false
    }

    val snapshotUri: String? by lazy {
        val path = uri.path ?: return@lazy null
        val matcher = PATTERN_GALLERY_SNAPSHOTS.matcher(path)
        if (!matcher.find()) {
            return@lazy null
        }
        // For a path ending in ".../abc/def" after the ideas segment, group 2 is "abc/def" and the
        // result is "abc".
        return@lazy matcher.group(2)?.split("/")?.firstOrNull()
    }

    private var patternEditor: Pattern? = null

    private fun getPatternEditor(context: Context): Pattern {
        if (patternEditor == null) {
            val company = context.getString(R.string.obrera_b2b_id)
            // An empty resource id accepts the optional short prefix; otherwise only "/app/<id>"
            // paths match.
            val companyUrl = if (company.isEmpty()) "(/[a-z]{1,3}|)" else "/app/$company"

            patternEditor = Pattern.compile("^$companyUrl/(editor|view)/?$")
        }
        return patternEditor!!
    }

    fun getProjectHash(context: Context, manager: GalleryRecordManager): Observable<String?> {
        val key: String? = uri.getQueryParameter("key")
        val path = uri.path

        // The checks run in order: an editor or view path with a non-empty key returns the key,
        // then a floor plan path is looked up by its first segment, then a path starting with
        // "/api/project/" returns the rest.
        if (key != null && key.isNotEmpty() && path != null && getPatternEditor(context).matcher(path).find()) {
            return Observable.just(key)
        }

        if (path != null) {
            val matcher = PATTERN_GALLERY_FLOOR_PLANS.matcher(path)
            if (matcher.find()) {
                val fragment = matcher.group(2)?.split("/")
                if (fragment == null || fragment.isEmpty()) return Observable.just(null)
                return manager.get(GalleryRecordManager.GalleryRecordType.projects, fragment[0]).map { it?.hash }
            }
            if (path.startsWith("/api/project/")) {
                // 13 is the length of "/api/project/".
                return Observable.just(path.substring(13))
            }
        }

        return Observable.just(null)
    }

    fun isGalleryTypeUri(type: GalleryRecordManager.GalleryRecordType): Boolean {
        val path = uri.path
        // Projects appear under "floorplans" in URLs, while other types use their name.
        val name = if (GalleryRecordManager.GalleryRecordType.projects == type) "floorplans" else type.name
        return path != null && Pattern.compile("^(/[a-z]{1,3}|)/gallery/$name/?$").matcher(path).find()
    }

    companion object {
        private val PATTERN_GALLERY = Pattern.compile("^(/[a-z]{1,3}|)/gallery/?$")
        private val PATTERN_GALLERY_SNAPSHOTS = Pattern.compile("^(/[a-z]{1,3}|)/gallery/${GalleryRecordManager.GalleryRecordType.ideas}/(.+)$")
        private val PATTERN_GALLERY_FLOOR_PLANS = Pattern.compile("^(/[a-z]{1,3}|)/gallery/floorplans/(.+)$")
    }
}

/*
 * Holds the filter and item list of one gallery adapter for each record type, and consume hands
 * out a stored record at most once.
 */
package com.obrera.library.activity.fragment.gallery

import com.obrera.library.model.GalleryRecord
import com.obrera.library.model.manager.GalleryRecordManager.GalleryRecordType
import com.obrera.library.model.manager.GalleryRecordManager.ListFilter

import javax.inject.Inject
import javax.inject.Singleton

import kotlin.jvm.JvmField

@Singleton
class GalleryListCache @Inject constructor() {

    private val cache = mutableMapOf<GalleryRecordType, Record>()

    fun consume(type: GalleryRecordType): Record? {
        val value = cache[type]
        // Clearing the whole map means a later consume for any type returns null until set is
        // called again.
        cache.clear()
        return value
    }

    fun set(type: GalleryRecordType, adapter: GalleryAdapter) {
        cache[type] = Record(adapter.listFilter, adapter.items)
    }

    class Record(@JvmField val listFilter: ListFilter, @JvmField val items: List<GalleryRecord>)
}

/*
 * Per-user most-recently-used list in the "used_last" storage, which colours and textures share,
 * capped at 64 records.
 */
package com.obrera.library.model.editorcollection

class StorageUsedLast(userId: Long) : StorageUserBased("used_last", userId), Storage.Modifiable {

    companion object : StorageUserBased.Holder<StorageUsedLast>() {

        private const val MAX_USED_LAST = 64

        override fun create(data: Long): StorageUsedLast = StorageUsedLast(data)
    }

    /**
     * Adding a record again moves it to the front. Records are matched by id alone, whatever their
     * type. Once there are more than 64, the oldest entries at the tail are dropped before saving.
     */
    override fun add(value: EditorCollection.Record) {

        load().toMutableList().apply {

            removeAll { it.id == value.id }

            add(0, value)

            while (size > MAX_USED_LAST)
                removeAt(size - 1)

        }.run { backend.save(this) }
    }

    override fun load(): List<EditorCollection.Record> = backend.load()

    /**
     * Removing always throws, so toggling a value already in this list fails.
     */
    override fun remove(value: EditorCollection.Record) = throw NotImplementedError("Cannot remove from last used list")
}

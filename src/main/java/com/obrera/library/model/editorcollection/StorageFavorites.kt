/*
 * Per-user modifiable favourites storage that appends, loads and removes records directly through
 * the inherited backend; the companion holder supplies instances keyed by user id.
 */
package com.obrera.library.model.editorcollection

class StorageFavorites(userId: Long) : StorageUserBased("favorites", userId), Storage.Modifiable {

    companion object : StorageUserBased.Holder<StorageFavorites>() {
        override fun create(data: Long): StorageFavorites = StorageFavorites(data)
    }

    override fun add(value: EditorCollection.Record) = backend.append(value)

    override fun load(): List<EditorCollection.Record> = backend.load()

    override fun remove(value: EditorCollection.Record) = backend.remove(value)
}

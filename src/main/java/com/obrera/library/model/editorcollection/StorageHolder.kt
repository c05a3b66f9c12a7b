package com.obrera.library.model.editorcollection

/**
 * Keeps one storage per data (a user id, a project): get() gives the kept storage when isSame()
 * matches the data, else creates and keeps a new one.
 */
abstract class StorageHolder<S : Storage, D> {

    private val storages = mutableListOf<S>()

    abstract fun create(data: D): S

    abstract fun isSame(storage: S, data: D): Boolean

    operator fun get(data: D): S = synchronized(storages) {
        storages.firstOrNull { isSame(it, data) } ?: create(data).also { storages.add(it) }
    }
}

/*
 * Holds a possibly null SQLite connection for a single use; closing clears the reference and asks
 * BuiltInDataManager to drop this handle.
 */
package com.obrera.library.model.manager.builtin

import android.database.sqlite.SQLiteDatabase

import java.io.Closeable
import java.util.concurrent.atomic.AtomicReference

class ConnectionHandle internal constructor(connection: SQLiteDatabase?,
                                            private val builtInDataManager: BuiltInDataManager): Closeable {
    private val connection = AtomicReference(connection)

    fun get(): SQLiteDatabase? = connection.get()

    override fun close() {
        connection.set(null)
        builtInDataManager.remove(this)
    }

    fun use(handler: (database: SQLiteDatabase) -> Unit) {
        try {
            // When no connection is held, the handler is skipped, but the finally block still
            // closes the handle.
            val database = get() ?: return
            handler(database)
        } finally {
            close()
        }
    }
}

/*
 * Base for storages that keep editor-collection records per user in SharedPreferences. Backend
 * serialises the record list into one JSON array string under a key built from the storage group
 * and user id. Each change (append, remove, save) rewrites the whole array. Holder lets
 * StorageHolder match an existing storage to a requested user id.
 */
package com.obrera.library.model.editorcollection

import android.content.SharedPreferences

import com.obrera.library.services.Key

import org.json.JSONArray

abstract class StorageUserBased(storageGroup: String, internal val userId: Long) : Storage {

    class Backend(group: String) {
        /**
         * For storage group "user" and user id 42, the group is "user_42" and the key is the
         * editorCollection base key plus "_user_42", so each user and group gets its own entry.
         */
        private val key = Key.editorCollection.key + "_" + group
        private val preferences: SharedPreferences by lazy { createPreferences() }

        internal fun append(record: EditorCollection.Record) {
            val data = load().toMutableList().apply { add(record) }
            save(data)
        }

        internal fun load(): List<EditorCollection.Record> {
            val list = mutableListOf<EditorCollection.Record>()
            val dataJSON = synchronized(key) {
                // A missing entry reads as "[]", which gives an empty list.
                val data = preferences.getString(key, "[]")
                JSONArray(data)
            }
            (0 until dataJSON.length()).forEach { i ->
                val recordJson = dataJSON.getJSONObject(i)
                val record = EditorCollection.Record(recordJson)
                list += record
            }
            return list.toList()
        }

        internal fun remove(record: EditorCollection.Record) {
            // Drops every record with the same id, not just the first one.
            val new = load().toMutableList().filter { it.id != record.id }
            save(new)
        }

        internal fun save(data: List<EditorCollection.Record>) {
            synchronized(key) {
                val edit = preferences.edit()
                val json = JSONArray().apply { data.forEach { put(it.toJSONObject()) } }
                edit.putString(key, json.toString()).apply()
            }
        }
    }

    abstract class Holder<S: StorageUserBased> : StorageHolder<S, Long>() {
        override fun isSame(storage: S, data: Long): Boolean {
            return storage.userId == data
        }
    }

    internal val backend = Backend("${storageGroup}_$userId")
}

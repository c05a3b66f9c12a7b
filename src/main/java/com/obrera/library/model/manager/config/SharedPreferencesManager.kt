/*
 * Wraps SharedPreferences so every read and write runs under one lock, and adds JSON-object values
 * stored as strings. Typed get overloads fall back to the given default, and the set operators
 * write through an editor with the asynchronous apply. The lambda form of set reads the JSON at a
 * key, lets the caller change it, then writes it back, all inside the lock.
 */
package com.obrera.library.model.manager.config

import android.content.SharedPreferences
import com.obrera.library.model.manager.Manager
import com.obrera.library.services.Key
import org.json.JSONException
import org.json.JSONObject
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.jvm.JvmField

@Singleton
class SharedPreferencesManager @Inject constructor(@JvmField val preferences: SharedPreferences) : Manager {

    /**
     * All methods share this lock; JVM monitors are reentrant, so the lambda form of set can call
     * get and set while holding it.
     */
    private val lock = Any()

    fun clear() = synchronized(lock) {
        preferences.edit().clear().apply()
    }

    fun contains(key: Key) = synchronized(lock) {
        preferences.contains(key.key)
    }

    /**
     * Returns an empty JSONObject when the key is absent, stored as null, or not valid JSON.
     */
    fun get(key: Key) = try {
        synchronized(lock) {
            if (preferences.contains(key.key))
                preferences.getString(key.key, "{}")?.let { JSONObject(it) } ?: JSONObject()
            else
                JSONObject()
        }
    } catch (e: JSONException) {
        JSONObject()
    }

    fun getString(key: Key, defaultValue: String?) =
        synchronized(lock) { preferences.getString(key.key, defaultValue) }

    /**
     * Also falls back to defaultValue when the stored set is null.
     */
    fun getStringSet(key: Key, defaultValue: Set<String>) =
        synchronized(lock) { preferences.getStringSet(key.key, defaultValue) ?: defaultValue }

    /**
     * Returns false if the callback throws JSONException, leaving the stored value unchanged
     * because the write comes after the callback; otherwise returns true.
     */
    fun set(key: Key, set: (JSONObject) -> Unit) = try {
        synchronized(lock) {
            val json = get(key)
            set(json)
            set(key, json.toString())
        }
        true
    } catch (e: JSONException) {
        false
    }

    operator fun set(key: Key, value: String?) =
        synchronized(lock) { preferences.edit().putString(key.key, value).apply() }

    fun get(key: Key, defaultValue: Int) =
        synchronized(lock) { preferences.getInt(key.key, defaultValue) }

    operator fun set(key: Key, value: Int) =
        synchronized(lock) { preferences.edit().putInt(key.key, value).apply() }

    fun get(key: Key, defaultValue: Long) =
        synchronized(lock) { preferences.getLong(key.key, defaultValue) }

    operator fun set(key: Key, value: Long) =
        synchronized(lock) { preferences.edit().putLong(key.key, value).apply() }

    fun get(key: Key, defaultValue: Boolean) =
        synchronized(lock) { preferences.getBoolean(key.key, defaultValue) }

    operator fun set(key: Key, value: Boolean) =
        synchronized(lock) { preferences.edit().putBoolean(key.key, value).apply() }

    operator fun set(key: Key, value: Set<String>) =
        synchronized(lock) { preferences.edit().putStringSet(key.key, value).apply() }
}

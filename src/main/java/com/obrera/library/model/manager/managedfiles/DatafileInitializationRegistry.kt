/*
 * Records, per datafile version, which user and paid status it was last initialized for, and
 * persists the map as one JSON string in preferences. The map loads lazily on first use and serves
 * as both the cache and the lock.
 */
package com.obrera.library.model.manager.managedfiles

import com.obrera.library.model.Datafile
import com.obrera.library.model.User
import com.obrera.library.model.manager.config.SharedPreferencesManager
import com.obrera.library.services.Key
import org.json.JSONObject

class DatafileInitializationRegistry(
    private val preferences: SharedPreferencesManager
) {

    private val state: JSONObject by lazy {
        JSONObject(preferences.getString(Key.datafilesInitialized, "{}") ?: "{}")
    }

    fun isInitialized(datafile: Datafile) = synchronized(state) { state.has(datafile.version) }

    fun isInitializedForUser(datafile: Datafile, user: User?, paid: Boolean): Boolean {

        val value = synchronized(state) { state.optString(datafile.version, "") }

        if (!value.isNullOrEmpty()) {

            // A value looks like "42;1": the user id, then 1 for paid. An empty id means no user,
            // so ";0" matches a null user who has not paid.
            val tokens = value.split(";")
            val userInitialized = if (tokens[0].isEmpty()) null else tokens[0].toLong()
            val paidInitialized = if (tokens.size == 2) tokens[1].toInt() == 1 else null

            return userInitialized == user?.id && paidInitialized != null && paidInitialized == paid
        }

        return false
    }

    fun setInitialized(datafile: Datafile, user: User?, paid: Boolean) = synchronized(state) {
        state.put(datafile.version, "${user?.id ?: ""};${if (paid) 1 else 0}")
        preferences.set(Key.datafilesInitialized, state.toString())
    }
}

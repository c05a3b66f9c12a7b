/*
 * Keeps the known datafiles keyed by version, tracks which one is current and which one matches
 * the built-in database, and persists all of this as JSON in shared preferences. The first read or
 * set runs initialize once. It loads the saved records, or a single older-format record, registers
 * the built-in database's version with a hash of its file, and writes everything back. The map's
 * lock guards the map and both selected entries. setCurrentDatafile also saves and then reconnects
 * the built-in database.
 */
package com.obrera.library.model.manager.builtin

import android.annotation.SuppressLint

import com.obrera.library.model.Datafile
import com.obrera.library.model.ManagedFile
import com.obrera.library.model.manager.Manager
import com.obrera.library.model.manager.config.SharedPreferencesManager
import com.obrera.library.services.Key
import com.obrera.library.services.download.DownloadUri
import com.obrera.library.services.download.DownloadUriManager
import com.obrera.library.services.rx.RxSubscriberSafe
import com.obrera.library.services.utility.CryptUtils

import javax.inject.Inject
import javax.inject.Singleton

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Singleton
class DatafileManager @Inject
constructor(private val builtInDataManager: BuiltInDataManager,
            private val dataManager: DataManager,
            private val preferences: SharedPreferencesManager) : Manager {

    // Insertion-ordered, so the saved JSON lists datafiles in the order they were added; it is
    // also the lock for datafile and datafileBuiltIn.
    private val datafiles: MutableMap<String, Datafile> = LinkedHashMap()
    private var initialized = false

    private var datafileBuiltIn: Datafile? = null
    private var datafile: Datafile? = null

    val currentDatafile: Datafile?
        get() {
            initialize()
            // A chosen datafile wins; otherwise this falls back to the built-in one, which may
            // also be null.
            return synchronized(datafiles) { datafile?: datafileBuiltIn }
        }

    val builtInDatafile: Datafile?
        get() {
            initialize()
            return datafileBuiltIn
        }

    private fun initialize() {
        if (initialized) return
        try {
            if (preferences.contains(Key.datafiles)) {
                load()
            } else {
                // With no saved list, a record under the older key becomes both the current
                // datafile and the only entry.
                loadFromOldVersionRecord()?.let {
                    synchronized(datafiles) {
                        datafile = it
                        datafiles[it.version] = it
                    }
                }
            }
        } catch (e: Exception) {/* Silent */}
        // Runs even if loading failed; an existing entry for the built-in version is kept as is,
        // so a saved record takes precedence over a freshly hashed one.
        try {
            datafileBuiltIn = builtInDataManager.getDatabaseVersion(BuiltInDataManager.DatabaseType.BuiltIn)?.let {
                synchronized (datafiles) {
                    if (!datafiles.containsKey(it)) {
                        datafiles[it] = Datafile(
                                it, emptyArray(),
                                CryptUtils.hash(builtInDataManager.getDatabaseFile(true)))
                    }
                    return@let datafiles[it]
                }
            }
        } catch (e: Exception) {/* Silent */}
        // Marked done even when both steps failed, so loading is not retried; save then persists
        // whatever the map holds.
        initialized = true

        save()
    }

    @Throws(JSONException::class)
    private fun load() {
        val json = preferences.getString(Key.datafiles, null)?.let {
            return@let JSONObject(it)
        } ?: JSONObject()

        synchronized(datafiles) {
            // If no array is stored, this throws JSONException, which initialize swallows, leaving
            // entries already read in place.
            val jsonDatafiles = json.getJSONArray(Key.datafiles.key)
            for (i in 0 until jsonDatafiles.length()) {
                val datafile = Datafile(jsonDatafiles.getJSONObject(i))
                datafiles[datafile.version] = datafile
            }
            if (json.has(Key.current.key)) {
                // A stored current version with no matching entry leaves the current datafile
                // unchanged.
                datafiles[json.getString(Key.current.key)]?.let {
                    this@DatafileManager.datafile = it
                }
            }
        }
    }

    @Throws(JSONException::class)
    private fun loadFromOldVersionRecord(): Datafile? {
        return preferences.getString(Key.databaseCurrent, null)?.let {
            return@let Datafile(JSONObject(it))
        }
    }

    private fun save() {
        val jsonRoot = JSONObject()
        try {
            synchronized(datafiles) {
                val jsonDatafiles = JSONArray()
                for ((_, datafile) in datafiles)
                    jsonDatafiles.put(datafile.toJson())
                jsonRoot.put(Key.datafiles.key, jsonDatafiles)
                // Only the version of the current datafile is written; load resolves it back
                // through the list.
                if (datafile != null)
                    jsonRoot.put(Key.current.key, datafile!!.version)
            }

            preferences.set(Key.datafiles, jsonRoot.toString())
        } catch (e: JSONException) {/* Silent */}
    }

    fun getUri(datafile: Datafile, file: ManagedFile): Array<DownloadUri> {
        return getUri(datafile, dataManager.getAssetPath(file.path))
    }

    fun getUri(datafile: Datafile, path: String): Array<DownloadUri> {
        // Download URIs come from the registered record for that version rather than from the
        // argument; an unknown version yields an empty array.
        return synchronized(datafiles) { datafiles[datafile.version] }?.let {
            DownloadUriManager.get(it, path)
        } ?: emptyArray()
    }

    @SuppressLint("ApplySharedPref")
    fun setCurrentDatafile(datafile: Datafile) {
        initialize()
        synchronized(datafiles) {
            this.datafile = datafile
            datafiles[datafile.version] = datafile

            // Keeps the built-in reference pointing at the same object as the map entry when the
            // versions match.
            if (datafile.version == datafileBuiltIn?.version) {
                datafileBuiltIn = datafile
            }
        }

        save()

        builtInDataManager.reconnect().subscribe(RxSubscriberSafe())
    }

    // Does not run initialize or change which datafile is current; it only replaces references
    // whose version matches.
    fun update(datafile: Datafile) {
        synchronized(datafiles) {
            datafiles[datafile.version] = datafile

            if (datafile.version == this.datafile?.version) this.datafile = datafile
            if (datafile.version == datafileBuiltIn?.version) datafileBuiltIn = datafile

        }

        save()
    }
}

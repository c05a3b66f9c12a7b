/*
 * Collects pending create, update and delete records for synced projects and folders and turns
 * them into one upload JSON body. Callers add records, can split an oversized request into several
 * parts by serialized size, and call toJSON on each part; getModels reports which models a request
 * covers. The body groups records first by the action's field and then by model type, for example
 * {"post": {"projects": [...]}, "put": {"folders": [...]}}.
 */
package com.obrera.library.model.manager.synchronization

import com.obrera.library.model.Folder
import com.obrera.library.model.Project
import com.obrera.library.model.SynchronizedModel
import com.obrera.library.services.utility.JsonUtils
import org.json.JSONException
import org.json.JSONObject

internal class UploadRequest() {

    private val records: ArrayList<Record> = ArrayList()

    private constructor(records: List<Record>): this() {
        this.records.addAll(records)
    }

    /**
     * Leaves the field out when the list is empty, so the body never carries empty arrays.
     */
    private fun addRecords(json: JSONObject, field: String, list: List<Record>): JSONObject {
        if (list.isNotEmpty()) {
            json.put(field, JsonUtils.toJSONArray(list.map { it.json }))
        }
        return json
    }

    /**
     * Records whose model is neither a Project nor a Folder go into no array.
     */
    private fun createJSONAction(list: List<Record>): JSONObject {
        val json = JSONObject()
        addRecords(json, "projects", list.filter { it.model is Project })
        addRecords(json, "folders", list.filter { it.model is Folder })
        return json
    }

    fun add(action: Action, model: SynchronizedModel, json: JSONObject) {
        records.add(Record(action, model, json))
    }

    fun getModels(): List<SynchronizedModel> {
        return records.map { it.model }
    }

    /**
     * The size check runs before a record is added, so a part can pass the limit by its last
     * record. With limit 100 and three 60-character records, the first two reach 120, and the
     * third sees 120 > 100, closes a part with the first two and starts a new one.
     */
    fun split(sizeLimit: Long): List<UploadRequest> {
        val result = arrayListOf<UploadRequest>()

        var current = arrayListOf<Record>()
        var currentSize = 0

        records.forEach { record ->
            // start a new request once the collected JSON exceeds the limit
            if (currentSize > sizeLimit) {
                result.add(UploadRequest(current))
                /**
                 * The private constructor copied the records, so clearing does not empty the
                 * request just added.
                 */
                current.clear()
                currentSize = 0
            }
            current.add(record)
            currentSize += record.json.toString().length
        }
        if (current.isNotEmpty()) {
            result.add(UploadRequest(current))
        }
        return result
    }

    fun toJSON(): JSONObject {
        val json = JSONObject()

        enumValues<Action>().forEach { action ->
            try {
                val list = records.filter { it.action == action }
                if (list.isNotEmpty()) {
                    val jsonAction = createJSONAction(list)
                    json.put(action.field, jsonAction)
                }
            } catch (exception : JSONException) {}
        }
        return json
    }

    internal enum class Action(internal val field: String) {
        Create("post"),
        Update("put"),
        Delete("delete")
    }

    private class Record(val action: Action, val model: SynchronizedModel, val json: JSONObject)
}

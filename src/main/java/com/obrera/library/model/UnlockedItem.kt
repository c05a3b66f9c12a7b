/*
 * Records an item that is unlocked for a window of length milliseconds starting at start, and
 * converts it to and from JSON using the keys id, start and length.
 */
package com.obrera.library.model

import java.util.Date

import org.json.JSONException
import org.json.JSONObject

class UnlockedItem(
        val id: String,
        val start: Date,
        private val length: Long
) {
    /**
     * Both ends are inclusive and the value is recomputed from the clock on each read. With start
     * 1000 and length 500, it is true for any current time from 1000 to 1500.
     */
    val unlocked: Boolean
        get() {
            val start = this.start.time
            val end = this.start.time + length
            val now = Date().time
            return start <= now && end >= now
        }

    @Throws(JSONException::class)
    constructor(json: JSONObject) : this(
            json.getString("id"),
            Date(json.getLong("start")),
            json.getLong("length")
    )

    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        val JSON = JSONObject()
        JSON.put("id", id)
        JSON.put("start", start.time)
        JSON.put("length", length)
        return JSON
    }
}

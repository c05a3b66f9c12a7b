/*
 * Holds an A/B test name and group, read from and written to JSON under the keys name and group.
 */
package com.obrera.library.model.manager.config

import org.json.JSONObject

class AbTestConfig(val name: String, val group: String) {

    constructor(json: JSONObject) : this(
        json.getString("name"),
        json.getString("group")
    )

    override fun equals(other: Any?): Boolean {
        return other is AbTestConfig && name == other.name && group == other.group
    }

    /**
     * Hash mixes both fields, matching equals.
     */
    override fun hashCode(): Int = 31 * name.hashCode() + group.hashCode()

    fun toJSON(): JSONObject = JSONObject().apply {
        put("name", name)
        put("group", group)
    }
}

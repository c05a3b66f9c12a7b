/*
 * Defines analytics events, each with a name, a parameter map and optional extra data. Subclasses
 * of Factory fill a fresh parameter map through a builder lambda and pass each event straight to
 * the application's statistics manager. Events can be written to JSON and rebuilt from it, but the
 * extra data is never part of that round trip.
 */
package com.obrera.library.model.manager.statistics.events

import com.obrera.library.application.Application
import com.obrera.library.services.utility.JsonUtils
import org.json.JSONException
import org.json.JSONObject

@Suppress("unused")
open class StatisticsEvent protected constructor(val name: String, val parameters: Map<String, Any?>, val data: Map<String, Any?>?) {

    open class Factory {
        enum class FormState { open, submit, success, error }
        enum class FormError { network, other }

        protected fun track(name: String, parameters: (MutableMap<String, Any?>.() -> Unit)? = null) {
            track(name, null, parameters)
        }

        /**
         * Each call builds a new map, so parameters never carry over between events; a null
         * builder produces an empty map.
         */
        protected fun track(name: String, data: Map<String, Any?>?, parameters: (MutableMap<String, Any?>.() -> Unit)? = null) {
            Application.component.statisticsManager.trackEvent(StatisticsEvent(name, mutableMapOf<String, Any?>().apply { parameters?.invoke(this) }, data))
        }

        /**
         * Writes nothing when state is null; otherwise "error" is set even when it is null, unless
         * putError is false.
         */
        protected fun MutableMap<String, Any?>.putForm(state: FormState?, error: FormError?, putError: Boolean = true) {
            if (state != null) {
                this["state"] = state.name
                if (putError) this["error"] = error
            }
        }

        protected fun trackForm(name: String, state: FormState, error: FormError?) {
            track(name) { putForm(state, error) }
        }
    }

    /**
     * The rebuilt event's data is always null, because toJSON never writes it.
     */
    @Throws(JSONException::class)
    constructor(json: JSONObject) : this(json.getString("name"), JsonUtils.toMap(json.getJSONObject("parameters")), null)

    @Throws(JSONException::class)
    fun toJSON(): JSONObject {
        return JSONObject().apply {
            this.put("name", this@StatisticsEvent.name)
            this.put("parameters", JSONObject().apply {
                for ((key, value) in this@StatisticsEvent.parameters) {
                    // Booleans and these numeric types stay JSON primitives; everything else is
                    // stored as its toString text. A null value becomes put(key, null), which
                    // org.json treats as removing the key, so a form event with error = null has
                    // no "error" field in its JSON.
                    when (value) {
                        is Boolean -> this.put(key, value)
                        is Int -> this.put(key, value)
                        is Long -> this.put(key, value)
                        is Double -> this.put(key, value)
                        is Float -> this.put(key, value)
                        else -> this.put(key, value?.toString())
                    }
                }
            })
        }
    }
}

/*
 * Holds optional enabled and priority settings; either is null when it is not set.
 */
package com.obrera.library.model.manager.config

import org.json.JSONObject

class FeatureConfig private constructor(val enabled: Boolean?, val priority: Int?) {

    constructor(enabled: Boolean) : this(enabled, null)

    /**
     * Missing, null or mistyped JSON values become null instead of throwing, so a partial config
     * still parses.
     */
    constructor(json: JSONObject) : this(
        if (json.has("enabled") && !json.isNull("enabled"))
            try { json.getBoolean("enabled") } catch (e: Throwable) { null }
        else null,
        if (json.has("priority") && !json.isNull("priority"))
            try { json.getInt("priority") } catch (e: Throwable) { null }
        else null
    )
}

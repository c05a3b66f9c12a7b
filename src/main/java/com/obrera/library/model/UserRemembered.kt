/*
 * Wraps the JSON of a remembered login and reads from it an optional external service, a token and
 * an id, plus an MD5 hash of the JSON text. The secondary constructors build that JSON either from
 * a service with an id and token, or from a User's id and hash. toString returns the wrapped text,
 * and toJson parses that text again.
 */
package com.obrera.library.model

import com.obrera.library.services.Events
import com.obrera.library.services.utility.CryptUtils

import org.json.JSONException
import org.json.JSONObject

class UserRemembered @Throws(JSONException::class) constructor(private val json: JSONObject) {

    val service: Events.AuthExternal.Service?

    val token: String?

    val id: String?

    val hash: String

    val isEmpty: Boolean

    init {
        // An unknown service name, or a value of the wrong type, yields null instead of failing
        // construction.
        service = try {
            if (json.has("service")) Events.AuthExternal.Service.valueOf(json.getString("service")) else null
        } catch (ignored: Throwable) {
            null
        }
        token = if (json.has("token")) json.getString("token") else null
        id = if (json.has("id")) json.getString("id") else null
        hash = CryptUtils.hash(toString(), "MD5")
        // && binds tighter than ||, so this is true when the token is missing, or when both the id
        // and the service are missing.
        isEmpty = token == null || id == null && service == null
    }

    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        return JSONObject(toString())
    }

    override fun toString(): String {
        return json.toString()
    }

    /**
     * The service is stored as service.service and read back through valueOf, so it is restored
     * only when that value equals a constant's name. With org.json, a null id leaves out the key.
     */
    @Throws(JSONException::class)
    constructor(service: Events.AuthExternal.Service, id: String?, token: String) : this(
            JSONObject()
                    .put("id", id)
                    .put("service", service.service)
                    .put("token", token))

    @Throws(JSONException::class)
    constructor(user: User?) : this(JSONObject().apply {
        if (user != null) {
            put("id", user.id)
            put("token", user.hash)
        }
    })
}

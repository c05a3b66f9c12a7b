/*
 * Wraps a JSON API reply and reads its error fields: a body with an "error" key becomes an error
 * response, and one without it gets code 0. A Throwable can also be turned into a response with a
 * given code. The access-denied check combines the code, the message and the login state.
 */
package com.obrera.library.api

import com.obrera.library.model.manager.UserManager
import org.json.JSONException
import org.json.JSONObject

class Response {

    val error: Int
    val errorMessage: String?
    val data: JSONObject

    constructor(exception: Throwable, error: Int) {
        this.data = JSONObject()
        this.error = error
        this.errorMessage = exception.toString()
    }

    @Throws(JSONException::class)
    constructor(body: JSONObject?) {
        // a missing body is turned into an error response
        this.data = body ?: JSONObject("{\"error\":505050,\"errorMessage\":\"Null json\"}")

        if (data.has("error")) {
            this.error = data.getInt("error")
            this.errorMessage = if (data.has("errorMessage")) data.getString("errorMessage") else null
        } else {
            this.error = 0
            this.errorMessage = null
        }
    }

    fun hasError(): Boolean {
        // Only positive codes count as errors, so 0 and negative values pass.
        return error > 0
    }

    //todo: test
    fun hasErrorAccessDenied(userManager: UserManager): Boolean {
        return userManager.isLoggedIn && error == 403 &&
                errorMessage != null && errorMessage.contains("Forbidden")
    }

}

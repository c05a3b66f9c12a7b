/*
 * Fills a User from a JSON payload, either updating a supplied User or creating one from the
 * payload's uid. Data first unwraps an "info" object when the top level has no uid. convert then
 * checks that the ids agree, copies name and email, sets hash and takes the "128" picture entry if
 * one exists.
 */
package com.obrera.library.model.converter.json.from

import com.obrera.library.api.Response
import com.obrera.library.model.User
import com.obrera.library.model.converter.Converter
import org.json.JSONException
import org.json.JSONObject

class ToUser : Converter<ToUser.Data, User> {

    @Throws(JSONException::class)
    override fun convert(from: Data): User {

        val json = from.json
        val user = from.user ?: when {
            json.has("uid") -> User(json.getLong("uid"))
            else -> throw JSONException("Missing user id")
        }

        when {
            // A supplied user whose id differs from the payload uid is rejected rather than
            // overwritten; a payload without uid is accepted.
            from.user != null && json.has("uid") && json.getLong("uid") != user.id -> throw JSONException("Invalid user id")
        }

        user.name = json.getString("name")
        user.email = json.getString("email")

        // An existing hash is kept only when the payload omits it; with no hash yet, a missing key
        // makes getString throw.
        if (user.hash == null || json.has("hash")) {
            user.hash = json.getString("hash")
        }

        if (json.has("picture") && !json.isNull("picture")) {
            val jsonPicture = json.getJSONObject("picture")

            when {
                jsonPicture.has("128") -> user.image = jsonPicture.getString("128")
            }
        }

        return user
    }

    class Data {
        val json: JSONObject
        internal val user: User?

        constructor(response: Response, user: User?) : this(
                json = response.data,
                user = user
        )

        constructor(json: JSONObject, user: User?) {
            this.user = user
            // user data may be wrapped in an "info" object
            this.json = when {
                json.has("info") && !json.has("uid") -> json.getJSONObject("info")
                else -> json
            }
        }
    }
}

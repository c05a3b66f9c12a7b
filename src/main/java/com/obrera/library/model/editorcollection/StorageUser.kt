/*
 * Keeps a per-user list of editor texture records. Each load first tries to refresh the stored
 * list from the web service, then returns whatever the backend holds. A successful response
 * replaces the stored list as a whole. A failed request or a malformed response leaves the last
 * saved list in place, so load() still returns the earlier records. Instances come only from the
 * companion Holder, keyed by user id.
 */
package com.obrera.library.model.editorcollection

import com.obrera.library.api.ObreRa
import com.obrera.library.services.utility.Formatter

import org.json.JSONException

import retrofit.RetrofitError

class StorageUser private constructor(userId: Long) : StorageUserBased("user", userId) {

    private val api: ObreRa by lazy { createApi() }
    private val formatter: Formatter by lazy { createFormatter() }

    private fun loadFromWeb() {

        // User id 0 skips the request, so load() returns only what is already stored.
        if (userId != 0L) try {

            val response = api.texturesUser

            if (!response.hasError()) {

                val data = mutableListOf<EditorCollection.Record>()
                val array = response.data.getJSONArray("items")

                for (i in 0 until array.length()) {
                    val item = array.getJSONObject(i)
                    val url = item.getString("url")
                    val color = formatter.color(item.getString("color"), 1.0)
                    data += ConverterTexture.to(url, color)
                }

                // Saving runs only after every item has parsed, so one bad item discards the whole
                // batch.
                backend.save(data)
            }
        } catch (e: RetrofitError) {
            // keep the stored records when the request fails
        } catch (e: JSONException) {
            // keep the stored records when the response is malformed
        }
    }

    override fun load(): List<EditorCollection.Record> {
        loadFromWeb()
        return backend.load()
    }

    companion object : Holder<StorageUser>() {
        override fun create(data: Long): StorageUser {
            return StorageUser(data)
        }
    }
}

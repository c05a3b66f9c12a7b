/*
 * Reads and writes boolean user properties on the server through the ObreRa API, encoding true as
 * 3 and false as 2. get looks the property up inside the settings group of the response and turns
 * a missing or unrecognised value into null. set sends a one-key settings object and only logs a
 * failure, so its callers never learn that the save failed.
 */
package com.obrera.library.model.manager.user

import com.obrera.library.api.ObreRa
import com.obrera.library.services.Key
import com.obrera.library.services.utility.ApiUtils

import java.util.logging.Level
import java.util.logging.Logger

import javax.inject.Inject
import javax.inject.Singleton

import org.json.JSONException
import org.json.JSONObject

@Singleton
class UserProperties @Inject constructor(private val api: ObreRa) {

    private fun valueToInt(value: Boolean): Int {
        return if (value) 3 else 2
    }

    private fun valueFromInt(value: Int?): Boolean? {
        return when (value) {
            2 -> false
            3 -> true
            else -> null
        }
    }

    suspend operator fun get(property: Key): Boolean? {
        try {
            val response = ApiUtils.call(api) { api.getUserProperty(property.key) }
            val responseData = response.data
            val propertyGroupKey = Key.upropSettings

            // A response without the settings group throws instead of returning null; get passes
            // every exception on to its caller.
            if (!responseData.has(propertyGroupKey.key)) {
                throw JSONException("Invalid response data - missing " + propertyGroupKey.key)
            }

            val propertyGroup = responseData.getJSONObject(propertyGroupKey.key)
            // For example, a stored 3 yields true and a stored 5 yields null; a non-numeric value
            // makes getInt throw.
            val propertyValue = if (propertyGroup.has(property.key)) { propertyGroup.getInt(property.key) } else { null }

            return valueFromInt(propertyValue)
        } catch (exception: Exception) {
            throw exception
        }
    }

    suspend operator fun set(property: Key, value: Boolean) {
        try {
            val settings = JSONObject()
            settings.put(property.key, valueToInt(value))

            ApiUtils.call(api) { api.setUserProperty(settings) }
        } catch (e: Exception) {
            // Failure is logged but not reported further
            val message = "Failed to save value $value to user property with name ${property.key}"
            Logger.getLogger(UserProperties::class.java.name).log(Level.WARNING, message, e)
        }
    }
}

/*
 * Rebuilds a whole project from its top-level JSON object. convert moves the keys it does not read
 * itself into a copy that becomes the project's external data. It then builds each floor, whose
 * items go through ToItemAutodetect with one ProviderModel2D shared by the whole load. After that
 * it sets the earth and the active floor index, and it ends with a uid clean-up. Floors and the
 * earth get the project as parent, and each item is added to its floor.
 */
package com.obrera.library.model.converter.json.from

import com.obrera.library.math.Vector2
import com.obrera.library.model.Texture
import com.obrera.library.model.converter.Converter
import com.obrera.library.model.item.ItemEarth
import com.obrera.library.model.item.ItemFloor
import com.obrera.library.model.item.ItemMaterial
import com.obrera.library.model.item.ItemProject
import com.obrera.library.services.utility.Formatter
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import org.json.JSONException
import org.json.JSONObject
import com.obrera.library.model.converter.json.from.ToItem.Companion.KEY_CLASS_NAME
import com.obrera.library.model.converter.json.from.ToItem.Companion.getLayout
import com.obrera.library.model.converter.json.from.ToItem.Companion.getUid

/**
 * Reads a project written by FromItemProject. Keys it does not know are kept as the project's
 * external data. A project without an earth gets one of the default size. Items without a uid, or
 * with one already taken, get a new uid.
 */
@Singleton
class ToItemProject @Inject constructor(
        private val formatter: Formatter,
        private val toItemAutodetect: ToItemAutodetect,
        private val providerModel2D: Provider<ProviderModel2D>) : Converter<JSONObject, ItemProject> {

    @Throws(JSONException::class)
    private fun convertFloor(json: JSONObject, project: ItemProject, providerModel2D: ProviderModel2D): ItemFloor {
        val floor = ItemFloor(getUid(json))
        floor.layout = getLayout(json)
        floor.title = if (json.has("title") && !json.isNull("title")) json.getString("title") else null
        floor.parentItem = project

        json.optJSONArray("items")?.let { items ->
            for (index in 0 until items.length()) {
                // Entries that are not JSON objects are skipped, so a floor can hold fewer items
                // than its array has entries.
                items.optJSONObject(index)?.let { item ->
                    floor.add(toItemAutodetect.convert(ToItem.Data(item, floor, providerModel2D)))
                }
            }
        }

        return floor
    }

    @Throws(JSONException::class)
    private fun convertEarth(json: JSONObject?, project: ItemProject): ItemEarth {
        // With no earth object, a default-sized earth with no uid and a grass texture is used.
        if (json == null) {
            return ItemEarth(null, ItemEarth.DEFAULT_SIZE, ItemMaterial(MATERIAL_EARTH, Texture(TEXTURE_EARTH)))
        }

        val color = if (json.has("color")) formatter.color(json.getString("color"), json.optDouble("colorAlpha", 1.0)) else null
        val texture = if (json.has("texture")) Texture(json.getString("texture")) else null
        // A missing width or height falls back to the matching DEFAULT_SIZE component; for
        // example, a stored width of 30 with no height gives 30 by DEFAULT_SIZE.y.
        val earth = ItemEarth(getUid(json),
                Vector2(json.optDouble("width", ItemEarth.DEFAULT_SIZE.x.toDouble()).toFloat(), json.optDouble("height", ItemEarth.DEFAULT_SIZE.y.toDouble()).toFloat()),
                ItemMaterial(MATERIAL_EARTH, color, -1, texture, 0))
        earth.layout = getLayout(json)
        earth.parentItem = project

        return earth
    }

    @Throws(JSONException::class)
    override fun convert(json: JSONObject): ItemProject {
        // The copy goes through a string round trip, so removing keys does not change the caller's
        // object.
        val externalData = JSONObject(json.toString())
        for (key in KEYS) {
            externalData.remove(key)
        }

        val project = ItemProject(externalData)
        val providerModel2D = this.providerModel2D.get()

        json.optJSONArray("floors")?.let { floors ->
            for (index in 0 until minOf(floors.length(), ItemProject.FLOOR_LIMIT)) {
                floors.optJSONObject(index)?.let {
                    project.setFloor(convertFloor(it, project, providerModel2D), index)
                }
            }
        }

        project.setEarth(convertEarth(json.optJSONObject("earth"), project))
        project.setActiveFloor(json.optInt("activeFloor", 0))
        // This runs last, once every floor, item and the earth exist, so the uid check sees all of
        // them.
        project.fixDuplicateUids()

        return project
    }

    companion object {
        private const val MATERIAL_EARTH = "earth"
        private const val TEXTURE_EARTH = "grass"
        private val KEYS = arrayOf(KEY_CLASS_NAME, "floors", "activeFloor", "earth")
    }
}

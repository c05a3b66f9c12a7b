/*
 * Serialises a whole project. convert starts from a copy of the external data, then adds the
 * floors array, the active floor number and, when present, the earth. Each floor passes its
 * children through FromItemAutodetect and drops those it returns null for. convertEarth writes the
 * plane's size and, where set, its texture name and colour.
 */
package com.obrera.library.model.converter.json.to

import com.obrera.library.math.Vector2
import com.obrera.library.model.converter.Converter
import com.obrera.library.model.item.ItemEarth
import com.obrera.library.model.item.ItemFloor
import com.obrera.library.model.item.ItemProject
import com.obrera.library.services.utility.Formatter
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Writes a project: the keys of its external data, "className" "Project", the "floors" in their
 * slots (null for an empty slot), each with its "puid", "title" and "items", the "activeFloor" and
 * the "earth" (its layout, "width", "height", its "texture" and "color" with "colorAlpha").
 */
@Singleton
class FromItemProject @Inject constructor(
        private val formatter: Formatter,
        private val fromItemAutodetect: FromItemAutodetect) : FromItem<ItemProject>() {

    @Throws(JSONException::class)
    private fun convertFloor(floor: ItemFloor): JSONObject {
        val items = JSONArray()
        for (child in floor.children) {
            // A null result skips the child, so items can hold fewer entries than floor.children.
            fromItemAutodetect.convert(child)?.let { items.put(it) }
        }

        val to = createItemJson("Floor", floor)
        addIfNotEmpty(to, "title", floor.title)
        return to.put("items", items)
    }

    @Throws(JSONException::class)
    private fun convertEarth(earth: ItemEarth): JSONObject {
        val size = earth.getSize(Vector2())
        val to = createItemJson("Earth", earth)
                .put("width", size.x.toDouble())
                .put("height", size.y.toDouble())

        val material = earth.material
        material?.texture?.let { to.put("texture", it.name) }
        material?.color?.let {
            to.put("color", formatter.color(it))
            // The top byte of the colour is its alpha, and it is written only when not 0xff. For
            // example, 0x80FF0000 gives 0x80 = 128, written as 128 / 255.0 ≈ 0.502.
            if (it ushr 24 != 0xff) to.put("colorAlpha", (it ushr 24) / 255.0)
        }

        return to
    }

    @Throws(JSONException::class)
    override fun convert(item: ItemProject): JSONObject {
        // Parsing the string form of the external data gives a new object, so the puts below do
        // not reach item.externalData. Any stored key with the same name is overwritten by them.
        val to = JSONObject(item.externalData.toString())

        val floors = JSONArray()
        for (floor in item.floorArray) {
            // Empty slots stay as JSON null, so every floor keeps its position in the array.
            floors.put(if (floor == null) JSONObject.NULL else convertFloor(floor))
        }

        // Put after the external data is copied, so this class name replaces any stored value
        // under the same key.
        to.put(KEY_CLASS_NAME, "Project")
                .put("floors", floors)
                .put("activeFloor", item.activeFloorNumber)
        item.earth?.let { to.put("earth", convertEarth(it)) }

        return to
    }
}

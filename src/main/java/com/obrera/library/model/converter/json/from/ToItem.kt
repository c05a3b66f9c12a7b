package com.obrera.library.model.converter.json.from

import com.obrera.library.model.converter.Converter
import com.obrera.library.model.item.Item
import com.obrera.library.model.item.ItemFloor
import com.obrera.library.model.item.ItemLayout
import org.json.JSONException
import org.json.JSONObject

/**
 * Base of the JSON to item converters: the reverse of FromItem. The data carries the item's JSON,
 * the floor it goes on, and the Model2D provider of the project being read.
 */
abstract class ToItem<T : Item> : Converter<ToItem.Data, T?> {

    @Throws(JSONException::class)
    abstract override fun convert(from: Data): T?

    class Data @JvmOverloads constructor(
            @JvmField val json: JSONObject,
            @JvmField val floor: ItemFloor?,
            @JvmField val providerModel2D: ProviderModel2D? = null)

    companion object {
        const val KEY_CLASS_NAME = "className"

        /**
         * The uid under "puid", or null.
         */
        @JvmStatic
        fun getUid(json: JSONObject): String? =
                if (json.has("puid") && !json.isNull("puid")) json.getString("puid") else null

        /**
         * The layout written by FromItem. The rotation around y is read from "aY", else from "a".
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun getLayout(json: JSONObject, layout: ItemLayout = ItemLayout()): ItemLayout {
            layout.setPosition(json.optDouble("x", 0.0).toFloat(), json.optDouble("y", 0.0).toFloat(), json.optDouble("z", 0.0).toFloat())
            layout.setRotation(
                    json.optDouble("aX", 0.0).toFloat(),
                    json.optDouble("aY", json.optDouble("a", 0.0)).toFloat(),
                    json.optDouble("aZ", 0.0).toFloat())
            layout.setScale(json.optDouble("sX", 1.0).toFloat(), json.optDouble("sY", 1.0).toFloat(), json.optDouble("sZ", 1.0).toFloat())
            layout.setFlip(json.optBoolean("fX", false), json.optBoolean("fY", false))
            return layout
        }
    }
}

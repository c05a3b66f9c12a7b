/*
 * Builds one ItemMaterial from JSON: an optional name, a base color, a texture color, a texture
 * and a position. A texture object is made only when a texture name is present, and its tint,
 * scale and rotation are read only in that case.
 */
package com.obrera.library.model.converter.json.from

import com.obrera.library.model.Texture
import com.obrera.library.model.converter.Converter
import com.obrera.library.model.item.ItemMaterial
import com.obrera.library.services.utility.Formatter
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads a material written by FromMaterial.
 */
@Singleton
class ToMaterial @Inject constructor(private val formatter: Formatter) : Converter<JSONObject, ItemMaterial> {

    /**
     * A color needs its key to be present and not JSON null, and its alpha sits under the key plus
     * "Alpha"; for example, "color" pairs with "colorAlpha", and the alpha defaults to 1.0.
     */
    @Throws(JSONException::class)
    private fun getColor(json: JSONObject, key: String): Int? =
            if (json.has(key) && !json.isNull(key)) formatter.color(json.getString(key), json.optDouble(key + "Alpha", 1.0)) else null

    @Throws(JSONException::class)
    override fun convert(json: JSONObject): ItemMaterial {
        val textureName = if (json.has("texture") && !json.isNull("texture")) json.getString("texture") else null
        val texture = textureName?.let {
            // Scale defaults to 1, while an absent rotation stays null rather than 0.
            Texture(it, getColor(json, "textureColor"),
                    json.optDouble("textureScale", 1.0).toFloat(),
                    if (json.has("textureRotate") && !json.isNull("textureRotate")) json.getDouble("textureRotate").toFloat() else null)
        }

        return ItemMaterial(
                if (json.has("name") && !json.isNull("name")) json.getString("name") else null,
                getColor(json, "color"),
                getColor(json, "colorTexture"),
                texture,
                json.optInt("position", 0))
    }
}

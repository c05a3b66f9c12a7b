package com.obrera.library.model.converter.json.to

import com.obrera.library.model.converter.Converter
import com.obrera.library.model.item.ItemMaterial
import com.obrera.library.services.utility.Formatter
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONException
import org.json.JSONObject

/**
 * Writes a material: "name", "position", the colours as "#RRGGBB" with their alpha (0 to 1) beside
 * them when it is not 1 ("color"/"colorAlpha", "colorTexture"/"colorTextureAlpha") and the texture
 * ("texture", "textureColor"/"textureColorAlpha", "textureScale", "textureRotate"). Missing values are left out.
 */
@Singleton
class FromMaterial @Inject constructor(private val formatter: Formatter) : Converter<ItemMaterial, JSONObject> {

    @Throws(JSONException::class)
    private fun putColor(to: JSONObject, key: String, color: Int?) {
        if (color != null) {
            to.put(key, formatter.color(color))
            val alpha = color ushr 24
            if (alpha != 0xff) {
                to.put(key + "Alpha", alpha / 255.0)
            }
        }
    }

    @Throws(JSONException::class)
    override fun convert(material: ItemMaterial): JSONObject {
        val to = JSONObject()

        if (material.name != null) to.put("name", material.name)
        if (material.position != 0) to.put("position", material.position)

        putColor(to, "color", material.color)
        putColor(to, "colorTexture", material.colorTexture)

        material.texture?.let {
            to.put("texture", it.name)
            putColor(to, "textureColor", it.color)
            if (it.scale != 1f) to.put("textureScale", it.scale.toDouble())
            it.rotate?.let { rotate -> to.put("textureRotate", rotate.toDouble()) }
        }

        return to
    }
}

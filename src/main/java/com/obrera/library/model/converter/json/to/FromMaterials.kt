package com.obrera.library.model.converter.json.to

import com.obrera.library.model.converter.Converter
import com.obrera.library.model.item.ItemMaterial
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Writes materials as an array in their order; a null material is written as null.
 */
@Singleton
class FromMaterials @Inject constructor(private val fromMaterial: FromMaterial) : Converter<Array<ItemMaterial?>, JSONArray> {

    @Throws(JSONException::class)
    override fun convert(materials: Array<ItemMaterial?>): JSONArray {
        val to = JSONArray()
        for (material in materials) {
            to.put(if (material == null) JSONObject.NULL else fromMaterial.convert(material))
        }
        return to
    }
}

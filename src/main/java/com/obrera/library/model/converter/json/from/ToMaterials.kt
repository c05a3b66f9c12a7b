package com.obrera.library.model.converter.json.from

import com.obrera.library.model.converter.Converter
import com.obrera.library.model.item.ItemMaterial
import com.obrera.library.services.utility.Formatter
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONArray
import org.json.JSONException

/**
 * Reads an array of materials written by FromMaterials; null entries stay null.
 */
@Singleton
class ToMaterials @Inject constructor(private val toMaterial: ToMaterial, private val formatter: Formatter) : Converter<JSONArray, Array<ItemMaterial?>> {

    @Throws(JSONException::class)
    override fun convert(json: JSONArray): Array<ItemMaterial?> =
            Array(json.length()) { index ->
                json.optJSONObject(index)?.let { toMaterial.convert(it) }
            }

    /**
     * Materials by name, for items that keep them under fixed names.
     */
    @Throws(JSONException::class)
    fun convertToMap(json: JSONArray): Map<String, ItemMaterial> =
            convert(json).filterNotNull().filter { it.name != null }.associateBy { it.name }
}

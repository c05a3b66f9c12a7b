/*
 * Parses a catalog item's 2D model JSON into a Model2D. convert reads the part array through
 * convertPart, and the material list and optional material sets through ToMaterials. It also reads
 * the scalar fields and the integer-array fields, filling in defaults so that a sparse object
 * still yields a model.
 */
package com.obrera.library.model.converter.json.from

import androidx.core.graphics.PathParser
import com.obrera.library.model.converter.Converter
import com.obrera.library.model.item.ItemMaterialSet
import com.obrera.library.model.item.ItemMaterialSets
import com.obrera.library.model.item.model2d.Model2D
import com.obrera.library.model.item.model2d.Model2DPart
import com.obrera.library.model.manager.builtin.BuiltInDataManager
import com.obrera.library.services.utility.Formatter
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads the 2D model of a catalog item: "parts" (each an SVG "path" with "fill", "material" (the
 * index of the material that fills it), "stroke" and "strokeWidth"; colours as "#RRGGBB" with an
 * optional "fillAlpha"/"strokeAlpha"), "level", "materials", "materialSets" (each a "title" and
 * "materials"), "overTheFloor", "doubleSided", "bounds", "boundsClosed" and "size2D".
 */
@Singleton
class ToModel2D @Inject constructor(
        private val formatter: Formatter,
        private val toMaterials: ToMaterials,
        private val builtInDataManager: BuiltInDataManager) : Converter<JSONObject, Model2D> {

    /**
     * A missing or null color gives the caller's default instead of null; here that default is 0
     * for both fill and stroke.
     */
    @Throws(JSONException::class)
    private fun getColor(json: JSONObject, key: String, default: Int): Int =
            if (json.has(key) && !json.isNull(key)) formatter.color(json.getString(key), json.optDouble(key + "Alpha", 1.0)) else default

    /**
     * Non-numeric entries read as 0, so ["a", 5] gives [0, 5]; a missing key gives null, not an
     * empty array.
     */
    private fun getInts(json: JSONObject, key: String): IntArray? =
            json.optJSONArray(key)?.let { array -> IntArray(array.length()) { array.optInt(it) } }

    /**
     * "path" is the one required key of a part; without it getString throws, and the whole model
     * fails to load.
     */
    @Throws(JSONException::class)
    private fun convertPart(json: JSONObject): Model2DPart =
            Model2DPart(
                    PathParser.createPathFromPathData(json.getString("path")),
                    getColor(json, "fill", 0),
                    if (json.has("material") && !json.isNull("material")) json.getInt("material") else null,
                    getColor(json, "stroke", 0),
                    json.optDouble("strokeWidth", 0.0).toFloat())

    @Throws(JSONException::class)
    private fun convertMaterialSets(json: JSONArray): ItemMaterialSets =
            ItemMaterialSets(Array(json.length()) { index ->
                val set = json.getJSONObject(index)
                // A set without "materials" gets an empty array, whereas a non-object entry in the
                // sets array makes getJSONObject throw.
                ItemMaterialSet(
                        if (set.has("title") && !set.isNull("title")) set.getString("title") else null,
                        toMaterials.convert(set.optJSONArray("materials") ?: JSONArray()))
            })

    @Throws(JSONException::class)
    override fun convert(json: JSONObject): Model2D {
        // A missing parts array gives a model with no parts, but each entry present must be an
        // object or getJSONObject throws.
        val parts = json.optJSONArray("parts") ?: JSONArray()

        // Missing bounds become six zeros, while a missing boundsClosed, size2D or materialSets
        // stays null.
        return Model2D(
                Array(parts.length()) { convertPart(parts.getJSONObject(it)) },
                json.optInt("level", 0),
                toMaterials.convert(json.optJSONArray("materials") ?: JSONArray()),
                json.optJSONArray("materialSets")?.let { convertMaterialSets(it) },
                json.optDouble("overTheFloor", 0.0).toFloat(),
                json.optBoolean("doubleSided", false),
                getInts(json, "bounds") ?: IntArray(6),
                getInts(json, "boundsClosed"),
                getInts(json, "size2D"))
    }
}

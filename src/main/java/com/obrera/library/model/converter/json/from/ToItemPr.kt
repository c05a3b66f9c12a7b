/*
 * Builds an ItemPr from its stored JSON: the uid, then the layout, the texture mapping and, when
 * present, the materials.
 */
package com.obrera.library.model.converter.json.from

import com.obrera.library.model.item.ItemPr
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONException

/**
 * Reads a box written by FromItemPr.
 */
@Singleton
class ToItemPr @Inject constructor(private val toMaterials: ToMaterials) : ToItem<ItemPr>() {

    @Throws(JSONException::class)
    override fun convert(from: Data): ItemPr {
        val json = from.json
        val item = ItemPr(getUid(json))

        item.layout = getLayout(json)
        // The new item's own value is the fallback, so a file without textureMapping keeps the
        // item's default.
        item.textureMapping = json.optInt("textureMapping", item.textureMapping)
        json.optJSONArray("materials")?.let { item.setMaterials(toMaterials.convert(it)) }

        return item
    }
}

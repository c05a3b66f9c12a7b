/*
 * Serialises a box as the common item fields under class name Pr, followed by its texture mapping
 * and the materials array from the injected FromMaterials.
 */
package com.obrera.library.model.converter.json.to

import com.obrera.library.model.item.ItemPr
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONException
import org.json.JSONObject

/**
 * Writes a box: its layout, "textureMapping" and "materials".
 */
@Singleton
class FromItemPr @Inject constructor(private val fromMaterials: FromMaterials) : FromItem<ItemPr>() {

    @Throws(JSONException::class)
    override fun convert(item: ItemPr): JSONObject =
            createItemJson("Pr", item)
                    .put("textureMapping", item.textureMapping)
                    .put("materials", fromMaterials.convert(item.materials))
}

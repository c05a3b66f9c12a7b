/*
 * Turns a catalog item's JSON into CatalogItemMetadata that holds its title and description.
 */
package com.obrera.library.model.converter.json.from

import com.obrera.library.model.converter.Converter
import com.obrera.library.model.item.catalog.CatalogItemMetadata
import com.obrera.library.services.utility.Formatter
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads the texts of a catalog item: "title" and "description", either of which may be missing.
 */
@Singleton
class ToCatalogItemMetadata @Inject constructor(private val formatter: Formatter) : Converter<JSONObject, CatalogItemMetadata> {

    /**
     * Checking has and isNull first means that a missing key and an explicit JSON null both give
     * null. getString is reached only when a value is present, so a missing key never makes it
     * throw.
     */
    @Throws(JSONException::class)
    override fun convert(json: JSONObject): CatalogItemMetadata =
            CatalogItemMetadata(
                    if (json.has("title") && !json.isNull("title")) json.getString("title") else null,
                    if (json.has("description") && !json.isNull("description")) json.getString("description") else null)
}

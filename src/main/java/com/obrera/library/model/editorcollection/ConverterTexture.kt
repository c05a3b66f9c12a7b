/*
 * Maps textures to Texture records whose id is a JSON string with a name and an optional colour.
 * Reading a record back builds a coloured Texture when a colour is stored; otherwise it asks the
 * lazily fetched TextureManager for the named texture. Records of other types give null.
 */
package com.obrera.library.model.editorcollection

import com.obrera.library.model.Texture
import com.obrera.library.model.editorcollection.EditorCollection.Record
import com.obrera.library.model.editorcollection.EditorCollection.RecordType
import com.obrera.library.model.manager.TextureManager
import org.json.JSONObject

object ConverterTexture : Converter<Texture> {

    private val manager: TextureManager by lazy { TextureManager.getInstance() }

    override fun from(value: Record) = if (value.type == RecordType.Texture) from(value.id) else null

    override fun to(value: Texture) = to(name = value.name, color = value.color)

    fun from(id: String): Texture = JSONObject(id).let { data ->
        val name = data.getString("name")
        if (data.has("color")) {
            Texture(name, data.getInt("color"))
        } else {
            manager.get(name)
        }
    }

    /**
     * Callers that pass no colour get a record that later resolves by name through the manager.
     */
    fun to(name: String, color: Int? = null) = Record(RecordType.Texture, JSONObject().apply {

        put("name", name)

        if (color != null) {
            put("color", color)
        }
    })
}

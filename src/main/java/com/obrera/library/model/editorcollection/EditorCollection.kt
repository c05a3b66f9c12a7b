/*
 * Presents a typed list of textures or colours backed by a Storage of Records, with a Converter
 * translating between values and records. get loads all records and drops those the converter
 * turns into null. add and remove convert the value first and do nothing when the storage is not
 * Modifiable. The companion wires each named collection to a storage holder and converter. The
 * last-used colours and textures share one per-user storage and are told apart by record type.
 */
package com.obrera.library.model.editorcollection

import com.obrera.library.model.Color
import com.obrera.library.model.Texture
import com.obrera.library.model.item.ItemProject
import com.obrera.library.model.manager.builtin.BuiltInDataManager
import org.json.JSONException
import org.json.JSONObject

class EditorCollection<T>(
        private val storage: Storage,
        private val converter: Converter<T>) {

    /**
     * Read-only storages, such as the project-usage one, ignore writes here without raising any
     * error.
     */
    private fun modify(modifyAction: (Storage.Modifiable) -> Unit) {
        storage.let { when (it) {
            is Storage.Modifiable -> modifyAction(it)
        } }
    }

    private fun parse(data: Record?) = data?.run { converter.from(data) }

    private fun parse(list: List<Record>) = list.mapNotNull { parse(it) }

    fun add(value: T) = modify { it.add(converter.to(value)) }

    fun get() = storage.load().let { parse(it) }

    fun remove(value: T) = modify { it.remove(converter.to(value)) }

    class Record {
        val type: RecordType
        val id: String

        constructor(type: RecordType, id: String) {
            this.type = type
            this.id = id
        }

        /**
         * Throws JSONException when a key is missing, and IllegalArgumentException from valueOf
         * when the type name is unknown.
         */
        @Throws(JSONException::class)
        constructor(data: JSONObject) : this(
                type = RecordType.valueOf(data.getString("type")),
                id = data.getString("id"))

        constructor(type: RecordType, id: JSONObject) : this(type, id.toString())

        fun toJSONObject() = JSONObject().apply {

            put("type", type.name)
            put("id", id)
        }
    }

    enum class RecordType(val id: Int) {
        Texture(0),
        Color(1)
    }

    companion object {

        fun favoriteTextures(userId: Long) = EditorCollection(StorageFavorites[userId], ConverterTexture)

        fun usedInProjectColors(project: ItemProject?) = EditorCollection(StorageUsedInProject[project to null], ConverterColor)

        fun usedInProjectTextures(
                project: ItemProject?,
                builtInDataManager: BuiltInDataManager) =
                EditorCollection(StorageUsedInProject[project to builtInDataManager], ConverterTexture)

        fun usedLastColors(userId: Long) = EditorCollection(StorageUsedLast[userId], ConverterColor)

        fun usedLastTextures(userId: Long) = EditorCollection(StorageUsedLast[userId], ConverterTexture)

        fun userTextures(userId: Long) = EditorCollection(StorageUser[userId], ConverterTexture)

    }
}

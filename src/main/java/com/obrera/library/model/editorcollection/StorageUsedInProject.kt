/*
 * Read-only storage that builds records from a project's editable materials instead of from saved
 * data. load counts how many materials use each texture name and each main colour. It returns the
 * texture records before the colour records, each group ordered by descending count. The holder
 * reuses an instance when both the project and the manager compare equal.
 */
package com.obrera.library.model.editorcollection

import com.obrera.library.model.item.ItemProject
import com.obrera.library.model.manager.builtin.BuiltInDataManager

class StorageUsedInProject private constructor(
        private val data: ItemProject?,
        private val builtInDataManager: BuiltInDataManager?) : Storage {

    companion object : StorageHolder<StorageUsedInProject, Pair<ItemProject?, BuiltInDataManager?>>() {
        override fun create(data: Pair<ItemProject?, BuiltInDataManager?>): StorageUsedInProject {

            return StorageUsedInProject(data.first, data.second)
        }

        override fun isSame(storage: StorageUsedInProject, data: Pair<ItemProject?, BuiltInDataManager?>): Boolean {

            return storage.data == data.first && storage.builtInDataManager == data.second
        }
    }

    override fun load(): List<EditorCollection.Record> {

        val textures = mutableMapOf<String, Int>()
        val colors = mutableMapOf<Int, Int>()

        // A null project, or a null material list, gives an empty result.
        data?.getMaterialsEditable(builtInDataManager)?.forEach { material ->

            material.colorMain.run { colors[this] = (colors[this] ?: 0) + 1 }

            material.texture?.name?.let { name ->
                textures[name] = (textures[name] ?: 0) + 1
            }
        }

        return mutableListOf<EditorCollection.Record>().apply {

            // Texture records hold only the name, so reading them back goes through
            // TextureManager. With counts wood 3 and stone 1, wood comes first; ties keep the
            // order first seen, because the map keeps insertion order and the sort is stable.
            addAll(
                    textures
                            .keys
                            .sortedWith(compareBy<String> { -textures[it]!! })
                            .map { ConverterTexture.to(name = it) })

            addAll(
                    colors
                            .keys
                            .sortedWith(compareBy<Int> { -colors[it]!! })
                            .map { ConverterColor.to(it) })
        }
    }
}

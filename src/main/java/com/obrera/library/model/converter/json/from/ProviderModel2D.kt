package com.obrera.library.model.converter.json.from

import com.obrera.library.model.item.model2d.Model2D
import com.obrera.library.model.manager.builtin.BuiltInDataManager
import javax.inject.Inject

/**
 * The 2D models of catalog items, each read once from the catalog. Not scoped: every reading of a
 * project gets its own provider, so its cache lives as long as that reading.
 */
class ProviderModel2D @Inject constructor(private val builtInDataManager: BuiltInDataManager) {

    private val cache = HashMap<String, Model2D?>()

    /**
     * The model of the catalog item with the id, or null when the catalog has no such item or
     * model.
     */
    @Synchronized
    fun get(modelId: String): Model2D? =
            cache.getOrPut(modelId) {
                builtInDataManager.getCatalogItem(modelId)?.let { builtInDataManager.getModel2D(it) }
            }
}

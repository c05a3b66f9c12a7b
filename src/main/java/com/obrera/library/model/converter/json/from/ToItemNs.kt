/*
 * Turns one stored catalog-model item into an ItemNs or one of its subclasses, chosen by the
 * stored class name. convert reads the uid and the model id, resolves the 2D model and builds the
 * item. It then copies the layout, the closed flag, the attachment and the materials onto it. The
 * caller's Data supplies both the JSON and the optional project-wide Model2D provider.
 */
package com.obrera.library.model.converter.json.from

import com.obrera.library.application.ApplicationConfiguration
import com.obrera.library.model.item.ItemDoor
import com.obrera.library.model.item.ItemLight
import com.obrera.library.model.item.ItemNs
import com.obrera.library.model.item.ItemOpenClose
import com.obrera.library.model.item.ItemWindow
import com.obrera.library.model.item.model2d.Model2D
import com.obrera.library.model.manager.builtin.BuiltInDataManager
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONException

/**
 * Reads a catalog model written by FromItemNs. Its 2D model comes from the project's Model2D
 * provider, else from the catalog; a model the catalog lacks is kept without one.
 */
@Singleton
class ToItemNs @Inject constructor(
        private val toMaterials: ToMaterials,
        private val builtInDataManager: BuiltInDataManager,
        private val configuration: ApplicationConfiguration) : ToItem<ItemNs>() {

    /**
     * The project's provider wins, and the catalog lookup runs only when that provider is null or
     * has no entry; an id missing from both gives null.
     */
    private fun getModel2D(from: Data, modelId: String): Model2D? =
            from.providerModel2D?.get(modelId)
                    ?: builtInDataManager.getCatalogItem(modelId)?.let { builtInDataManager.getModel2D(it) }

    @Throws(JSONException::class)
    override fun convert(from: Data): ItemNs {
        val json = from.json
        val uid = getUid(json)
        val modelId = json.getString("id")
        val model2D = getModel2D(from, modelId)

        // A missing class name defaults to "Ns", and any name not listed here also gives a plain
        // ItemNs.
        val item = when (json.optString(KEY_CLASS_NAME, "Ns")) {
            "Window" -> ItemWindow(uid, modelId, model2D)
            "Door" -> ItemDoor(uid, modelId, model2D)
            "OpenClose" -> ItemOpenClose(uid, modelId, model2D)
            "Light" -> ItemLight(uid, modelId, model2D)
            else -> ItemNs(uid, modelId, model2D)
        }

        item.layout = getLayout(json)
        item.closed = json.optBoolean("closed", false)
        // An absent key and an explicit JSON null both leave attachedTo null.
        item.attachedTo = if (json.has("attachedTo") && !json.isNull("attachedTo")) json.getString("attachedTo") else null
        // Without a materials array the item keeps the materials it was constructed with.
        json.optJSONArray("materials")?.let { item.setMaterials(toMaterials.convert(it)) }

        return item
    }
}

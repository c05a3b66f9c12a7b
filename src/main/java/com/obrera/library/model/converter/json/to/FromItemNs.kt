/*
 * Serialises a catalog model. convert picks a class name from the runtime type, then adds the id,
 * the closed flag, attachedTo and the editable materials on top of the common item fields.
 * getMaterialsEditable needs the built-in data manager, so both dependencies come in through the
 * constructor.
 */
package com.obrera.library.model.converter.json.to

import com.obrera.library.model.item.ItemDoor
import com.obrera.library.model.item.ItemLight
import com.obrera.library.model.item.ItemNs
import com.obrera.library.model.item.ItemOpenClose
import com.obrera.library.model.item.ItemWindow
import com.obrera.library.model.manager.builtin.BuiltInDataManager
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONException
import org.json.JSONObject

/**
 * Writes a catalog model: its kind ("Ns", "Window", "Door", "OpenClose" or "Light"), the model "id",
 * "closed", "attachedTo" and the materials of the model's slots.
 */
@Singleton
class FromItemNs @Inject constructor(
        private val fromMaterials: FromMaterials,
        private val builtInDataManager: BuiltInDataManager) : FromItem<ItemNs>() {

    @Throws(JSONException::class)
    override fun convert(item: ItemNs): JSONObject {
        // The first matching branch wins. Any ItemNs that none of the four types matches is
        // written as Ns.
        val className = when (item) {
            is ItemDoor -> "Door"
            is ItemWindow -> "Window"
            is ItemOpenClose -> "OpenClose"
            is ItemLight -> "Light"
            else -> "Ns"
        }

        val to = createItemJson(className, item)
        addIfNotEmpty(to, "id", item.modelId)
        // closed is written only when true, so an open model has no closed key at all.
        if (item.closed) to.put("closed", true)
        addIfNotEmpty(to, "attachedTo", item.attachedTo)
        to.put("materials", fromMaterials.convert(item.getMaterialsEditable(builtInDataManager)))

        return to
    }
}

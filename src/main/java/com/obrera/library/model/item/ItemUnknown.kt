/*
 * Item that keeps raw JSON it does not otherwise interpret. It draws as a single placeholder
 * drawable and reports no materials.
 */
package com.obrera.library.model.item

import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditor
import com.obrera.library.widget.editor.editor2d.drawable.DrawableUnknown
import com.obrera.library.widget.editor.editor2d.drawable.DrawablesEditor

import org.json.JSONObject

class ItemUnknown : Item {

    val json: JSONObject

    constructor(uid: String, json: JSONObject) : super(uid) {
        // Copies by reserialising, so later edits to the caller's JSON object, or to the copied
        // item's, don't reach this one.
        this.json = JSONObject(json.toString())
    }

    constructor(item: ItemUnknown, providerUid: ProviderUid?) : super(item, providerUid) {
        json = JSONObject(item.json.toString())
    }

    override fun createDrawables(): DrawablesEditor {
        return DrawablesEditor.create(arrayOf<DrawableEditor>(DrawableUnknown()))
    }

    override fun getMaterials(): Array<ItemMaterial> {
        return arrayOf()
    }
}

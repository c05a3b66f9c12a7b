/*
 * Chooses the JSON writer for one item by its runtime type and returns that writer's output. It
 * returns null for a type it has no writer for, and the caller must handle that case.
 */
package com.obrera.library.model.converter.json.to

import com.obrera.library.model.item.Item
import com.obrera.library.model.item.ItemGround
import com.obrera.library.model.item.ItemNs
import com.obrera.library.model.item.ItemPr
import com.obrera.library.model.item.ItemRoom
import com.obrera.library.model.item.ItemUnknown
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONException
import org.json.JSONObject

/**
 * Writes an item of a floor with the converter of its kind. Other kinds (rulers) are not saved
 * and give null.
 */
@Singleton
class FromItemAutodetect @Inject constructor(
        private val fromItemPr: FromItemPr,
        private val fromItemNs: FromItemNs,
        private val fromItemGround: FromItemGround,
        private val fromItemRoom: FromItemRoom,
        private val fromItemUnknown: FromItemUnknown) {

    /**
     * Order matters here: a room is tested before ground, so a room is written with its room
     * fields and not as plain ground.
     */
    @Throws(JSONException::class)
    fun convert(item: Item): JSONObject? =
            when (item) {
                is ItemRoom -> fromItemRoom.convert(item)
                is ItemGround -> fromItemGround.convert(item)
                is ItemNs -> fromItemNs.convert(item)
                is ItemPr -> fromItemPr.convert(item)
                is ItemUnknown -> fromItemUnknown.convert(item)
                else -> null
            }
}

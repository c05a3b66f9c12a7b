package com.obrera.library.model.converter.json.from

import com.obrera.library.model.item.Item
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONException

/**
 * Reads an item of a floor with the converter its "className" names. An unknown class is kept as
 * an ItemUnknown.
 */
@Singleton
class ToItemAutodetect @Inject constructor(
        private val toItemPr: ToItemPr,
        private val toItemGround: ToItemGround,
        private val toItemRoom: ToItemRoom,
        private val toItemNs: ToItemNs,
        private val toItemUnknown: ToItemUnknown) : ToItem<Item>() {

    @Throws(JSONException::class)
    override fun convert(from: Data): Item? =
            when (from.json.optString(KEY_CLASS_NAME)) {
                "Pr" -> toItemPr.convert(from)
                "Ground" -> toItemGround.convert(from)
                "Room" -> toItemRoom.convert(from)
                "Ns", "Window", "Door", "OpenClose", "Light" -> toItemNs.convert(from)
                else -> toItemUnknown.convert(from)
            }
}

package com.obrera.library.model.converter.json.from

import com.obrera.library.model.item.ItemUnknown
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONException

/**
 * Keeps an item of a kind this version does not know as its JSON, so it is written back as it
 * came (see FromItemUnknown).
 */
@Singleton
class ToItemUnknown @Inject constructor() : ToItem<ItemUnknown>() {

    @Throws(JSONException::class)
    override fun convert(from: Data): ItemUnknown {
        val item = ItemUnknown(getUid(from.json) ?: "", from.json)
        item.layout = getLayout(from.json)
        return item
    }
}

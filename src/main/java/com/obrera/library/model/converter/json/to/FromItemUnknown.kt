/*
 * Serializes an unknown item by copying its stored JSON and rewriting only the fields it already
 * had: the first rotation key present and x, y and z from the item's layout position, plus puid
 * through addIfNotEmpty.
 */
package com.obrera.library.model.converter.json.to

import com.badlogic.gdx.math.Vector3
import com.obrera.library.model.item.ItemLayout
import com.obrera.library.model.item.ItemUnknown
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONException
import org.json.JSONObject

@Singleton
class FromItemUnknown @Inject constructor(): FromItem<ItemUnknown>() {

    private val fieldsRotation = arrayOf("aY", "a")

    @Throws(JSONException::class)
    override fun convert(item: ItemUnknown): JSONObject {

        val to = JSONObject(item.json.toString())

        addIfNotEmpty(to, "puid", item.uid)

        val position = Vector3()
        val layout = item.getLayout(ItemLayout())

        // Only the first key found gets the rotation, so with both "aY" and "a" present, "a" keeps
        // its old value.
        fieldsRotation.firstOrNull { to.has(it) }?.apply {
            to.put(this, layout.rotationY)
        }

        // One coordinate being present is enough for all three to be written.
        if (to.has("x") || to.has("y") || to.has("z")) {
            to.put("x", layout.getPosition(position).x)
                    .put("y", position.y)
                    .put("z", position.z)
        }

        return to
    }
}

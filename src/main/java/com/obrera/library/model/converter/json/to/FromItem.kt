package com.obrera.library.model.converter.json.to

import com.obrera.library.model.converter.Converter
import com.obrera.library.model.item.Item
import com.obrera.library.model.item.ItemLayout
import org.json.JSONException
import org.json.JSONObject

/**
 * Base of the item to JSON converters. An item is written as its "className", its "puid" and its
 * layout (position "x", "y", "z", rotation "aX", "aY", "aZ", scale "sX", "sY", "sZ", flip "fX",
 * "fY"), plus the fields of its kind.
 */
abstract class FromItem<T> : Converter<T, JSONObject> {

    @Throws(JSONException::class)
    abstract override fun convert(item: T): JSONObject

    protected fun addIfNotEmpty(to: JSONObject, key: String, value: String?) {
        if (!value.isNullOrEmpty()) {
            to.put(key, value)
        }
    }

    /**
     * Writes the class name, uid and layout. Rotations other than around y, a scale of 1 and no
     * flip are left out.
     */
    @Throws(JSONException::class)
    protected fun createItemJson(className: String, item: Item): JSONObject {
        val to = JSONObject().put(KEY_CLASS_NAME, className)
        addIfNotEmpty(to, "puid", item.uid)
        putLayout(to, item.getLayout(ItemLayout()))
        return to
    }

    @Throws(JSONException::class)
    protected fun putLayout(to: JSONObject, layout: ItemLayout) {
        to.put("x", layout.positionX.toDouble())
                .put("y", layout.positionY.toDouble())
                .put("z", layout.positionZ.toDouble())
                .put("aY", layout.rotationY.toDouble())

        val rotation = layout.getRotation(com.badlogic.gdx.math.Vector3())
        if (rotation.x != 0f) to.put("aX", rotation.x.toDouble())
        if (rotation.z != 0f) to.put("aZ", rotation.z.toDouble())

        if (layout.scaleX != 1f) to.put("sX", layout.scaleX.toDouble())
        if (layout.scaleY != 1f) to.put("sY", layout.scaleY.toDouble())
        if (layout.scaleZ != 1f) to.put("sZ", layout.scaleZ.toDouble())

        if (layout.isFlippedHorizontally) to.put("fX", true)
        if (layout.isFlippedVertically) to.put("fY", true)
    }

    companion object {
        const val KEY_CLASS_NAME = "className"
    }
}

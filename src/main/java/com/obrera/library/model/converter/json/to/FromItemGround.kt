/*
 * Turns a ground into JSON. convert builds the common item fields through createItemJson under
 * className, then adds the floor material and one object per child wall, each built by
 * convertWall. fromMaterials arrives by field injection, so it must be assigned before convert
 * first runs. Because className and convert are open, a subclass can reuse this output under its
 * own class name.
 */
package com.obrera.library.model.converter.json.to

import com.obrera.library.model.item.ItemGround
import com.obrera.library.model.item.ItemWall
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Writes a ground (path or lawn): its layout, "materials" and "walls". Each wall has its "puid",
 * "thickness", "hidden" and two "points" with "puid", "x" and "y" in the ground's space.
 */
@Singleton
open class FromItemGround @Inject constructor() : FromItem<ItemGround>() {

    @Inject
    lateinit var fromMaterials: FromMaterials

    /**
     * Open so that a subclass writes its own class name while keeping convert.
     */
    protected open val className = "Ground"

    @Throws(JSONException::class)
    private fun convertWall(wall: ItemWall): JSONObject {
        val to = JSONObject()
        addIfNotEmpty(to, "puid", wall.uid)
        // Thickness is always written, even when it is zero, while hidden is written only when
        // true.
        to.put("thickness", wall.thickness.toDouble())
        if (wall.hidden) to.put("hidden", true)

        val points = JSONArray()
        for (point in wall.getPoints()) {
            val vector = point.getPoint()
            val json = JSONObject()
            addIfNotEmpty(json, "puid", point.uid)
            // Points are written in the order the wall returns them, each with its coordinates
            // widened to double.
            points.put(json.put("x", vector.x.toDouble()).put("y", vector.y.toDouble()))
        }

        return to.put("points", points)
    }

    @Throws(JSONException::class)
    override fun convert(item: ItemGround): JSONObject {
        val walls = JSONArray()
        for (wall in item.children) {
            walls.put(convertWall(wall))
        }

        // The single floor material is wrapped in a one-element array, so it takes the same array
        // form that FromMaterials writes for other items.
        return createItemJson(className, item)
                .put("materials", fromMaterials.convert(arrayOf(item.getMaterialFloor())))
                .put("walls", walls)
    }
}

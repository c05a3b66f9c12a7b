/*
 * Rebuilds a ground item from its JSON. Each wall is made from its two end points, its thickness
 * and its hidden flag. After that the item gets its layout and, when one is present, the floor
 * material from the first entry of materials. create is the open hook that subclasses replace to
 * build another ItemGround type while reusing the wall parsing.
 */
package com.obrera.library.model.converter.json.from

import com.obrera.library.model.item.ItemFloor
import com.obrera.library.model.item.ItemGround
import com.obrera.library.model.item.ItemPoint
import com.obrera.library.model.item.ItemWall
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads a ground written by FromItemGround: its walls with their points, its layout and its floor
 * material.
 */
@Singleton
open class ToItemGround @Inject constructor() : ToItem<ItemGround>() {

    /**
     * Set by field injection after construction. Reading it before then throws, and convert reads
     * it only when materials has a first object.
     */
    @Inject
    lateinit var toMaterial: ToMaterial

    @Inject
    lateinit var toMaterials: ToMaterials

    /**
     * Missing coordinates default to 0, e.g. {"x":2} gives the point (2, 0). The uid is taken from
     * puid, or is null.
     */
    @Throws(JSONException::class)
    private fun convertPoint(json: JSONObject): ItemPoint =
            ItemPoint(getUid(json), json.optDouble("x", 0.0).toFloat(), json.optDouble("y", 0.0).toFloat())

    @Throws(JSONException::class)
    private fun convertWall(json: JSONObject): ItemWall {
        // A missing points array, or one with fewer than two entries, throws JSONException. Only
        // entries 0 and 1 are read, as start and end.
        val points = json.getJSONArray("points")
        val wall = ItemWall(getUid(json),
                convertPoint(points.getJSONObject(0)),
                convertPoint(points.getJSONObject(1)),
                json.optDouble("thickness", 0.0).toFloat())
        wall.hidden = json.optBoolean("hidden", false)
        return wall
    }

    @Throws(JSONException::class)
    protected fun convertWalls(json: JSONObject): Array<ItemWall> {
        // A ground without walls gets an empty array instead of failing.
        val walls = json.optJSONArray("walls") ?: return arrayOf()
        return Array(walls.length()) { convertWall(walls.getJSONObject(it)) }
    }

    /**
     * Makes the ground itself; a room converter makes a room instead.
     */
    protected open fun create(uid: String?, walls: Array<ItemWall>, floor: ItemFloor?): ItemGround =
            ItemGround(uid, walls, floor, null)

    @Throws(JSONException::class)
    override fun convert(from: Data): ItemGround {
        val json = from.json
        // The floor comes from the Data rather than the JSON, so the caller decides which floor
        // the item goes on.
        val item = create(getUid(json), convertWalls(json), from.floor)

        // Missing layout keys take defaults: position and rotation 0, scale 1, no flip.
        item.layout = getLayout(json)
        // Only the first material is read. A missing or empty materials array, or a first entry
        // that is not an object, leaves the floor material unset.
        json.optJSONArray("materials")?.optJSONObject(0)?.let {
            item.setMaterialFloor(toMaterial.convert(it))
        }

        return item
    }
}

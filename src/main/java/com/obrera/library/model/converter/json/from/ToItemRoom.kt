/*
 * Reads a room by letting the ToItemGround base do the shared ground work and then adding the
 * fields only a room has. These are the named materials, height, wall thickness, type, title and
 * title position, and floor and ceiling visibility.
 */
package com.obrera.library.model.converter.json.from

import android.graphics.PointF
import com.obrera.library.model.item.ItemFloor
import com.obrera.library.model.item.ItemGround
import com.obrera.library.model.item.ItemRoom
import com.obrera.library.model.item.ItemWall
import com.obrera.library.model.manager.builtin.BuiltInDataManager
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONException

/**
 * Reads a room written by FromItemRoom. The room type's title comes from the catalog.
 */
@Singleton
class ToItemRoom @Inject constructor(
        private val toMaterialRoom: ToMaterial,
        private val toMaterialsRoom: ToMaterials,
        private val builtInDataManager: BuiltInDataManager) : ToItemGround() {

    /**
     * The cast in convert below relies on the base building its item through this override; the
     * room starts with null as its last constructor argument.
     */
    override fun create(uid: String?, walls: Array<ItemWall>, floor: ItemFloor?): ItemGround =
            ItemRoom(uid, walls, floor, null)

    @Throws(JSONException::class)
    override fun convert(from: Data): ItemRoom {
        val json = from.json
        // Room fields are applied only after the base conversion has filled in the shared ground
        // data.
        val room = super.convert(from) as ItemRoom

        // Room materials are keyed by name, so null or unnamed entries are dropped, and a repeated
        // name keeps the last entry.
        json.optJSONArray("materials")?.let { room.setMaterials(toMaterialsRoom.convertToMap(it)) }
        room.height = json.optDouble("height", ItemRoom.DEFAULT_HEIGHT.toDouble()).toFloat()
        // The fallback is the room's current raw thickness, so an absent key leaves it unchanged.
        room.setWallsThickness(json.optDouble("wallsThickness", room.wallsThicknessRaw.toDouble()).toFloat())
        room.setType(json.optInt("type", ItemRoom.DEFAULT_ROOM_TYPE), builtInDataManager)
        room.setTitle(if (json.has("title") && !json.isNull("title")) json.getString("title") else null)
        // A missing coordinate reads as 0.
        room.setTitlePosition(PointF(json.optDouble("titleX", 0.0).toFloat(), json.optDouble("titleY", 0.0).toFloat()))
        room.setFloorHidden(json.optBoolean("floorHidden", false))
        room.setCeilingHidden(json.optBoolean("ceilingHidden", false))

        return room
    }
}

package com.obrera.library.model.converter.json.to

import android.graphics.PointF
import com.obrera.library.model.item.ItemGround
import com.obrera.library.model.item.ItemRoom
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONException
import org.json.JSONObject

/**
 * Writes a room: what a ground has, with the four materials (floor, ceil, indoor, outdoor), plus
 * "height", "title", "type", the title position "titleX"/"titleY", "wallsThickness",
 * "floorHidden" and "ceilingHidden".
 */
@Singleton
class FromItemRoom @Inject constructor(private val fromMaterialsRoom: FromMaterials) : FromItemGround() {

    override val className = "Room"

    @Throws(JSONException::class)
    override fun convert(item: ItemGround): JSONObject {
        val room = item as ItemRoom
        val to = super.convert(room)
        val titlePosition = room.getTitlePosition(PointF())

        to.put("materials", fromMaterialsRoom.convert(room.materials))
                .put("height", room.height.toDouble())
                .put("type", room.type)
                .put("titleX", titlePosition.x.toDouble())
                .put("titleY", titlePosition.y.toDouble())
                .put("wallsThickness", room.wallsThicknessRaw.toDouble())
        addIfNotEmpty(to, "title", room.title)
        if (room.floorHidden) to.put("floorHidden", true)
        if (room.ceilingHidden) to.put("ceilingHidden", true)

        return to
    }
}

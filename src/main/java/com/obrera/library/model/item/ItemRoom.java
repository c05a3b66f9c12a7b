/*
 * Models a room as a ground bounded by walls on a floor, carrying a height, a title, a type and
 * four materials: floor, ceiling, inner wall and outer wall. The displayed title is the user's
 * title if set, otherwise the type's title from BuiltInDataManager, otherwise empty. Setters for
 * title, type and title position push that text into the first drawable through resetTitle
 * whenever drawables exist. Material getters build new ItemMaterial objects from the stored ones.
 * The copy constructor duplicates the room's state and attaches the copy to a new floor.
 */
package com.obrera.library.model.item;

import android.graphics.PointF;

import androidx.annotation.NonNull;

import com.obrera.library.math.Vector2;
import com.obrera.library.model.RoomTitle;
import com.obrera.library.model.item.builder.ItemCloner;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditor;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableGround;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableRoom;
import com.obrera.library.widget.editor.editor2d.drawable.DrawablesEditor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

public class ItemRoom extends ItemGround {
    public static final int DEFAULT_ROOM_TYPE = 0;
    public static final float DEFAULT_HEIGHT = 270;

    public float height = DEFAULT_HEIGHT;

    private float wallsThickness = 10f;
    private String title = null;
    private int type = DEFAULT_ROOM_TYPE;
    private String typeTitle = null;
    private PointF titlePosition = new PointF();
    /**
     * These initial names match the keys that getMaterialMap and setMaterials(Map) use.
     */
    private ItemMaterial materialCeiling = new ItemMaterial("ceil");
    private ItemMaterial materialWallInside = new ItemMaterial("indoor");
    private ItemMaterial materialWallOutside = new ItemMaterial("outdoor");
    private boolean floorHidden = false;
    private boolean ceilingHidden = false;

    public ItemRoom(String uid, ItemWall[] walls, ItemFloor floor, ProviderUid providerUid) {
        super(uid, walls, floor, providerUid);

        resetWalls();
    }

    /**
     * Falls back from the user title to the type title to an empty string, so the drawable always
     * receives a non-null text.
     */
    private String getTitleForUser() {
        final String title = this.title != null ? this.title : typeTitle;

        return title != null ? title : "";
    }

    @Override
    protected DrawablesEditor createDrawables() {
        // A room without walls gets no drawables.
        if (walls == null || walls.length < 1)
            return null;

        final DrawableRoom room = new DrawableRoom(this);

        if (materialFloor != null) {
            room.setMaterial(materialFloor);
        }

        room.setFloorHidden(floorHidden);
        room.setRoomTitle(getTitleForUser(), titlePosition);

        return DrawablesEditor.create(new DrawableEditor[]{room});
    }

    /**
     * Builds the same outline traversed in the opposite direction. It works on clones from
     * ItemCloner, reverses their order and swaps each wall's two endpoints.
     */
    public ItemWall[] createInvertedWalls() {
        final ItemWall[] walls = ItemCloner.clone(ItemWall.class, getChildren(), null, null);

        ArrayUtils.reverse(walls);

        final Vector2
                start = new Vector2(),
                end = new Vector2();

        for (ItemWall wall : walls) {
            ItemPoint[] children = wall.getPoints();

            // Both endpoints are read into vectors before either is written, so the second write
            // does not read an already overwritten point.
            children[0].getPoint(start, false);
            children[1].getPoint(end, false);

            // Swap start and end points
            children[1].setPoint(start.x, start.y, false);
            children[0].setPoint(end.x, end.y, false);
        }

        return walls;
    }

    public boolean getCeilingHidden() {
        return ceilingHidden;
    }

    public boolean getFloorHidden() {
        return floorHidden;
    }

    /**
     * Scans the sibling items on the parent floor. A window counts when it is attached to one of
     * this room's walls by uid, and any other ItemNs counts when it is attached to the room's own
     * uid. Unattached items are skipped.
     */
    public ItemNs[] getItemsMovedTogether() {
        final Item[] floorChildren = getParentItem().getChildren();
        final List<ItemNs> movedTogether = new ArrayList<>();

        for (Item child : floorChildren) {
            if (child instanceof ItemNs) {
                final ItemNs ns = (ItemNs) child;
                final String attachedTo = ns.getAttachedTo();

                if (attachedTo == null) {
                    continue;
                }

                if (ns instanceof ItemWindow) {
                    for (ItemWall wall : getChildren()) {
                        if (attachedTo.equals(wall.getUid())) {
                            movedTogether.add(ns);
                            break;
                        }
                    }
                } else if (attachedTo.equals(getUid())) {
                    movedTogether.add(ns);
                }
            }
        }

        return movedTogether.toArray(new ItemNs[0]);
    }

    @Override
    public Map<String, ItemMaterial> getMaterialMap() {
        // Indices 1 to 3 follow the order of getMaterials: ceiling, inner wall, outer wall.
        final Map<String, ItemMaterial> materialMap = super.getMaterialMap();
        final ItemMaterial[] materials = getMaterials();

        materialMap.put("ceil", materials[1]);
        materialMap.put("indoor", materials[2]);
        materialMap.put("outdoor", materials[3]);

        return materialMap;
    }

    public ItemMaterial getMaterialWall(boolean inner) {
        // Returns a new ItemMaterial built from the stored one rather than the stored field
        // itself.
        return new ItemMaterial(inner ? materialWallInside : materialWallOutside);
    }

    @NonNull
    @Override
    public ItemMaterial[] getMaterials() {
        return new ItemMaterial[]{
                getMaterialFloor(),
                new ItemMaterial(materialCeiling),
                getMaterialWall(true),
                getMaterialWall(false),
        };
    }

    public String getTitle() {
        return title;
    }

    public PointF getTitlePosition(PointF out) {
        out.set(titlePosition);

        return out;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the shared thickness when every wall has the same value, and otherwise the stored
     * wallsThickness. With walls of 10, 10 and 12, or with no walls, the stored value is returned.
     */
    public float getWallsThickness() {
        boolean equal = true;

        if (walls != null && walls.length > 0) {
            for (int a = 0; a < walls.length; a++) {
                if (walls[a].thickness != walls[0].thickness) {
                    equal = false;
                    break;
                }
            }

            if (equal) {
                return walls[0].thickness;
            }
        }

        return getWallsThicknessRaw();
    }

    public float getWallsThicknessRaw() {
        return wallsThickness;
    }

    public void resetTitle() {
        final DrawablesEditor drawables = getDrawables();

        if (drawables != null) {
            ((DrawableRoom) drawables.list[0]).setRoomTitle(getTitleForUser(), titlePosition);
        }
    }

    public void setCeilingHidden(boolean hidden) {
        ceilingHidden = hidden;
    }

    public void setFloorHidden(boolean hidden) {
        floorHidden = hidden;

        final DrawablesEditor drawables = getDrawables();

        if (drawables != null) {
            ((DrawableGround) drawables.list[0]).setFloorHidden(floorHidden);
        }
    }

    public void setMaterials(Map<String, ItemMaterial> materials) {
        setMaterials(
                materials.get("floor"),
                materials.get("ceil"),
                materials.get("indoor"),
                materials.get("outdoor")
        );
    }

    public void setTitle(String title) {
        // A blank or whitespace-only title is stored as null, so the type title shows instead.
        this.title = title == null || title.trim().isEmpty() ? null : title;
        resetTitle();
    }

    public void setTitlePosition(Vector2 titlePosition) {
        this.titlePosition.set(titlePosition.x, titlePosition.y);
        resetTitle();
    }

    public void setType(int type, BuiltInDataManager manager) {
        // manager must be non-null. A type it does not know clears typeTitle.
        final RoomTitle roomTitleNamed = manager.getRoomTitle(type);

        this.type = type;
        this.typeTitle = roomTitleNamed == null ? null : roomTitleNamed.getTitle();

        resetTitle();
    }

    public void setWallsThickness(float thickness) {
        wallsThickness = thickness;
    }

    public void setMaterials(ItemMaterial materialFloor, ItemMaterial materialCeiling, ItemMaterial materialIndoor, ItemMaterial materialOutdoor) {
        setMaterialFloor(materialFloor);

        // Each new material is built from the given one together with the current material's name,
        // so the names stay "ceil", "indoor" and "outdoor".
        this.materialCeiling = new ItemMaterial(materialCeiling, this.materialCeiling.name);
        this.materialWallInside = new ItemMaterial(materialIndoor, this.materialWallInside.name);
        this.materialWallOutside = new ItemMaterial(materialOutdoor, this.materialWallOutside.name);
    }

    public void setTitlePosition(PointF titlePosition) {
        this.titlePosition.set(titlePosition);

        resetTitle();
    }

    /**
     * Scalar fields are copied, and the title position is copied by value into this room's own
     * PointF. The materials go through setMaterials so they are rebuilt under this room's names,
     * and the parent is set to newParent last.
     */
    public ItemRoom(ItemRoom other, ItemFloor newParent, ProviderUid uniqueIdProvider) {
        super(other, uniqueIdProvider);
        this.height = other.height;
        this.wallsThickness = other.wallsThickness;
        this.title = other.title;
        this.type = other.type;
        this.typeTitle = other.typeTitle;
        this.floorHidden = other.floorHidden;
        this.ceilingHidden = other.ceilingHidden;
        this.titlePosition.set(other.titlePosition);
        setMaterials(other.getMaterialFloor(), other.materialCeiling, other.materialWallInside, other.materialWallOutside);
        setParentItem(newParent);
    }
}

package com.obrera.library.model.item;

import com.obrera.library.math.Vector2;
import com.obrera.library.walls.Wall;
import com.obrera.library.walls.WallsInfo;
import com.obrera.library.walls.WallsInfoWall;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditor;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableWallRoom;
import com.obrera.library.widget.editor.editor2d.drawable.DrawablesEditor;

import java.util.Collections;

/**
 * A straight wall between two points of its ground. Its coordinates and its layout are those of
 * the ground; its side materials are those of its room.
 */
public class ItemWall extends Item implements Wall {
    public float thickness;
    public boolean hidden = false;

    protected final ItemPoint[] points;

    public ItemWall(String uid, ItemPoint start, ItemPoint end, float thickness) {
        super(uid);
        this.points = new ItemPoint[]{start, end};
        this.thickness = thickness;
        start.setParentItem(this);
        end.setParentItem(this);
    }

    /**
     * The points are cloned with the same provider.
     */
    public ItemWall(ItemWall other, ProviderUid providerUid) {
        super(other, providerUid);
        this.thickness = other.thickness;
        this.hidden = other.hidden;
        this.points = new ItemPoint[]{
                new ItemPoint(other.points[0], providerUid),
                new ItemPoint(other.points[1], providerUid)
        };
        points[0].setParentItem(this);
        points[1].setParentItem(this);
    }

    public ItemPoint[] getPoints() {
        return points;
    }

    @Override
    public Item[] getChildren() {
        return points.clone();
    }

    public float getLength() {
        return points[0].getPoint().dst(points[1].getPoint());
    }

    @Override
    public boolean isHidden() {
        return hidden;
    }

    @Override
    public boolean isZero() {
        return points[0].getPoint().equals(points[1].getPoint());
    }

    /**
     * The position of the ground in the floor; (0, 0) for a wall outside a ground.
     */
    @Override
    public Vector2 getOrigin(Vector2 out) {
        final Item parent = getParentItem();
        return parent instanceof ItemGround ? parent.getLayout(new ItemLayout()).getPosition(out) : out.set(0, 0);
    }

    @Override
    public ItemLayout getLayout(ItemLayout out) {
        final Item parent = getParentItem();
        return parent instanceof ItemGround ? parent.getLayout(out) : super.getLayout(out);
    }

    /**
     * The inside or outside material of the room; a wall outside a room gets an empty one.
     */
    public ItemMaterial getMaterialSide(boolean inner) {
        final Item parent = getParentItem();
        if (parent instanceof ItemRoom) {
            return ((ItemRoom) parent).getMaterialWall(inner);
        }
        return new ItemMaterial(inner ? "indoor" : "outdoor");
    }

    /**
     * The outline of this wall among the walls of its ground.
     */
    protected WallsInfoWall getWallsInfoWall() {
        final Item parent = getParentItem();
        if (parent instanceof ItemGround) {
            final WallsInfo info = ((ItemGround) parent).getWallsInfo();
            return info == null ? null : info.get(this);
        }
        return WallsInfo.create(Collections.singletonList(this),
                Collections.singletonList(points[0].getPoint()),
                Collections.singletonList(points[1].getPoint()),
                Collections.singletonList(thickness), 0, null).get(this);
    }

    @Override
    protected DrawablesEditor createDrawables() {
        final WallsInfoWall info = getWallsInfoWall();
        if (info == null) {
            return null;
        }
        return DrawablesEditor.create(new DrawableEditor[]{new DrawableWallRoom(info, this instanceof ItemRuler)});
    }
}

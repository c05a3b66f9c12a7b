package com.obrera.library.model.item;

import com.obrera.library.math.Vector2;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditor;
import com.obrera.library.widget.editor.editor2d.drawable.DrawablePoint;
import com.obrera.library.widget.editor.editor2d.drawable.DrawablesEditor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An end point of a wall or ruler, in the space of its room (local). The global form adds the
 * room's position in the floor. A point's layout is its room's layout.
 */
public class ItemPoint extends Item {
    private final Vector2 point = new Vector2();

    public ItemPoint(String uid, float x, float y) {
        super(uid);
        point.set(x, y);
    }

    public ItemPoint(ItemPoint other, ProviderUid providerUid) {
        super(other, providerUid);
        point.set(other.point);
    }

    /**
     * A copy of the local position.
     */
    public Vector2 getPoint() {
        return new Vector2(point);
    }

    public Vector2 getPoint(Vector2 out, boolean global) {
        out.set(point);
        if (global) {
            out.add(getOrigin(new Vector2()));
        }
        return out;
    }

    /**
     * Moves the point. The walls of its room are worked out again on their next use.
     */
    public void setPoint(float x, float y, boolean global) {
        if (global) {
            final Vector2 origin = getOrigin(new Vector2());
            x -= origin.x;
            y -= origin.y;
        }
        point.set(x, y);
    }

    /**
     * The ground whose wall holds this point, or null.
     */
    public ItemGround getParentGround() {
        final Item wall = getParentItem();
        final Item ground = wall == null ? null : wall.getParentItem();
        return ground instanceof ItemGround ? (ItemGround) ground : null;
    }

    /**
     * The points that make this corner: a corner is held as one point of each wall that meets
     * there, standing at the same place in its ground. Outside a ground, this point alone.
     */
    public List<ItemPoint> getCorner() {
        final ItemGround ground = getParentGround();
        final List<ItemPoint> corner = new ArrayList<>();
        for (Item part : ground != null ? ground.getTreeList() : Collections.singletonList(this)) {
            if (part instanceof ItemPoint && point.equals(((ItemPoint) part).point)) corner.add((ItemPoint) part);
        }
        return corner;
    }

    private Vector2 getOrigin(Vector2 out) {
        final Item wall = getParentItem();
        return wall instanceof ItemWall ? ((ItemWall) wall).getOrigin(out) : out.set(0, 0);
    }

    @Override
    protected DrawablesEditor createDrawables() {
        return DrawablesEditor.create(new DrawableEditor[]{new DrawablePoint(this)});
    }

    @Override
    public ItemLayout getLayout(ItemLayout out) {
        final Item wall = getParentItem();
        return wall instanceof ItemWall ? wall.getLayout(out) : super.getLayout(out);
    }
}

package com.obrera.library.model.item;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.builder.ItemCloner;
import com.obrera.library.walls.Wall;
import com.obrera.library.walls.WallsInfo;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditor;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableGround;
import com.obrera.library.widget.editor.editor2d.drawable.DrawablesEditor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A surface on a floor (path, lawn) outlined by walls; ItemRoom adds real walls around it. The
 * walls are given in order, each starting where the one before ends. Wall and point coordinates
 * are relative to the ground's position.
 */
public class ItemGround extends Item {
    protected ItemWall[] walls;
    protected ItemMaterial materialFloor = new ItemMaterial("floor");

    private WallsInfo wallsInfo = null;
    private float[] wallsInfoKey = null;

    /**
     * Walls and points without a uid get one from the provider.
     */
    public ItemGround(String uid, ItemWall[] walls, ItemFloor floor, ProviderUid providerUid) {
        super(uid);
        this.walls = walls == null ? new ItemWall[0] : walls.clone();
        if (providerUid != null) {
            for (ItemWall wall : this.walls) {
                if (wall.uid == null) {
                    wall.uid = providerUid.createUid();
                }
                for (ItemPoint point : wall.getPoints()) {
                    if (point.uid == null) {
                        point.uid = providerUid.createUid();
                    }
                }
            }
        }
        setParentItem(floor);
        resetWalls();
    }

    /**
     * The walls are cloned with the same provider and belong to the copy.
     */
    public ItemGround(ItemGround other, ProviderUid providerUid) {
        super(other, providerUid);
        this.materialFloor = ItemMaterial.clone(other.materialFloor);
        this.walls = ItemCloner.clone(ItemWall.class, other.walls, this, providerUid);
        resetWalls();
    }

    @Override
    public ItemWall[] getChildren() {
        return walls.clone();
    }

    /**
     * Takes the walls over, in the given order.
     */
    public void setWalls(ItemWall[] walls) {
        this.walls = walls == null ? new ItemWall[0] : walls.clone();
        resetWalls();
    }

    /**
     * Makes this ground the parent of its walls and drops the drawables, so the outline is made
     * again from the current walls.
     */
    public void resetWalls() {
        for (ItemWall wall : walls) {
            wall.setParentItem(this);
        }
        synchronized (this) {
            wallsInfo = null;
            wallsInfoKey = null;
        }
        resetDrawable();
    }

    /**
     * The outlines of the walls. They are worked out again whenever a point, a thickness, the
     * visibility of a wall, the height or the position changed since the last call.
     */
    public WallsInfo getWallsInfo() {
        final ItemWall[] walls = this.walls;
        final float height = this instanceof ItemRoom ? ((ItemRoom) this).height : 0;
        final Vector2 origin = getLayout(new ItemLayout()).getPosition(new Vector2());

        final float[] key = new float[3 + walls.length * 6];
        key[0] = height;
        key[1] = origin.x;
        key[2] = origin.y;
        final List<Wall> list = new ArrayList<>();
        final List<Vector2> starts = new ArrayList<>();
        final List<Vector2> ends = new ArrayList<>();
        final List<Float> thickness = new ArrayList<>();
        for (int index = 0; index < walls.length; index++) {
            final ItemWall wall = walls[index];
            final Vector2 start = wall.getPoints()[0].getPoint();
            final Vector2 end = wall.getPoints()[1].getPoint();
            key[3 + index * 6] = start.x;
            key[4 + index * 6] = start.y;
            key[5 + index * 6] = end.x;
            key[6 + index * 6] = end.y;
            key[7 + index * 6] = wall.thickness;
            key[8 + index * 6] = wall.hidden ? 1 : 0;
            list.add(wall);
            starts.add(start);
            ends.add(end);
            thickness.add(wall.thickness);
        }

        synchronized (this) {
            if (wallsInfo == null || !Arrays.equals(key, wallsInfoKey)) {
                wallsInfo = WallsInfo.create(list, starts, ends, thickness, height, origin);
                wallsInfoKey = key;
            }
            return wallsInfo;
        }
    }

    public ItemMaterial getMaterialFloor() {
        return materialFloor;
    }

    public void setMaterialFloor(ItemMaterial material) {
        this.materialFloor = material;
        final DrawablesEditor drawables = getDrawables();
        if (drawables != null && material != null) {
            ((DrawableGround) drawables.list[0]).setMaterial(material);
        }
    }

    @NonNull
    @Override
    public ItemMaterial[] getMaterials() {
        return new ItemMaterial[]{getMaterialFloor()};
    }

    @Override
    public Map<String, ItemMaterial> getMaterialMap() {
        final Map<String, ItemMaterial> map = super.getMaterialMap();
        map.put("floor", getMaterialFloor());
        return map;
    }

    /**
     * The walls follow the ground.
     */
    @Override
    public void setLayout(ItemLayout layout) {
        super.setLayout(layout);
        for (ItemWall wall : walls) {
            wall.setLayout(layout);
        }
    }

    /**
     * The drawables of the walls show the outline too, so they are dropped with the ground's.
     */
    @Override
    public void resetDrawable() {
        super.resetDrawable();
        for (ItemWall wall : walls) {
            wall.resetDrawable();
        }
    }

    /**
     * The size of the box around the points.
     */
    @Override
    public Vector2 getSize(Vector2 out, boolean scaled) {
        if (walls.length == 0) {
            return out.set(0, 0);
        }
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (ItemWall wall : walls) {
            for (ItemPoint point : wall.getPoints()) {
                final Vector2 vector = point.getPoint();
                minX = Math.min(minX, vector.x);
                minY = Math.min(minY, vector.y);
                maxX = Math.max(maxX, vector.x);
                maxY = Math.max(maxY, vector.y);
            }
        }
        return out.set(maxX - minX, maxY - minY);
    }

    @Override
    protected DrawablesEditor createDrawables() {
        if (walls.length < 1) {
            return null;
        }
        final DrawableGround ground = new DrawableGround(this);
        if (materialFloor != null) {
            ground.setMaterial(materialFloor);
        }
        return DrawablesEditor.create(new DrawableEditor[]{ground});
    }

    /**
     * Works out the walls with the given wall cut in two at its middle; the ground is not
     * changed. The first half keeps the wall's uid, the second half and the new points get uids
     * from the provider. Returns all walls and the two halves; a wall that is not here or has no
     * length gives the walls unchanged and no halves.
     */
    public Pair<ItemWall[], ItemWall[]> splitWall(ItemWall wall, ProviderUid providerUid) {
        final int index = Arrays.asList(walls).indexOf(wall);
        if (index < 0 || wall.isZero()) {
            return new Pair<>(walls.clone(), null);
        }

        final Vector2 start = wall.getPoints()[0].getPoint();
        final Vector2 end = wall.getPoints()[1].getPoint();
        final Vector2 middle = new Vector2(start).add(end).scl(0.5f);

        final ItemWall first = new ItemWall(wall.uid,
                new ItemPoint(wall.getPoints()[0], null),
                new ItemPoint(providerUid.createUid(), middle.x, middle.y),
                wall.thickness);
        first.hidden = wall.hidden;

        final ItemWall second = new ItemWall(providerUid.createUid(),
                new ItemPoint(providerUid.createUid(), middle.x, middle.y),
                new ItemPoint(wall.getPoints()[1], null),
                wall.thickness);
        second.hidden = wall.hidden;

        first.setParentItem(this);
        second.setParentItem(this);

        final ItemWall[] result = new ItemWall[walls.length + 1];
        System.arraycopy(walls, 0, result, 0, index);
        result[index] = first;
        result[index + 1] = second;
        System.arraycopy(walls, index + 1, result, index + 2, walls.length - index - 1);

        return new Pair<>(result, new ItemWall[]{first, second});
    }
}

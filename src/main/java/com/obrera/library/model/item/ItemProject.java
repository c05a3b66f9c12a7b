/*
 * Keeps a project's floors in a fixed array of FLOOR_LIMIT slots, plus an optional earth item, and
 * tracks which slot is the active floor. Slots may be null. removeFloor packs the remaining floors
 * to the front, while moveFloorToNewPosition shifts one floor by adjacent swaps, and both
 * re-select the floor that was active before. getChildren exposes the slots followed by the earth,
 * and MaterialsListBuilder walks that tree recursively to collect materials. Unique ids combine
 * getMaxUidNumber with a counter that grows on every call.
 */
package com.obrera.library.model.item;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.obrera.library.model.manager.builtin.BuiltInDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class ItemProject extends Item {
    public static final int FLOOR_LIMIT = 3;
    /**
     * Indexed by floor number, and slots can be null. getFloorArray hands out this same array, so
     * a caller's writes change the project directly.
     */
    private final ItemFloor[] list = new ItemFloor[FLOOR_LIMIT];
    public final JSONObject externalData;

    private ItemEarth itemEarth = null;
    /**
     * Slot index of the active floor. setActiveFloor(int) rejects only values at or above
     * FLOOR_LIMIT.
     */
    private int activeFloor = 0;
    /**
     * Added to getMaxUidNumber and then incremented, so repeated calls differ even when the
     * maximum is unchanged: if the maximum stays 7, the calls give 8, then 9.
     */
    private int nextFreeId = 1;

    public ItemProject(@NonNull JSONObject externalData) {
        super(null);
        this.externalData = externalData;
    }

    public void fixDuplicateUids() {
        super.fixDuplicateUids(new HashMap<>(), this);
    }

    public ItemFloor getActiveFloor() {
        return getFloor(activeFloor);
    }

    public int getActiveFloorNumber() {
        return activeFloor;
    }

    /**
     * Sums the heights of every non-null floor below the active one, and null slots add nothing.
     * With floors 0 and 1 at heights 270 and 300 and floor 2 active, the result is 570.
     */
    public float getActiveFloorZ() {
        float position = 0;

        for (int index = 0; index < list.length && index < activeFloor; index++) {
            final ItemFloor floor = list[index];

            if (floor != null) {
                position += floor.getHeight();
            }
        }

        return position;
    }

    @Override
    public Item[] getChildren() {
        // The floor slots come first, null entries included, and the earth is appended as the last
        // element only when it is set.
        Item[] children = new Item[list.length + (itemEarth == null ? 0 : 1)];

        if (itemEarth != null) {
            children[children.length-1] = itemEarth;
        }

        System.arraycopy(list, 0, children, 0, list.length);

        return children;
    }

    public ItemEarth getEarth() {
        return itemEarth;
    }

    public ItemFloor getFloor(int index) {
        return index < 0 || index >= list.length ? null : list[index];
    }

    public ItemFloor[] getFloorArray() {
        return list;
    }

    public Integer getFloorNumber(final ItemFloor floor) {
        for (int index = 0; index < list.length; index++) {
            if (list[index] == floor) {
                return index;
            }
        }

        return null;
    }

    /**
     * The pairs keep each floor's slot index, so gaps remain visible. With visibleOnly set, floors
     * above the active one are dropped.
     */
    public List<Pair<Integer, ItemFloor>> getFloors(boolean visibleOnly) {
        List<Pair<Integer, ItemFloor>> list = new ArrayList<>();

        for (int index = 0; index < this.list.length; index++) {
            if (this.list[index] != null) {
                if (!visibleOnly || index <= getActiveFloorNumber()) {
                    list.add(new Pair<>(index, this.list[index]));
                }
            }
        }

        return list;
    }

    /**
     * A point is lifted to its wall, and a wall to its ground. A ground's parent is taken to be
     * the floor. Any other item is found by asking each floor whether it is a child, and the
     * method returns null if no floor claims it.
     */
    public ItemFloor getItemFloor(Item obj) {
        if (obj instanceof ItemPoint) {
            obj = obj.getParentItem();
        }

        if (obj instanceof ItemWall) {
            obj = obj.getParentItem();
        }

        if (obj instanceof ItemGround) {
            return (ItemFloor) obj.getParentItem();
        }

        for (ItemFloor floor : list) {
            if (floor != null) {
                if (floor.isChild(obj)) {
                    return floor;
                }
            }
        }

        return null;
    }

    @Override
    public ItemMaterial[] getMaterials() {
        // With a null manager, ItemNs items report their plain getMaterials.
        return getMaterialsEditable(null);
    }

    public ItemMaterial[] getMaterialsEditable(BuiltInDataManager builtInDataManager) {
        return new MaterialsListBuilder(builtInDataManager)
                .add(list)
                .build();
    }

    /**
     * Returns null when all FLOOR_LIMIT slots are occupied.
     */
    public Integer getNextFreeFloorNumber() {
        for (int index = 0; index < list.length; index++) {
            if (list[index] == null) {
                return index;
            }
        }

        return null;
    }

    public String getNextFreeUid() {
        return "p" + getNextFreeUidNumber();
    }

    public long getNextFreeUidNumber() {
        return getMaxUidNumber() + (nextFreeId++);
    }

    public void moveFloorToNewPosition(ItemFloor selectedFloor, int newPosition) {
        // The active floor object is captured before the swaps so it can be re-selected at
        // whatever index it ends up in.
        final ItemFloor activeFloor = getActiveFloor();
        final Integer oldPosition = getFloorNumber(selectedFloor);

        if (oldPosition == null) {
            return;
        }

        // Moves the floor one slot per step toward newPosition, shifting the floors in between by
        // one. Moving slot 0 to 2 in [A,B,C] gives [B,C,A]. newPosition must lie inside the array,
        // because the loop indexes it directly.
        for (Integer position = oldPosition; position != newPosition; position += position < newPosition ? +1 : -1) {
            final ItemFloor swap1 = list[position];
            final ItemFloor swap2 = list[position + (position < newPosition ? +1 : -1)];

            list[position] = swap2;
            list[position + (position < newPosition ? +1 : -1)] = swap1;
        }

        setActiveFloor(activeFloor);
    }

    public void removeFloor(ItemFloor floor) {
        final ItemFloor activeFloor = getActiveFloor();

        for (int index = 0;index < list.length;index++) {
            if (list[index] == floor) {
                list[index] = null;
                break;
            }
        }

        // The remaining floors are packed to the front in their order, and the active index is
        // mapped to the new slot of the floor that was active. Removing A from [A,B,C] with C
        // active gives [B,C,null] with active 1. If the removed floor was the active one, the
        // index stays 0.
        List<ItemFloor> other = new ArrayList<>();

        // copy nonnull 
        for (ItemFloor aList : list) {
            if (aList != null) {
                other.add(aList);
            }
        }

        this.activeFloor = 0;

        for (int a = 0;a < list.length;a++) {
            if (a < other.size()) {
                list[a] = other.get(a);

                if (list[a] == activeFloor) {
                    this.activeFloor = a;
                }
            } else {
                list[a] = null;
            }
        }
    }

    public void setActiveFloor(ItemFloor targetFloor) {
        for (int index = 0; index < list.length; index++) {
            if (list[index] == targetFloor) {
                setActiveFloor(index);
                return;
            }
        }
    }

    public void setEarth(ItemEarth earth) {
        itemEarth = earth;
    }

    public void setFloor(ItemFloor floor, int position) {
        // Positions at or above FLOOR_LIMIT are silently ignored.
        if (position < list.length) {
            list[position] = floor;
        }
    }

    public void setActiveFloor(int activeFloor) {
        if (activeFloor < list.length) {
            this.activeFloor = activeFloor;
        }
    }

    /**
     * Collects materials depth-first from items and their children into one flat list, in visiting
     * order.
     */
    public static class MaterialsListBuilder {
        private final BuiltInDataManager builtInDataManager;
        private final List<ItemMaterial> list = new LinkedList<>();;

        public MaterialsListBuilder(BuiltInDataManager builtInDataManager) {
            this.builtInDataManager = builtInDataManager;
        }

        public MaterialsListBuilder add(Item[] items) {
            for (Item item : items) {
                add(item);
            }
            return this;
        }

        public ItemMaterial[] build() {
            return list.toArray(new ItemMaterial[0]);
        }

        public MaterialsListBuilder add(Item item) {
            if (item != null) {
                // An ItemNs reports its editable materials only when a manager is present. Null
                // material arrays and null entries are skipped, and children are then visited
                // recursively.
                final ItemMaterial[] materials = (item instanceof ItemNs && builtInDataManager != null) ? ((ItemNs) item).getMaterialsEditable(builtInDataManager) : item.getMaterials();

                if (materials != null) {
                    for (ItemMaterial material : materials) {
                        if (material != null) {
                            list.add(material);
                        }
                    }
                }

                final Item[] children = item.getChildren();

                if (children != null) {
                    add(children);
                }
            }

            return this;
        }
    }
}

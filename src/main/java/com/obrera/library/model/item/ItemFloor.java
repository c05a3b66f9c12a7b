package com.obrera.library.model.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One storey of a project. Its children (rooms, grounds, catalog models, boxes) are kept in
 * drawing order.
 */
public class ItemFloor extends Item {
    public String title = null;

    private final List<Item> children = new ArrayList<>();

    public ItemFloor(String uid) {
        super(uid);
    }

    /**
     * The children are cloned with the same provider and belong to the copy.
     */
    public ItemFloor(ItemFloor other, ProviderUid providerUid) {
        super(other, providerUid);
        this.title = other.title;
        final Map<String, String> uids = new HashMap<>();
        for (Item child : other.getChildren()) {
            final Item copy = com.obrera.library.model.item.builder.ItemCloner.clone(child, this, providerUid);
            mapUids(child, copy, uids);
            add(copy);
        }
        // Doors and windows of the copy stay attached to the copies of their walls and rooms.
        for (Item child : getChildren()) {
            if (child instanceof ItemNs && uids.containsKey(((ItemNs) child).getAttachedTo())) {
                ((ItemNs) child).setAttachedTo(uids.get(((ItemNs) child).getAttachedTo()));
            }
        }
    }

    /**
     * The uids of an item and of everything below it, to those of its copy.
     */
    private static void mapUids(Item item, Item copy, Map<String, String> uids) {
        uids.put(item.getUid(), copy.getUid());
        final Item[] children = item.getChildren();
        final Item[] copies = copy.getChildren();
        for (int i = 0; children != null && copies != null && i < Math.min(children.length, copies.length); i++) {
            mapUids(children[i], copies[i], uids);
        }
    }

    public void add(Item item) {
        add(item, -1);
    }

    /**
     * An index of -1, or past the end, adds the item last. The floor becomes its parent.
     */
    public void add(Item item, int index) {
        if (item == null) {
            return;
        }
        synchronized (children) {
            if (index < 0 || index > children.size()) {
                children.add(item);
            } else {
                children.add(index, item);
            }
        }
        item.setParentItem(this);
    }

    /**
     * Only a direct child is removed. Returns whether it was there.
     */
    public boolean remove(Item item) {
        final boolean removed;
        synchronized (children) {
            removed = children.remove(item);
        }
        if (removed && item.getParentItem() == this) {
            item.setParentItem(null);
        }
        return removed;
    }

    @Override
    public Item[] getChildren() {
        synchronized (children) {
            return children.toArray(new Item[0]);
        }
    }

    /**
     * The index of the direct child with the uid, or null.
     */
    public Integer getItemPosition(String uid) {
        if (uid == null) {
            return null;
        }
        synchronized (children) {
            for (int index = 0; index < children.size(); index++) {
                if (uid.equals(children.get(index).getUid())) {
                    return index;
                }
            }
        }
        return null;
    }

    /**
     * The windows and doors standing directly on this floor.
     */
    public ItemWindow[] getWindows() {
        final List<ItemWindow> windows = new ArrayList<>();
        for (Item child : getChildren()) {
            if (child instanceof ItemWindow) {
                windows.add((ItemWindow) child);
            }
        }
        return windows.toArray(new ItemWindow[0]);
    }

    /**
     * The height of the tallest room; a floor without rooms has the default room height.
     */
    public float getHeight() {
        Float height = null;
        for (Item child : getChildren()) {
            if (child instanceof ItemRoom) {
                final float roomHeight = ((ItemRoom) child).height;
                height = height == null ? roomHeight : Math.max(height, roomHeight);
            }
        }
        return height == null ? ItemRoom.DEFAULT_HEIGHT : height;
    }

}

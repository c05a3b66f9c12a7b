package com.obrera.library.model.item;

import androidx.annotation.NonNull;

import com.obrera.library.math.Vector2;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditor;
import com.obrera.library.widget.editor.editor2d.drawable.DrawablesEditor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base of every project item: a uid, a parent, optional children, a layout, materials and the
 * drawables of the 2D editor. Drawables are made on first use and dropped by resetDrawable.
 */
public abstract class Item {
    /**
     * The number of a uid is its trailing digits after a letter prefix: "p12" gives 12.
     */
    private static final Pattern UID_NUMBER = Pattern.compile("^[A-Za-z_]*(\\d+)$");

    protected String uid;
    private Item parentItem = null;
    private final ItemLayout layout = new ItemLayout();

    private DrawablesEditor drawables = null;
    private boolean drawablesCreated = false;

    public Item(String uid) {
        this.uid = uid;
    }

    /**
     * Copies uid and layout. With a provider the copy gets a new uid. The copy has no parent; the
     * caller puts it where it belongs.
     */
    public Item(Item other, ProviderUid providerUid) {
        this.uid = providerUid == null ? other.uid : providerUid.createUid();
        this.layout.set(other.layout);
    }

    /**
     * Ids of catalog models; the special hosts of the item URIs (pr, room, ground) are not.
     */
    public static boolean isIdForItemNs(String id) {
        if (id == null || id.isEmpty()) {
            return false;
        }
        int end = id.length();
        for (char separator : new char[]{'/', '?', '#'}) {
            final int index = id.indexOf(separator);
            if (index >= 0 && index < end) {
                end = index;
            }
        }
        final String host = id.substring(0, end);
        return !(host.equals("pr") || host.equals("room") || host.equals("ground"));
    }

    public String getUid() {
        return uid;
    }

    public Item getParentItem() {
        return parentItem;
    }

    public void setParentItem(Item parentItem) {
        this.parentItem = parentItem;
    }

    /**
     * Null for an item that cannot have children.
     */
    public Item[] getChildren() {
        return null;
    }

    /**
     * This item or the first item below it with the uid, depth first; null when there is none.
     */
    public Item getChild(String uid) {
        if (uid == null) {
            return null;
        }
        if (uid.equals(this.uid)) {
            return this;
        }
        final Item[] children = getChildren();
        if (children != null) {
            for (Item child : children) {
                if (child != null) {
                    final Item found = child.getChild(uid);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Whether the item is below this one, at any depth. An item is not its own child.
     */
    public boolean isChild(Item item) {
        if (item == null) {
            return false;
        }
        final Item[] children = getChildren();
        if (children != null) {
            for (Item child : children) {
                if (child != null && (child == item || child.isChild(item))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * This item and everything below it, parents before their children.
     */
    public List<Item> getTreeList() {
        final List<Item> list = new ArrayList<>();
        addTree(list);
        return list;
    }

    private void addTree(List<Item> list) {
        list.add(this);
        final Item[] children = getChildren();
        if (children != null) {
            for (Item child : children) {
                if (child != null) {
                    child.addTree(list);
                }
            }
        }
    }

    public ItemLayout getLayout(ItemLayout out) {
        return out.set(layout);
    }

    public ItemLayout getLayout() {
        return getLayout(new ItemLayout());
    }

    /**
     * Copies the values, so the caller may go on using its object. Existing drawables follow.
     */
    public void setLayout(ItemLayout layout) {
        this.layout.set(layout);
        layoutDrawables();
    }

    /**
     * The size of the item in the plan. Without scaled, the layout's scale is left out.
     */
    public Vector2 getSize(Vector2 out, boolean scaled) {
        return out.set(0, 0);
    }

    @NonNull
    public ItemMaterial[] getMaterials() {
        return new ItemMaterial[0];
    }

    /**
     * Materials by name; a later material with the same name wins. The map is new on each call.
     */
    public Map<String, ItemMaterial> getMaterialMap() {
        final Map<String, ItemMaterial> map = new LinkedHashMap<>();
        final ItemMaterial[] materials = getMaterials();
        if (materials != null) {
            for (ItemMaterial material : materials) {
                if (material != null && material.name != null) {
                    map.put(material.name, material);
                }
            }
        }
        return map;
    }

    /**
     * The drawables of this item alone; null when the item has none.
     */
    protected DrawablesEditor createDrawables() {
        return null;
    }

    /**
     * The drawables made so far, or null; this does not make them.
     */
    public DrawablesEditor getDrawables() {
        synchronized (layout) {
            return drawables;
        }
    }

    /**
     * The drawables laid out at the item's place, made on the first call.
     */
    public DrawablesEditor getDrawableInstances() {
        synchronized (layout) {
            if (!drawablesCreated) {
                drawablesCreated = true;
                drawables = createDrawables();
                layoutDrawables();
            }
            return drawables;
        }
    }

    /**
     * The drawables of this item and of everything below it.
     */
    public List<DrawableEditor> getDrawableInstanceTreeList() {
        final List<DrawableEditor> list = new ArrayList<>();
        for (Item item : getTreeList()) {
            final DrawablesEditor instances = item.getDrawableInstances();
            if (instances != null && instances.list != null) {
                for (DrawableEditor drawable : instances.list) {
                    if (drawable != null) {
                        list.add(drawable);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Drops the drawables; the next getDrawableInstances makes them again.
     */
    public void resetDrawable() {
        synchronized (layout) {
            drawables = null;
            drawablesCreated = false;
        }
    }

    private void layoutDrawables() {
        final DrawablesEditor drawables;
        synchronized (layout) {
            drawables = this.drawables;
        }
        if (drawables != null && drawables.list != null) {
            final ItemLayout layout = getLayout(new ItemLayout());
            for (DrawableEditor drawable : drawables.list) {
                if (drawable != null) {
                    drawable.layout(layout);
                }
            }
        }
    }

    /**
     * The largest uid number of this item and everything below it, 0 when there is none.
     */
    public long getMaxUidNumber() {
        long max = 0;
        for (Item item : getTreeList()) {
            if (item.uid != null) {
                final Matcher matcher = UID_NUMBER.matcher(item.uid);
                if (matcher.matches()) {
                    try {
                        max = Math.max(max, Long.parseLong(matcher.group(1)));
                    } catch (NumberFormatException ignored) {
                        // Too long for a long: it cannot collide with the uids handed out.
                    }
                }
            }
        }
        return max;
    }

    /**
     * Gives a new uid of the project to each item below this one whose uid is missing or already
     * taken by another item in uids, and records every uid in uids. This item's own null uid (the
     * project root has none) is kept.
     */
    public void fixDuplicateUids(Map<String, Item> uids, ItemProject project) {
        if (uid != null) {
            final Item other = uids.get(uid);
            if (other != null && other != this) {
                uid = project.getNextFreeUid();
            }
            uids.put(uid, this);
        }
        final Item[] children = getChildren();
        if (children != null) {
            for (Item child : children) {
                if (child != null) {
                    if (child.uid == null) {
                        child.uid = project.getNextFreeUid();
                    }
                    child.fixDuplicateUids(uids, project);
                }
            }
        }
    }
}

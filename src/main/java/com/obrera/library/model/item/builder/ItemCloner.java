/*
 * Makes deep copies of items by choosing the copy constructor for the item's runtime type and
 * passing the uid provider on, so the constructor decides which uids the copy gets. The
 * single-item clone builds the copy, then attaches the given parent. The array clone allocates an
 * array of the requested element type and runs each element through the single-item clone with the
 * same parent and provider. Item types not listed are rejected with IllegalArgumentException.
 */
package com.obrera.library.model.item.builder;

import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemDoor;
import com.obrera.library.model.item.ItemEarth;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemLight;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemOpenClose;
import com.obrera.library.model.item.ItemPoint;
import com.obrera.library.model.item.ItemPr;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ItemRuler;
import com.obrera.library.model.item.ItemUnknown;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.model.item.ItemWindow;
import com.obrera.library.model.item.ProviderUid;

import java.lang.reflect.Array;

/**
 * Deep copies of items. With a uid provider, the copy and everything below it get new uids;
 * without one they keep the uids of the original. A given parent becomes the copy's parent.
 */
public class ItemCloner {

    @SuppressWarnings("unchecked")
    public static <T extends Item> T clone(T item, Item parent, ProviderUid providerUid) {
        // Null in gives null out, so null slots in an array passed to the array clone stay null in
        // the result.
        if (item == null) {
            return null;
        }
        final Item clone;
        // The instanceof checks run in this order and the first match wins, so an item whose class
        // extends one of these types is copied by the first branch that accepts it.
        if (item instanceof ItemRoom) {
            // A room receives the parent in its constructor only when that parent is a floor; any
            // other parent, or null, passes null here, and a non-null parent is still set below.
            clone = new ItemRoom((ItemRoom) item, parent instanceof ItemFloor ? (ItemFloor) parent : null, providerUid);
        } else if (item instanceof ItemGround) {
            clone = new ItemGround((ItemGround) item, providerUid);
        } else if (item instanceof ItemRuler) {
            clone = new ItemRuler((ItemRuler) item, providerUid);
        } else if (item instanceof ItemWall) {
            clone = new ItemWall((ItemWall) item, providerUid);
        } else if (item instanceof ItemPoint) {
            clone = new ItemPoint((ItemPoint) item, providerUid);
        } else if (item instanceof ItemDoor) {
            clone = new ItemDoor((ItemDoor) item, providerUid);
        } else if (item instanceof ItemWindow) {
            clone = new ItemWindow((ItemWindow) item, providerUid);
        } else if (item instanceof ItemOpenClose) {
            clone = new ItemOpenClose((ItemOpenClose) item, providerUid);
        } else if (item instanceof ItemLight) {
            clone = new ItemLight((ItemLight) item, providerUid);
        } else if (item instanceof ItemNs) {
            clone = new ItemNs((ItemNs) item, providerUid);
        } else if (item instanceof ItemPr) {
            clone = new ItemPr((ItemPr) item, providerUid);
        } else if (item instanceof ItemUnknown) {
            clone = new ItemUnknown((ItemUnknown) item, providerUid);
        } else if (item instanceof ItemFloor) {
            clone = new ItemFloor((ItemFloor) item, providerUid);
        } else if (item instanceof ItemEarth) {
            clone = new ItemEarth((ItemEarth) item, providerUid);
        } else {
            throw new IllegalArgumentException("Item cannot be cloned: " + item.getClass().getName());
        }
        // With a null parent the copy keeps whatever parent its constructor gave it.
        if (parent != null) {
            clone.setParentItem(parent);
        }
        // The cast is unchecked because of erasure; the copy has the class of the branch taken,
        // which matches T whenever the item's class is exactly one of the listed types.
        return (T) clone;
    }

    /**
     * Each item is cloned as above; the array has the given element type, so every item must be
     * one.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Item> T[] clone(Class<T> type, Item[] items, Item parent, ProviderUid providerUid) {
        // A null array gives an empty array, not null; Array.newInstance makes the runtime element
        // type the given class, so the T[] cast holds.
        final T[] result = (T[]) Array.newInstance(type, items == null ? 0 : items.length);
        for (int index = 0; index < result.length; index++) {
            // type.cast throws ClassCastException when a copy is not of the requested type; null
            // elements pass through as null.
            result[index] = type.cast(clone(items[index], parent, providerUid));
        }
        return result;
    }
}

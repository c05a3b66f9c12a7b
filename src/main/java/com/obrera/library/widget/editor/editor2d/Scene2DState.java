/*
 * Holds scene items in a Scene2DContainerLeveled keyed by drawable level. An item sits in the list
 * of every level that one of its drawables uses, and the order of those lists drives drawing and
 * hit-test order. All container access is serialized on lock, and a state built with a null
 * project accepts no items.
 */
package com.obrera.library.widget.editor.editor2d;

import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditor;
import com.obrera.library.widget.editor.editor2d.drawable.DrawablesEditor;

import java.util.ArrayList;
import java.util.List;

public class Scene2DState {

    private final Scene2DContainerLeveled<Item> container = new Scene2DContainerLeveled<>();
    private final Object lock = new Object();
    final ItemProject itemProject;

    Scene2DState(final ItemProject itemProject) {
        this.itemProject = itemProject;
    }

    /**
     * Ignored for a null item or when there is no project. An item goes once into each level its
     * drawables name, so drawables at levels 1, 1 and 3 put it in lists 1 and 3. Children are
     * added recursively even when the parent has no drawables.
     */
    void add(final Item item) {
        if (item != null && itemProject != null) {
            final DrawablesEditor drawableInstances = item.getDrawableInstances();
            if (drawableInstances != null) {
                synchronized (lock) {
                    for (DrawableEditor drawableInstance : drawableInstances.list) {
                        List<Item> items = container.get(drawableInstance.getLevel());
                        if (!items.contains(item)) {
                            items.add(item);
                        }
                    }
                }
            }

            final Item[] children = item.getChildren();
            if (children != null) {
                for (Item child : children) {
                    add(child);
                }
            }
        }
    }

    /**
     * Walks levels from levels.x up to levels.y and, for each item in a level, takes only its
     * drawables of that level. An item spread over levels 1 and 3 therefore contributes each
     * drawable in its own level pass.
     */
    List<DrawableEditor> getDrawables() {
        final List<DrawableEditor> result = new ArrayList<>();
        synchronized (lock) {
            for (int i = container.levels.x; i <= container.levels.y; i++) {
                for (Item item : container.get(i)) {
                    final DrawablesEditor drawableInstances = item.getDrawableInstances();
                    if (drawableInstances != null) {
                        for (DrawableEditor drawable : drawableInstances.list) {
                            if (drawable.getLevel() == i) {
                                result.add(drawable);
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    List<Item> getItems() {
        synchronized (lock) {
            return container.get();
        }
    }

    List<List<Item>> getItemsGroupedByLevels() {
        synchronized (lock) {
            return container.getGroupedByLevels();
        }
    }

    void remove(final Item item) {
        if (item != null) {
            // The item's tree list is computed outside the lock and then removed as a whole.
            final List<Item> list = item.getTreeList();

            synchronized (lock) {
                container.remove(list);
            }
        }
    }

    /**
     * In every level, items found in the given list move to the end of that level's list and keep
     * their relative order; for example, [a, s, b] with s selected becomes [a, b, s].
     */
    void setSelected(final List<Item> items) {
        synchronized (lock) {
            for (int i = container.levels.y; i >= container.levels.x; i--) {
                final List<Item> drawables = container.get(i);
                final List<Item> drawablesRemove = new ArrayList<>();

                for (Item drawable : drawables) {
                    if (items.contains(drawable)) {
                        drawablesRemove.add(drawable);
                    }
                }

                drawables.removeAll(drawablesRemove);
                drawables.addAll(drawablesRemove);
            }
        }
    }
}

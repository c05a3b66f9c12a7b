package com.obrera.library.widget.editor.editor2d;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Lists of entries by draw level. levels.x is the lowest and levels.y the highest level used so
 * far. Not synchronized: the owner locks.
 */
class Scene2DContainerLeveled<T> {

    private final TreeMap<Integer, List<T>> map = new TreeMap<>();
    final Point levels = new Point(0, -1);

    /**
     * The list of the level, made (and the level range widened) on first use.
     */
    List<T> get(final int level) {
        List<T> list = map.get(level);
        if (list == null) {
            map.put(level, list = new ArrayList<>());
            if (levels.x > levels.y) {
                levels.set(level, level);
            } else {
                levels.set(Math.min(levels.x, level), Math.max(levels.y, level));
            }
        }
        return list;
    }

    /**
     * Every entry once, from the lowest level up.
     */
    List<T> get() {
        final List<T> result = new ArrayList<>();
        for (List<T> list : map.values()) {
            for (T entry : list) {
                if (!result.contains(entry)) {
                    result.add(entry);
                }
            }
        }
        return result;
    }

    /**
     * Copies of the lists, from the highest level down (the order in which touches hit them).
     */
    List<List<T>> getGroupedByLevels() {
        final List<List<T>> result = new ArrayList<>();
        for (List<T> list : map.descendingMap().values()) {
            result.add(new ArrayList<>(list));
        }
        return result;
    }

    void remove(final List<T> entries) {
        for (List<T> list : map.values()) {
            list.removeAll(entries);
        }
    }
}

package com.obrera.library.widget.editor.projectresources;

import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemRuler;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Measuring lines of one project. They are kept here, outside the project and its history, and
 * each belongs to the floor it was drawn on.
 */
public class ProjectRulers {

    private final List<ItemRuler> list = new ArrayList<>();

    @Inject
    public ProjectRulers() {}

    public void add(final ItemRuler ruler) {
        synchronized (list) {
            if (!list.contains(ruler)) {
                list.add(ruler);
            }
        }
    }

    public void remove(final ItemRuler ruler) {
        synchronized (list) {
            list.remove(ruler);
        }
    }

    public ItemRuler[] getForActiveFloor(final ItemProject itemProject) {
        final List<ItemRuler> result = new ArrayList<>();
        if (itemProject != null) {
            final Object floor = itemProject.getActiveFloor();
            synchronized (list) {
                for (ItemRuler ruler : list) {
                    if (ruler.getParentItem() == floor) {
                        result.add(ruler);
                    }
                }
            }
        }
        return result.toArray(new ItemRuler[0]);
    }
}

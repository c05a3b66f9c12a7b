/*
 * Edits the floor titles of the ItemProject held in the dialog's custom data; TitleEdit supplies
 * the model lookup, the title text and the call to save. A floor found by getModel is renamed in
 * place. Otherwise a new floor is placed at the project's next free floor number. In both cases a
 * Pair of the floor and its number is sent as the single result.
 */
package com.obrera.library.activity.fragment.dialog;

import android.util.Pair;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.projects.Project2D;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.widget.editor.helper.HelperEditor;

import java.util.UUID;

/**
 * Names a new floor of the project (the dialog's data) or renames the floor number Key.id. The
 * result pairs the floor with its number.
 */
public class FloorEdit extends TitleEdit<ItemFloor, Pair> {

    private ItemProject getItemProject() {
        return getCustomData();
    }

    @Override
    protected ItemFloor getModel(long id) {
        final ItemProject itemProject = getItemProject();
        // A missing project or a negative id gives null, which save treats as "create a new
        // floor". Otherwise the long id is narrowed to an int floor index.
        return itemProject == null || id < 0 ? null : itemProject.getFloor((int) id);
    }

    @Override
    protected void save(ItemFloor model, String title) {
        final ItemProject itemProject = getItemProject();
        if (itemProject == null) {
            return;
        }
        if (model != null) {
            model.title = title;
            // The number sent back comes from the project itself, so it follows the floor's
            // current position rather than the id the dialog was opened with.
            sendResultOnce(new Pair<>(model, itemProject.getFloorNumber(model)));
            return;
        }
        final Integer position = itemProject.getNextFreeFloorNumber();
        // If the project has no free floor number, nothing is created and no result is sent.
        if (position == null) {
            return;
        }
        final HelperEditor helper = Project2D.getActiveHelper();
        // The uid comes from the active 2D editor helper's uid provider when one exists, and from
        // a random UUID string otherwise.
        final ItemFloor floor = new ItemFloor(helper != null ? helper.getProviderUid().createUid() : UUID.randomUUID().toString());
        floor.title = title;
        itemProject.setFloor(floor, position);
        sendResultOnce(new Pair<>(floor, position));
    }

    @Override
    protected String getTitle(ItemFloor model) {
        return getString(model == null ? R.string.floor_new : R.string.floor_rename);
    }

    @Override
    protected String getModelTitle(ItemFloor model) {
        return model.title;
    }
}

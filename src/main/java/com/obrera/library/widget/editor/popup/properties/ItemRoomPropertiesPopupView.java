/*
 * Builds the properties popup of a room: a title field, height, walls' thickness and type inputs,
 * two hide toggles, and then one row for each of the floor, ceiling, inside-wall and outside-wall
 * materials. Every input gives postChanged a pair of redo and undo steps, with the old value taken
 * just before the change. The title edits all undo back to the title the room had when the popup
 * opened. resetHeaderViews rebuilds only the material rows and uses the row builder of
 * ItemPropertiesPopupView.
 */
package com.obrera.library.widget.editor.popup.properties;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.obrera.library.R;
import com.obrera.library.application.Application;
import com.obrera.library.model.RoomTitle;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ItemUtilities;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.MetricUnitManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.SpinnerAdapter;
import com.obrera.library.widget.editor.editaction.RoomTitleAction;
import com.obrera.library.widget.editor.helper.HelperEditor;

import java.util.List;

import javax.inject.Inject;

/**
 * Properties of a room: its title, height, walls' thickness, type, hidden floor and ceiling, and
 * its floor, ceiling and wall materials.
 */
public class ItemRoomPropertiesPopupView extends PropertiesPopupView<ItemRoom> {

    /**
     * Row titles by material index; any material after the fourth gets no row.
     */
    private static final int[] MATERIAL_TITLES = {R.string.floor, R.string.ceiling, R.string.walls_inside, R.string.walls_outside};

    @Inject
    protected BuiltInDataManager builtInDataManager;
    @Inject
    protected Formatter formatter;
    @Inject
    protected MetricUnitManager metricUnitManager;
    @Inject
    protected LogRecordManager logRecordManager;

    private final LinearLayout viewRows;
    /**
     * The room's title when the popup opened, used as the undo target of every title edit.
     */
    private final String titleStart;

    public ItemRoomPropertiesPopupView(final FragmentActivity fragmentActivity, final HelperEditor itemSelectHelper,
                                       final ItemProject project, @NonNull final ItemRoom item) {
        super(fragmentActivity, itemSelectHelper, project, item);

        // Injection comes first, because addInputs uses metricUnitManager and builtInDataManager.
        Application.getComponent().inject(this);

        titleStart = item.getTitle();

        final LinearLayout layout = new LinearLayout(fragmentActivity);
        layout.setOrientation(LinearLayout.VERTICAL);

        final EditText viewTitle = new EditText(fragmentActivity);
        viewTitle.setSingleLine(true);
        viewTitle.setHint(R.string.room_title);
        viewTitle.setText(titleStart);
        viewTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Each text change posts an edit, and its undo is always the opening title, not
                // the text before that keystroke.
                postChanged(new RoomTitleAction(item.getUid(), s.toString()), new RoomTitleAction(item.getUid(), titleStart));
            }
        });
        layout.addView(viewTitle);
        addInputs(layout);

        viewRows = new LinearLayout(fragmentActivity);
        viewRows.setOrientation(LinearLayout.VERTICAL);
        layout.addView(viewRows);

        setContentView(layout, false);

        resetHeaderViews();
    }

    /**
     * Height, walls' thickness and type of the room, and whether its floor and ceiling are hidden.
     */
    private void addInputs(final LinearLayout layout) {
        addSizeInput(layout, metricUnitManager, R.string.height, item.height, value -> {
            // The old height is read when each new value arrives, so undo goes back one change.
            final float height = item.height;
            postChanged(R.string.height, it -> ((ItemRoom) it).height = value, it -> ((ItemRoom) it).height = height);
        });
        addSizeInput(layout, metricUnitManager, R.string.walls_thickness, item.getWallsThickness(), value -> {
            // Before the change, both the room's raw thickness and each wall's own thickness are
            // saved. Redo gives every wall the new value; undo restores the raw value and then
            // each wall's old one.
            final float thicknessRaw = item.getWallsThicknessRaw();
            final float[] thicknesses = new float[item.getChildren().length];
            for (int i = 0; i < thicknesses.length; i++) thicknesses[i] = item.getChildren()[i].thickness;
            postChanged(R.string.walls_thickness, it -> setWallsThickness((ItemRoom) it, value, null), it -> setWallsThickness((ItemRoom) it, thicknessRaw, thicknesses));
        });

        // Entry 0 names the field; it stands for a type the catalog has no title for.
        final List<RoomTitle> types = builtInDataManager.getRoomTitles();
        // One slot more than the catalog, for the header entry at position 0.
        final String[] titles = new String[types.size() + 1];
        titles[0] = getContext().getString(R.string.room_type);
        // Stays 0 when no catalog type matches the room's type; a match at catalog index i selects
        // i + 1, one past the header.
        int selected = 0;
        for (int i = 0; i < types.size(); i++) {
            titles[i + 1] = types.get(i).getTitle();
            if (types.get(i).type == item.getType()) selected = i + 1;
        }
        final Spinner viewType = new Spinner(getContext());
        viewType.setAdapter(new SpinnerAdapter<>(getContext(), titles, true));
        viewType.setSelection(selected, false);
        viewType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                final int type = item.getType();
                // The header and the type the room already has post nothing, so a callback for the
                // selection already shown adds no edit. Spinner position p maps to catalog entry p
                // - 1.
                if (position > 0 && types.get(position - 1).type != type) {
                    final int typeNew = types.get(position - 1).type;
                    postChanged(R.string.room_type, it -> ((ItemRoom) it).setType(typeNew, builtInDataManager), it -> ((ItemRoom) it).setType(type, builtInDataManager));
                }
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
            }
        });
        layout.addView(viewType);

        final CheckBox viewFloor = new CheckBox(getContext()), viewCeiling = new CheckBox(getContext());
        viewFloor.setText(R.string.hide_floor);
        viewFloor.setChecked(item.getFloorHidden());
        // A check box flips its state, so undo is the opposite of the new checked value.
        viewFloor.setOnCheckedChangeListener((view, checked) ->
                postChanged(R.string.hide_floor, it -> ((ItemRoom) it).setFloorHidden(checked), it -> ((ItemRoom) it).setFloorHidden(!checked)));
        viewCeiling.setText(R.string.hide_ceiling);
        viewCeiling.setChecked(item.getCeilingHidden());
        viewCeiling.setOnCheckedChangeListener((view, checked) ->
                postChanged(R.string.hide_ceiling, it -> ((ItemRoom) it).setCeilingHidden(checked), it -> ((ItemRoom) it).setCeilingHidden(!checked)));
        layout.addView(viewFloor);
        layout.addView(viewCeiling);
    }

    /**
     * The thickness of the room's walls; back gives each wall the thickness it had.
     */
    private static void setWallsThickness(final ItemRoom room, final float thickness, final float[] thicknesses) {
        // The room's value is set first and each wall after it. Without a saved array (redo), all
        // walls get the same thickness; with one (undo), wall i gets its saved value, and any wall
        // past the saved ones gets the room value.
        room.setWallsThickness(thickness);
        final ItemWall[] walls = room.getChildren();
        for (int i = 0; i < walls.length; i++) {
            walls[i].thickness = thicknesses == null || i >= thicknesses.length ? thickness : thicknesses[i];
        }
    }

    @Override
    protected void resetHeaderViews() {
        setGroupTitle(ItemUtilities.INSTANCE.getTitleWithIds(getContext(), item), null);

        viewRows.removeAllViews();
        final ItemMaterial[] materials = item.getMaterials();
        // Stops at whichever is shorter, the room's materials or the four titles.
        for (int i = 0; i < materials.length && i < MATERIAL_TITLES.length; i++) {
            final ItemMaterial material = materials[i];
            // title and material are final for each pass, so every row's listener opens its own
            // material.
            @StringRes final int title = MATERIAL_TITLES[i];
            viewRows.addView(ItemPropertiesPopupView.createMaterialRow(getContext(), formatter, viewModel,
                    getContext().getString(title), material, v -> showMaterialProperties(title, material)));
        }
    }
}

package com.obrera.library.widget.editor.popup.properties;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.obrera.library.R;
import com.obrera.library.application.Application;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ItemUtilities;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.MetricUnitManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.editor.editaction.RoomTitleAction;
import com.obrera.library.widget.editor.helper.HelperEditor;

import javax.inject.Inject;

/**
 * Properties of a room: its title, and its floor, ceiling and wall materials.
 */
public class ItemRoomPropertiesPopupView extends PropertiesPopupView<ItemRoom> {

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
    private final String titleStart;

    public ItemRoomPropertiesPopupView(final FragmentActivity fragmentActivity, final HelperEditor itemSelectHelper,
                                       final ItemProject project, @NonNull final ItemRoom item) {
        super(fragmentActivity, itemSelectHelper, project, item);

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
                postChanged(new RoomTitleAction(item.getUid(), s.toString()), new RoomTitleAction(item.getUid(), titleStart));
            }
        });
        layout.addView(viewTitle);

        viewRows = new LinearLayout(fragmentActivity);
        viewRows.setOrientation(LinearLayout.VERTICAL);
        layout.addView(viewRows);

        setContentView(layout, false);

        resetHeaderViews();
    }

    @Override
    protected void resetHeaderViews() {
        setGroupTitle(ItemUtilities.INSTANCE.getTitleWithIds(getContext(), item), null);

        viewRows.removeAllViews();
        final ItemMaterial[] materials = item.getMaterials();
        for (int i = 0; i < materials.length && i < MATERIAL_TITLES.length; i++) {
            final ItemMaterial material = materials[i];
            @StringRes final int title = MATERIAL_TITLES[i];
            viewRows.addView(ItemPropertiesPopupView.createMaterialRow(getContext(), formatter, viewModel,
                    getContext().getString(title), material, v -> showMaterialProperties(title, material)));
        }
    }
}

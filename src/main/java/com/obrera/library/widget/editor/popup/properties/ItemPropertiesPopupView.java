package com.obrera.library.widget.editor.popup.properties;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.obrera.library.R;
import com.obrera.library.application.Application;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ItemUtilities;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.model.manager.MetricUnitManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.TextView;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.popup.properties.view.MaterialView;

import javax.inject.Inject;

/**
 * Properties of a model, box or wall: its materials, one row each; a row opens the material
 * pages.
 */
public class ItemPropertiesPopupView extends PropertiesPopupView<Item> {

    @Inject
    protected BuiltInDataManager builtInDataManager;
    @Inject
    protected Formatter formatter;
    @Inject
    protected MetricUnitManager metricUnitManager;

    private final LinearLayout viewRows;

    public ItemPropertiesPopupView(final FragmentActivity fragmentActivity, final HelperEditor itemSelectHelper,
                                   final ItemProject project, @NonNull final Item item) {
        super(fragmentActivity, itemSelectHelper, project, item);

        Application.getComponent().inject(this);

        viewRows = new LinearLayout(fragmentActivity);
        viewRows.setOrientation(LinearLayout.VERTICAL);
        setContentView(viewRows, false);

        resetHeaderViews();
    }

    private ItemMaterial[] getMaterials() {
        if (item instanceof ItemNs) {
            return ((ItemNs) item).getMaterialsEditable(builtInDataManager);
        } else if (item instanceof ItemWall && item.getParentItem() instanceof ItemRoom) {
            final ItemWall wall = (ItemWall) item;
            return new ItemMaterial[]{wall.getMaterialSide(true), wall.getMaterialSide(false)};
        }
        return item.getMaterials();
    }

    /**
     * Titles of the material rows: a wall has its inside and outside; other items name their
     * materials by number.
     */
    private String getRowTitle(final int index) {
        if (item instanceof ItemWall) {
            return getContext().getString(index == 0 ? R.string.walls_inside : R.string.walls_outside);
        }
        return getContext().getString(R.string.material_number, index + 1);
    }

    static View createMaterialRow(final Context context, final Formatter formatter, final PropertiesPopupViewModel viewModel,
                                  final String title, final ItemMaterial material, final View.OnClickListener listener) {
        final LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        final MaterialView viewMaterial = new MaterialView(context, false, R.dimen.material_image_small, formatter, viewModel.bitmapTargetManager);
        viewMaterial.setMaterial(material, null, viewModel.itemProject);
        row.addView(viewMaterial);
        final TextView viewTitle = new TextView(context);
        viewTitle.setText(title);
        viewTitle.setGravity(android.view.Gravity.CENTER_VERTICAL);
        row.addView(viewTitle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        row.setOnClickListener(listener);
        return row;
    }

    @Override
    protected void resetHeaderViews() {
        setGroupTitle(ItemUtilities.INSTANCE.getTitleWithIds(getContext(), item), null);

        viewRows.removeAllViews();
        final ItemMaterial[] materials = getMaterials();
        for (int i = 0; i < materials.length; i++) {
            final ItemMaterial material = materials[i];
            if (material == null) continue;
            final String title = getRowTitle(i);
            viewRows.addView(createMaterialRow(getContext(), formatter, viewModel, title, material,
                    v -> showMaterialProperties(R.string.material, material)));
        }
    }
}

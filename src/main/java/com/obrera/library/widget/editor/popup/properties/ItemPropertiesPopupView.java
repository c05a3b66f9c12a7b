/*
 * Builds the properties popup of a single non-room item: size fields at the top, then one row for
 * each material. A wall gets a length field with resize buttons and a thickness field; any other
 * item gets width, depth and height fields that work through the scale of its layout. Each field
 * change goes through postChanged or postChangedStates, which record redo and undo along with the
 * change. The material rows sit in their own container, which resetHeaderViews empties and
 * refills, so they can be rebuilt without touching the fields.
 */
package com.obrera.library.widget.editor.popup.properties;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.obrera.library.R;
import com.obrera.library.application.Application;
import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemPoint;
import com.obrera.library.model.item.ItemPr;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ItemUtilities;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.model.manager.MetricUnitManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.ButtonWallResize;
import com.obrera.library.widget.TextView;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.popup.properties.view.MaterialView;

import java.util.List;

import javax.inject.Inject;

/**
 * Properties of a model, box or wall: its size (a wall's length and thickness) in the user's
 * metric unit, and its materials, one row each; a row opens the material pages.
 */
public class ItemPropertiesPopupView extends PropertiesPopupView<Item> {

    /**
     * The three injected managers are filled by the injection in the constructor and are null
     * before it.
     */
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

        // Injection comes before any field is built, because addSizeInputs and addWallInputs pass
        // metricUnitManager on.
        Application.getComponent().inject(this);

        final LinearLayout layout = new LinearLayout(fragmentActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (item instanceof ItemWall) {
            addWallInputs(layout, (ItemWall) item);
        } else {
            addSizeInputs(layout);
        }

        viewRows = new LinearLayout(fragmentActivity);
        viewRows.setOrientation(LinearLayout.VERTICAL);
        layout.addView(viewRows);
        setContentView(layout, false);

        // First fill of the material rows; viewRows has to exist by this point.
        resetHeaderViews();
    }

    /**
     * Changes the places, sizes or points of the item (of a wall's whole ground) as an edit.
     */
    private void postChangedStates(final Object key, final Runnable change) {
        // The states are taken before the change and read again after it, so before.current()
        // gives redo and before gives undo. For a wall inside a ground the whole ground is
        // captured, because moving a wall's ends also moves the corner points of the walls joined
        // to it.
        final Item parent = item.getParentItem();
        final HelperEditor.ItemStates before = HelperEditor.ItemStates.of(item instanceof ItemWall && parent instanceof ItemGround ? parent : item);
        change.run();
        postChanged(key, new HelperEditor.ItemStatesAction(before.current()), new HelperEditor.ItemStatesAction(before));
    }

    /**
     * Width, depth and height of a model or box: each sets the item's scale on its axis.
     */
    private void addSizeInputs(final LinearLayout layout) {
        // The plan size without scale gives width and depth. Height is the fixed ItemPr size, or
        // the third bound of the 2D model for an ItemNs that has one, and 0 otherwise.
        final Vector2 plan = item.getSize(new Vector2(), false);
        final float[] size = {plan.x, plan.y, item instanceof ItemPr ? ItemPr.SIZE
                : item instanceof ItemNs && ((ItemNs) item).getModel2D() != null ? ((ItemNs) item).getModel2D().bounds[2] : 0};
        final int[] labels = {R.string.width, R.string.depth, R.string.height};
        for (int i = 0; i < size.length; i++) {
            final int axis = i;
            // An axis with no base size gets no field, since its scale is found by dividing by
            // that size.
            if (size[axis] <= 0) continue;
            // The field shows base size times scale, and a typed value sets scale = value / base.
            // For example, a base width of 2 at scale 1.5 shows 3, and typing 4 sets the scale to
            // 2. The scales are read again inside the change, so only this axis changes.
            addSizeInput(layout, metricUnitManager, labels[axis], size[axis] * getScale()[axis], value -> postChangedStates(labels[axis], () -> {
                final float[] scale = getScale();
                scale[axis] = value / size[axis];
                item.setLayout(item.getLayout(new ItemLayout()).setScale(scale[0], scale[1], scale[2]));
            }));
        }
    }

    /**
     * Returns a new array from the current layout on every call, so callers may change it.
     */
    private float[] getScale() {
        final ItemLayout layout = item.getLayout(new ItemLayout());
        return new float[]{layout.getScaleX(), layout.getScaleY(), layout.getScaleZ()};
    }

    /**
     * Length and thickness of a wall; the resize buttons choose the part of the wall that stays
     * when its length changes.
     */
    private void addWallInputs(final LinearLayout layout, final ItemWall wall) {
        final ButtonWallResize viewResize = new ButtonWallResize(getContext());
        // Index 0 starts active, so by default the start of the wall stays in place.
        viewResize.setActive(0);
        addSizeInput(layout, metricUnitManager, R.string.length, wall.getLength(),
                length -> postChangedStates(R.string.length, () -> setWallLength(wall, length, viewResize.getActive())));
        layout.addView(viewResize);
        addSizeInput(layout, metricUnitManager, R.string.thickness, wall.thickness, value -> {
            // The old thickness is read when the new value arrives, so undo returns to the value
            // from just before this change.
            final float thickness = wall.thickness;
            postChanged(R.string.thickness, it -> ((ItemWall) it).thickness = value, it -> ((ItemWall) it).thickness = thickness);
        });
    }

    /**
     * The start (0), the middle (1) or the end (2) of the wall stays; the walls joined at a moved
     * end move with it.
     */
    private static void setWallLength(final ItemWall wall, final float length, final Integer stay) {
        final ItemPoint[] points = wall.getPoints();
        final Vector2 start = points[0].getPoint(), end = points[1].getPoint();
        // Vector along the wall from start to end, with a length equal to the change in length; it
        // is negative when the wall gets shorter.
        final Vector2 change = new Vector2(end).sub(start).nor().scl(length - wall.getLength());
        // A null stay counts as 0, the start staying. shareStart is the part of the change taken
        // by the start, and the end takes the rest.
        final float shareStart = stay == null || stay == 0 ? 0 : stay == 1 ? 0.5f : 1;
        // For example, a wall of length 4 set to 6 with stay 1 moves each end outward by 1; with
        // stay 0 only the end moves, by 2.
        final Vector2 toStart = new Vector2(change).scl(-shareStart).add(start), toEnd = new Vector2(change).scl(1 - shareStart).add(end);
        final List<ItemPoint> cornerStart = points[0].getCorner(), cornerEnd = points[1].getCorner();
        // Every point of each corner is moved, so the walls that share an end follow it.
        for (ItemPoint point : cornerStart) point.setPoint(toStart.x, toStart.y, false);
        for (ItemPoint point : cornerEnd) point.setPoint(toEnd.x, toEnd.y, false);
    }

    /**
     * A model's editable materials; for a wall in a room, its two side materials; for anything
     * else, the item's own list.
     */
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
        // For a wall, index 0 is the inside and any other index the outside; other items are
        // numbered from 1.
        if (item instanceof ItemWall) {
            return getContext().getString(index == 0 ? R.string.walls_inside : R.string.walls_outside);
        }
        return getContext().getString(R.string.material_number, index + 1);
    }

    /**
     * Package-visible so ItemRoomPropertiesPopupView builds its rows the same way; the title takes
     * the width left after the material image.
     */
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

        // The old rows are removed first so a refresh does not add them twice.
        viewRows.removeAllViews();
        final ItemMaterial[] materials = getMaterials();
        for (int i = 0; i < materials.length; i++) {
            final ItemMaterial material = materials[i];
            // A missing material is skipped but keeps its index, so the titles still match their
            // positions; a wall with a null inside still titles its other row as the outside.
            if (material == null) continue;
            final String title = getRowTitle(i);
            viewRows.addView(createMaterialRow(getContext(), formatter, viewModel, title, material,
                    v -> showMaterialProperties(R.string.material, material)));
        }
    }
}

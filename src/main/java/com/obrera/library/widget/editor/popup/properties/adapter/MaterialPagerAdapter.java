/*
 * Supplies the pages of a pager that edits one material of one item. There is always a colour
 * page, two texture pages unless the material is colour-only, and a page of material sets for a
 * model with more than one set. setMaterial picks the item and material and rebuilds the page
 * list; createPage makes each page when the pager asks for it, and destroyItem takes it down
 * again. Every choice ends in apply or applySet, which change the item at once and post a history
 * event linked to the previous one; that chain is cut when a different item is set.
 */
package com.obrera.library.widget.editor.popup.properties.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.obrera.library.R;
import com.obrera.library.application.Application;
import com.obrera.library.model.Color;
import com.obrera.library.model.ColorGroup;
import com.obrera.library.model.Texture;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemEarth;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemMaterialSet;
import com.obrera.library.model.item.ItemMaterialSets;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemPr;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.services.Events;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.PropertiesInputView;
import com.obrera.library.widget.colorpicker.ColorPickerView;
import com.obrera.library.widget.drawable.DrawableUtils;
import com.obrera.library.widget.editor.editaction.EditAction;
import com.obrera.library.widget.editor.editaction.EditActionProvider;
import com.obrera.library.widget.editor.popup.properties.PropertiesPopupView;
import com.obrera.library.widget.editor.popup.properties.PropertiesPopupViewModel;
import com.obrera.library.widget.editor.popup.properties.view.MaterialView;
import com.obrera.library.widget.editor.popup.properties.view.TextureChooserView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.functions.Action1;

/**
 * The material pages of a properties popup for one material of the item: colours (with a colour
 * picker), textures (with the texture's rotation and scale), the user's own textures and, for a
 * model that has them, its material sets. A choice is applied to the item at once and recorded as
 * one undoable step per popup.
 */
public class MaterialPagerAdapter extends PagerAdapter {

    /**
     * Page kinds. The pages list holds the kinds shown, in order, so a pager position is mapped
     * through pages and is not a kind itself.
     */
    private static final int PAGE_COLORS = 0;
    private static final int PAGE_TEXTURES = 1;
    private static final int PAGE_TEXTURES_MY = 2;
    private static final int PAGE_SETS = 3;
    /**
     * Columns of the colour grid.
     */
    private static final int SPAN_COUNT = 4;

    @Inject
    protected Formatter formatter;
    @Inject
    protected BuiltInDataManager builtInDataManager;
    @Inject
    protected UserManager userManager;
    @Inject
    protected MessageManager messageManager;

    private final FragmentActivity activity;
    private final PropertiesPopupView<?> popup;
    private final PropertiesPopupViewModel viewModel;
    /**
     * Kinds of the pages shown, in pager order; setMaterial rebuilds it.
     */
    private final List<Integer> pages = new ArrayList<>();
    /**
     * Texture pages that exist right now, so back() can ask each to close an open group;
     * createPage adds them and destroyItem removes them.
     */
    private final List<TextureChooserView> textureViews = new ArrayList<>();
    /**
     * One colour adapter, shared by every colour page and kept across setMaterial calls.
     */
    private final ColorsAdapter adapterColors;

    /**
     * item and material stay null until setMaterial, and apply does nothing while either is null.
     */
    private Item item = null;
    private ItemMaterial material = null;
    /**
     * Last history event posted for the current item; each new event links to it.
     */
    private Events.EditorHistoryAdd previousEvent = null;

    public MaterialPagerAdapter(final FragmentActivity activity, final PropertiesPopupView<?> popup, final PropertiesPopupViewModel viewModel) {
        // Injection comes first, because ColorsAdapter needs the injected formatter.
        Application.getComponent().inject(this);

        this.activity = activity;
        this.popup = popup;
        this.viewModel = viewModel;

        adapterColors = new ColorsAdapter(formatter, viewModel);
        adapterColors.materialChanged().subscribe(new com.obrera.library.services.rx.RxSubscriberSafe<Color>() {
            @Override
            public void onNext(final Color color) {
                // A null colour is ignored. A chosen colour is stored as the last used one and
                // applied under the current material's name.
                if (color != null) {
                    viewModel.setLastUsedColor(color.color);
                    apply(new ItemMaterial(material == null ? null : material.name, color.color));
                }
            }
        });
        // Colours are delivered through the view model, bound to the popup's lifecycle, and each
        // delivery rebuilds the grid.
        viewModel.getColors().observe(popup, this::onColorsLoaded);
    }

    private void onColorsLoaded(final List<Pair<ColorGroup, List<Color>>> groups) {
        final MaterialListBuilder<Color> builder = new MaterialListBuilder<>();
        // A null list gives an empty grid; each group becomes a section with its title.
        if (groups != null) {
            for (Pair<ColorGroup, List<Color>> group : groups) {
                builder.add(group.first.getTitle(activity), group.second.toArray(new Color[0]));
            }
        }
        adapterColors.setList(builder.build(), viewModel.itemProject, null);
        // The selection is set again because the list was replaced.
        selectColor();
    }

    private void selectColor() {
        final ItemMaterial material = this.material;
        // The grid marks a colour only for a plain colour material; a texture, a missing colour or
        // no material marks nothing.
        adapterColors.setSelected(material == null || material.texture != null || material.color == null ? null : new Color(material.color));
    }

    /**
     * Leaves an open texture group; false when none is open.
     */
    public boolean back() {
        // The first texture page that closes a group takes the back press, and the pages after it
        // are not asked.
        for (TextureChooserView view : textureViews) {
            if (view.back()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The material of the item the pages now edit.
     */
    public void setMaterial(final Item item, @Nullable final ItemMaterial material) {
        // A new item starts a new history chain; another material of the same item keeps adding to
        // the current one.
        if (this.item != item) {
            previousEvent = null;
        }
        this.item = item;
        this.material = material;

        pages.clear();
        textureViews.clear();
        pages.add(PAGE_COLORS);
        // A null material still gets texture pages; only a colour-only material leaves out both
        // texture pages.
        if (material == null || !material.isOnlyColor) {
            pages.add(PAGE_TEXTURES);
            pages.add(PAGE_TEXTURES_MY);
        }
        if (getMaterialSets() != null) {
            pages.add(PAGE_SETS);
        }
        // The view model's texture follows the material, so the texture pages can mark it.
        viewModel.texture.setValue(material == null ? null : material.texture);
        selectColor();
        // Because getItemPosition returns POSITION_NONE, this makes the pager build every page
        // again for the new list.
        notifyDataSetChanged();
    }

    private ItemMaterialSets getMaterialSets() {
        if (item instanceof ItemNs && ((ItemNs) item).getModel2D() != null) {
            final ItemMaterialSets sets = ((ItemNs) item).getModel2D().materialSets;
            // Needs at least two sets, since a single set leaves nothing to choose.
            return sets != null && sets.get().length > 1 ? sets : null;
        }
        return null;
    }

    public int getMainPage() {
        // Opens on the textures page for a textured material and on colours otherwise; indexOf
        // gives -1 for a page that is not shown, and max turns that into the first page.
        final int page = material != null && material.texture != null ? PAGE_TEXTURES : PAGE_COLORS;
        return Math.max(0, pages.indexOf(page));
    }

    public Drawable getPageIcon(final int position) {
        final int icon;
        switch (pages.get(position)) {
            case PAGE_TEXTURES:
                icon = R.drawable.icon_texture;
                break;
            case PAGE_TEXTURES_MY:
                icon = R.drawable.icon_texture_my;
                break;
            case PAGE_SETS:
                icon = R.drawable.icon_material_sets;
                break;
            default:
                icon = R.drawable.icon_palette;
                break;
        }
        return DrawableUtils.INSTANCE.vector(activity, icon, null);
    }

    private void apply(final ItemMaterial chosen) {
        final Item item = this.item;
        final ItemMaterial old = this.material;
        // Nothing is applied before setMaterial has given an item and a material.
        if (item == null || old == null) {
            return;
        }
        // The chosen material takes the old name, so set finds the same slot, and the picked
        // texture page can pass a material without a name.
        final ItemMaterial materialNew = new ItemMaterial(chosen, old.name);
        MaterialAction.set(item, materialNew);
        this.material = materialNew;
        selectColor();
        viewModel.texture.setValue(materialNew.texture);
        // Redo holds the new material and undo the old one; previousEvent links this step to the
        // last one for the item.
        Events.editorHistoryAdd.setValue(previousEvent = new Events.EditorHistoryAdd(
                new MaterialAction(item.getUid(), new ItemMaterial[]{materialNew}),
                new MaterialAction(item.getUid(), new ItemMaterial[]{old}),
                previousEvent));
    }

    private void applySet(final ItemMaterialSet set) {
        final Item item = this.item;
        // Only models take a set; a null set, or one without materials, does nothing.
        if (!(item instanceof ItemNs) || set == null || set.materials == null) {
            return;
        }
        // The old materials are cloned before they are replaced, so undo keeps them as they were.
        final ItemMaterial[] old = ItemMaterial.clone(item.getMaterials());
        ((ItemNs) item).setMaterials(ItemMaterial.clone(set.materials));
        // The edited material is looked up by name in the new list. With no match, the old
        // material stays as the selection; with several matches, the last one wins.
        if (material != null) {
            for (ItemMaterial m : item.getMaterials()) {
                if (m != null && m.name != null && m.name.equals(material.name)) {
                    material = m;
                }
            }
            selectColor();
            viewModel.texture.setValue(material.texture);
        }
        // Redo gets its own clone of the set's materials rather than the array the item now holds.
        Events.editorHistoryAdd.setValue(previousEvent = new Events.EditorHistoryAdd(
                new MaterialAction(item.getUid(), ItemMaterial.clone(set.materials)),
                new MaterialAction(item.getUid(), old),
                previousEvent));
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public int getItemPosition(@NonNull final Object object) {
        // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, which setMaterial
        // needs when the page list changes.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
        final View view = createPage(container.getContext(), pages.get(position));
        container.addView(view);
        return view;
    }

    private View createPage(final Context context, final int page) {
        switch (page) {
            case PAGE_TEXTURES:
            case PAGE_TEXTURES_MY: {
                final TextureChooserView view = new TextureChooserView(context, popup, viewModel, formatter,
                        page == PAGE_TEXTURES_MY, texture -> apply(new ItemMaterial(null, texture)));
                textureViews.add(view);
                // Only the main textures page gets rotation and scale fields; the page of the
                // user's own textures is the chooser alone.
                return page == PAGE_TEXTURES ? withTextureInputs(context, view) : view;
            }
            case PAGE_SETS: {
                // This page exists only when setMaterial found sets, so sets is not null here; the
                // first set is passed as the starting one.
                final ItemMaterialSets sets = getMaterialSets();
                final ItemMaterialSet[] list = sets.get();
                final RecyclerView view = new RecyclerView(context);
                view.setLayoutManager(new LinearLayoutManager(context));
                view.setAdapter(new MaterialSetsAdapter(sets, list.length > 0 ? list[0] : null, this::applySet));
                return view;
            }
            default: {
                final RecyclerView list = new RecyclerView(context);
                list.setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
                list.setAdapter(adapterColors);
                // A new colour from the picker is applied and remembered as a used one is.
                final ColorPickerView picker = new ColorPickerView(context);
                // The picker starts at the material's colour when there is one.
                if (material != null && material.color != null) picker.setColor(material.color);
                picker.changed().subscribe(color -> {
                    viewModel.setLastUsedColor(color);
                    apply(new ItemMaterial(material == null ? null : material.name, color));
                });
                final LinearLayout view = new LinearLayout(context);
                view.setOrientation(LinearLayout.VERTICAL);
                view.addView(picker);
                view.addView(list);
                return view;
            }
        }
    }

    /**
     * The textures page with the rotation and the scale of the material's texture above it.
     */
    private View withTextureInputs(final Context context, final View page) {
        final LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        final Texture texture = material == null ? null : material.texture;
        // Rotation runs from 0 to 360 degrees and starts at 0 when there is no texture or no
        // rotation.
        addTextureInput(view, R.string.texture_preview_rotation, "°", 0, 360, texture == null || texture.rotate == null ? 0 : texture.rotate,
                value -> applyTexture((float) value, null));
        // Scale is shown in percent from 10 to 400 and starts at 100 with no texture. For example,
        // a texture scale of 1.5 shows 150, and typing 50 applies 0.5.
        addTextureInput(view, R.string.texture_preview_scale, "%", 10, 400, texture == null ? 100 : texture.scale * 100,
                value -> applyTexture(null, value / 100f));
        // The chooser takes all the height that is left below the fields.
        view.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return view;
    }

    private static void addTextureInput(final LinearLayout parent, @StringRes final int label, final String unit, final int from, final int to,
                                        final float value, final Action1<Integer> listener) {
        // The start value is rounded to a whole number, so a scale of 0.333 shows as 33.
        final PropertiesInputView view = new PropertiesInputView(parent.getContext())
                .setLabel(parent.getContext().getString(label), unit)
                .setRange(from, to)
                .setValue(Math.round(value), false);
        view.changed().subscribe(listener);
        parent.addView(view);
    }

    /**
     * Gives the material's texture another rotation or scale (null keeps it).
     */
    private void applyTexture(@Nullable final Float rotate, @Nullable final Float scale) {
        final ItemMaterial old = this.material;
        // Without a texture there is nothing to rotate or scale.
        if (old == null || old.texture == null) return;
        // Everything except the texture's scale or rotation is copied from the old material.
        apply(new ItemMaterial(old.name, old.color, old.colorTexture,
                new Texture(old.texture, scale == null ? old.texture.scale : scale, rotate == null ? old.texture.rotate : rotate), old.position));
    }

    @Override
    public void destroyItem(@NonNull final ViewGroup container, final int position, @NonNull final Object object) {
        container.removeView((View) object);
        // A page with fields above its list is a LinearLayout whose last view is the list.
        final Object list = object instanceof LinearLayout ? ((LinearLayout) object).getChildAt(((LinearLayout) object).getChildCount() - 1) : object;
        // For a page with fields the list is the last child; otherwise the page is the list.
        // Removing a view that is not a texture page changes nothing.
        textureViews.remove(list);
        // The page's RecyclerView drops its adapter, which frees the shared colour adapter from
        // the destroyed colour page.
        if (list instanceof RecyclerView) {
            ((RecyclerView) list).setAdapter(null);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull final View view, @NonNull final Object object) {
        return view == object;
    }

    /**
     * The colours of the colour page.
     */
    private static class ColorsAdapter extends MaterialsBaseAdapter<Color> {

        ColorsAdapter(final Formatter formatter, final PropertiesPopupViewModel viewModel) {
            super(formatter, viewModel.bitmapTargetManager);
        }

        @Override
        protected boolean getItemEquals(final Color item1, final Color item2) {
            // A null colour equals nothing, so a null selection marks no cell.
            return item1 != null && item1.equals(item2);
        }

        @Override
        protected void onBindMaterialView(final MaterialView materialView, final Color item, final String title,
                                          @Nullable final ItemProject project, @Nullable final ItemRoom room) {
            // A titled filler cell of the list builder has no colour: it stays empty.
            if (item == null) {
                // Such a cell shows empty and gets no material.
                materialView.setEmpty();
                return;
            }
            // The cell shows a material built from the colour and named with the cell's title.
            materialView.setMaterial(new ItemMaterial(title, item.color), title, project);
        }
    }

    /**
     * Gives the item the materials (matched by name), and back.
     */
    static class MaterialAction extends EditAction {

        /**
         * Materials that this step puts on the item.
         */
        private final ItemMaterial[] materials;

        MaterialAction(final String uid, final ItemMaterial[] materials) {
            super(uid);
            this.materials = materials;
        }

        @Override
        public void execute(@NonNull final EditActionProvider provider) {
            // The item is found by uid each time the step runs; if there is no such item, the step
            // does nothing.
            final Item item = provider.getItem(getUid());
            if (item == null) return;
            // More than one material on a model means a whole set, which replaces the list as a
            // clone so the step's own array stays unchanged for later runs.
            if (item instanceof ItemNs && materials.length > 1) {
                ((ItemNs) item).setMaterials(ItemMaterial.clone(materials));
                return;
            }
            // Otherwise each material is put in by name through set.
            for (ItemMaterial material : materials) {
                set(item, material);
            }
        }

        @Override
        public void update(@NonNull final EditActionProvider provider) {
            final Item item = provider.getItem(getUid());
            // A wall in a room reports the room as changed, because set stores that wall's
            // materials on the room.
            provider.changed(item instanceof ItemWall && item.getParentItem() instanceof ItemRoom ? item.getParentItem() : item);
        }

        /**
         * Puts the material in the place of the item's material of the same name.
         */
        static void set(final Item item, final ItemMaterial material) {
            // A wall in a room passes the material on to its room.
            if (item instanceof ItemWall && item.getParentItem() instanceof ItemRoom) {
                set(item.getParentItem(), material);
            } else if (item instanceof ItemRoom) {
                // The room's materials are keyed by name, so put replaces the material with that
                // name or adds it.
                final Map<String, ItemMaterial> map = item.getMaterialMap();
                map.put(material.name, material);
                ((ItemRoom) item).setMaterials(map);
            } else if (item instanceof ItemGround) {
                ((ItemGround) item).setMaterialFloor(material);
            } else if (item instanceof ItemEarth) {
                ((ItemEarth) item).setMaterial(material);
            } else if (item instanceof ItemNs || item instanceof ItemPr) {
                // Works on a clone and then sets the whole array; other kinds of item are left
                // unchanged.
                final ItemMaterial[] materials = ItemMaterial.clone(item.getMaterials());
                boolean found = false;
                for (int i = 0; i < materials.length; i++) {
                    // Every slot with the same name is replaced; a slot without a name never
                    // matches.
                    if (materials[i] != null && materials[i].name != null && materials[i].name.equals(material.name)) {
                        materials[i] = material;
                        found = true;
                    }
                }
                final ItemMaterial[] result;
                if (found) {
                    result = materials;
                } else {
                    // With no match the material is added as a new last slot; for example, three
                    // materials become four.
                    result = new ItemMaterial[materials.length + 1];
                    System.arraycopy(materials, 0, result, 0, materials.length);
                    result[materials.length] = material;
                }
                if (item instanceof ItemNs) {
                    ((ItemNs) item).setMaterials(result);
                } else {
                    ((ItemPr) item).setMaterials(result);
                }
            }
        }
    }
}

/*
 * Shows a fixed set of project background materials in a RecyclerView and tracks one selected
 * index, which starts at 3. A tap redraws the old and new rows and emits the newly selected
 * material through changed(). Taps on a row's error info button emit through errorInfoClicked().
 * setSelected(ItemMaterial) finds the matching entry for a material, so an existing setting can be
 * highlighted.
 */
package com.obrera.library.widget.editor.projectsettings;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obrera.library.R;
import com.obrera.library.model.Texture;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.widget.editor.popup.properties.view.MaterialView;

import rx.Observable;
import rx.subjects.PublishSubject;

public class ListBackgroundsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final PublishSubject<ItemMaterial> subject = PublishSubject.create();
    private final PublishSubject<Void> subjectErrorInfo = PublishSubject.create();

    /**
     * Array order defines the indices that `selected` and the row tags refer to; the first three
     * entries have only a color, and the rest also name an image file.
     */
    private ItemMaterial[] list = new ItemMaterial[]{

            new ItemMaterial(null, Color.WHITE),
            new ItemMaterial(null, 0xFFC9D4E8),
            new ItemMaterial(null, 0xFFEBD8C2),
            new ItemMaterial(null, Color.WHITE, "bg_1_fill.png"),

            new ItemMaterial(null, 0xFF689059, "ground_1.jpg"),
            new ItemMaterial(null, 0xFF4F743A, "ground_12.jpg"),

            new ItemMaterial(null, 0xFF8B7656, "ground_8.jpg"),
            new ItemMaterial(null, 0xFF8C7E77, "ground_7.jpg"),
            new ItemMaterial(null, 0xFF767E4C, "path_6.jpg"),
    };

    private final BitmapTargetManager bitmapTargetManager;
    /**
     * The default selection, and the fallback when no entry matches, is index 3, the white entry
     * with bg_1_fill.png.
     */
    private int selected = 3;

    public ListBackgroundsAdapter(BitmapTargetManager bitmapTargetManager) {
        this.bitmapTargetManager = bitmapTargetManager;
    }

    private void onItemClicked(View v) {
        // The tag holds the adapter position, written in onBindViewHolder.
        setSelected((int) v.getTag());
    }

    private void onErrorInfoButtonClicked(View v) {
        subjectErrorInfo.onNext(null);
    }

    private void setSelected(int position) {

        // Both the old and new rows are notified, so each rebinds with the right selected flag.
        notifyItemChanged(selected);
        selected = position;
        notifyItemChanged(selected);

        // Emits even when the same row is tapped again.
        subject.onNext(getSelected());
    }
    public Observable<ItemMaterial> changed() {
        return subject;
    }
    public Observable<Void> errorInfoClicked() {
        return subjectErrorInfo;
    }

    @Override
    public int getItemCount() {
        return list.length;
    }

    public ItemMaterial getSelected() {
        return list[selected];
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position is stored on the view so the shared click handler knows which row was
        // tapped.
        holder.itemView.setTag(position);
        ((MaterialView)holder.itemView).setMaterial(list[position], null, null)
                .setSelected(position == selected);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MaterialView view = new MaterialView(parent.getContext(), false, R.dimen.material_image_small, null, bitmapTargetManager);
        view.setOnClickListener(v -> onItemClicked(v));
        view.setErrorInfoButtonListener(v -> onErrorInfoButtonClicked(v));
        return new RecyclerView.ViewHolder(view) {};
    }

    /**
     * A color-only material matches the first color-only entry with an equal color; a textured
     * material matches the first entry whose texture raw name is equal. For example, no texture
     * with 0xFFC9D4E8 gives index 1, and plain white gives 0, not 3. If nothing matches, index 3
     * is chosen, and selection is always emitted.
     */
    public void setSelected(ItemMaterial material) {

        int selected = 3;

        for (int i = 0; i < list.length; i++) {
            if (material.texture == null ? (list[i].texture == null && material.color.equals(list[i].color))
                    : (list[i].texture != null && list[i].texture.name != null && Texture.getRawName(list[i].texture).equals(Texture.getRawName(material.texture)))) {
                selected = i;
                break;
            }
        }

        setSelected(selected);
    }
}

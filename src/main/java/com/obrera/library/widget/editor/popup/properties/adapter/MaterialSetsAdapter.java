/*
 * Shows the material sets from an ItemMaterialSets as a list of titles and lets a tap make one set
 * the active default. Each row's ViewHolder keeps the set it was last bound to, and a click hands
 * that set to setActive. setActive swaps defaultSet, reports the new set to the optional listener
 * and rebinds only the rows that lost or gained the active state. Binding compares each row's set
 * to defaultSet by reference to choose the highlight colour.
 */
package com.obrera.library.widget.editor.popup.properties.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obrera.library.R;
import com.obrera.library.model.item.ItemMaterialSet;
import com.obrera.library.model.item.ItemMaterialSets;
import com.obrera.library.services.Fonts;

public class MaterialSetsAdapter extends RecyclerView.Adapter<MaterialSetsAdapter.ViewHolder> {
    private final ItemMaterialSet[] list;
    private final MaterialSetChangeListener listener;
    /**
     * Currently active set, matched by identity against the array entries; it is not final because
     * setActive replaces it.
     */
    private ItemMaterialSet defaultSet;

    public MaterialSetsAdapter(ItemMaterialSets materialSets, ItemMaterialSet defaultSet, MaterialSetChangeListener listener) {
        this.list = materialSets.get();
        this.defaultSet = defaultSet;
        this.listener = listener;
    }

    private void setActive(ItemMaterialSet newSet) {
        // The old set is kept so that its row can still be found and redrawn after defaultSet is
        // overwritten.
        final ItemMaterialSet oldSet = defaultSet;

        defaultSet = newSet;

        if (listener != null) {
            listener.onMaterialSetChanged(defaultSet);
        }

        // Only the previous and new active rows are redrawn, because bind picks their colour from
        // defaultSet. With sets [A, B, C], A active and C tapped, rows 0 and 2 are rebound.
        // Tapping the row that is already active matches one entry and rebinds only that row.
        for (int i = 0; i < list.length; i++) {
            if (list[i] == oldSet || list[i] == defaultSet) {
                notifyItemChanged(i);
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(parent, this);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.length;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(list[position]);
    }

    public interface MaterialSetChangeListener {
        void onMaterialSetChanged(ItemMaterialSet set);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final MaterialSetsAdapter adapter;
        private final TextView viewText;
        private ItemMaterialSet model = null;

        private ViewHolder(ViewGroup parent, MaterialSetsAdapter adapter) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_materialset, parent, false));

            this.adapter = adapter;
            this.viewText = itemView.findViewById(R.id.title);

            itemView.setOnClickListener(v -> onItemClicked(adapter, v));
        }

        private void onItemClicked(MaterialSetsAdapter adapter, View view) {
            adapter.setActive(model);
        }

        private void bind(ItemMaterialSet model) {
            // Reference comparison, so a set equal in content but held as a different object is
            // not highlighted.
            boolean active = model == adapter.defaultSet;

            this.model = model;

            // The title is computed against the current default set, so it is read at bind time
            // rather than stored in the holder.
            viewText.setText(model.getTitle(adapter.defaultSet));
            viewText.setTypeface(Fonts.INSTANCE.getDefaultBold());
            viewText.setTextColor(ContextCompat.getColor(viewText.getContext(), active ? R.color.main_theme_color : R.color.black));
        }
    }
}

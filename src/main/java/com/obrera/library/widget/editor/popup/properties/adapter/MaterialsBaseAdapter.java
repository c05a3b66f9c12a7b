/*
 * Base RecyclerView adapter for a grid of materials of any item type T, turning taps and check
 * toggles into RxJava events. A list of MaterialListItem entries, set through either setList
 * overload, decides each row's view type. An entry with neither title nor item becomes a blank
 * MaterialView, one without a title becomes a plain tile, and one with a title becomes a titled
 * tile. Each bound view carries its position as a tag, which the click and check handlers read
 * back to find the item. The selection highlight is a separate stored position that changes only
 * through setSelected(T) or setSelected(Integer).
 */
package com.obrera.library.widget.editor.popup.properties.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.obrera.library.R;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.editor.popup.properties.view.AddButtonView;
import com.obrera.library.widget.editor.popup.properties.view.MaterialView;

import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

public abstract class MaterialsBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The two material types are 0 and 1 so that onBindViewHolder can bind both with a single
     * "type <= VIEW_TYPE_TEXTURE_WITH_TITLE" check, leaving empty (2) and add-button (4) views
     * unbound.
     */
    protected static final int VIEW_TYPE_TEXTURE = 0;
    protected static final int VIEW_TYPE_TEXTURE_WITH_TITLE = 1;
    protected static final int VIEW_TYPE_EMPTY = 2;
    protected static final int VIEW_TYPE_ADD_BUTTON = 4;

    /**
     * PublishSubjects pass events only to observers that are subscribed at that moment, so taps
     * made before a subscription are dropped.
     */
    private final PublishSubject<T> subjectMaterial = PublishSubject.create();
    private final PublishSubject<Pair<T, Boolean>> subjectToggle = PublishSubject.create();
    private final PublishSubject<Void> subjectAddNew = PublishSubject.create();
    private final Formatter formatter;
    private final BitmapTargetManager bitmapTargetManager;
    protected List<MaterialListItem<T>> list = null;
    private ItemRoom itemRoom = null;
    private ItemProject itemProject = null;
    /**
     * Position of the highlighted entry, or null when nothing is highlighted.
     */
    private Integer selected = null;

    public MaterialsBaseAdapter(Formatter formatter, BitmapTargetManager bitmapTargetManager) {
        this.formatter = formatter;
        this.bitmapTargetManager = bitmapTargetManager;
    }

    private void onAddButtonClicked(View v) {
        subjectAddNew.onNext(null);
    }

    private void onMaterialCheckedChanged(View root, CompoundButton buttonView, boolean isChecked) {
        if (list != null) {
            // The position tag set in onBindViewHolder maps the toggled view back to its item.
            subjectToggle.onNext(new Pair<>(getItem((Integer) root.getTag()), isChecked));
        }
    }

    protected MaterialView createMaterialView(Context context, boolean hasTitle) {
        return new MaterialView(context, hasTitle, R.dimen.material_image_big, formatter, bitmapTargetManager);
    }

    /**
     * Linear search using the subclass's equality. It returns null when nothing matches, and
     * setSelected(T) then clears the highlight.
     */
    private Integer getPosition(T item) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemEquals(getItem(i), item)) {
                return i;
            }
        }
        return null;
    }

    protected abstract boolean getItemEquals(T item1, T item2);

    protected T getItem(int position) {
        return list == null ? null : list.get(position).getItem();
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        // Recycled material views are cleared so that a reused tile does not show its previous
        // item while it waits to be rebound.
        if (view instanceof MaterialView) {
            ((MaterialView) view).setEmpty();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (list.get(position).getTitle() == null && list.get(position).getItem() == null) {
            return VIEW_TYPE_EMPTY;
        } else if (list.get(position).getTitle() == null) {
            return VIEW_TYPE_TEXTURE;
        } else {
            return VIEW_TYPE_TEXTURE_WITH_TITLE;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view;
        // An add-button view only emits on subjectAddNew. Material views get check and click
        // listeners unless they are blank placeholders.
        if (viewType == VIEW_TYPE_ADD_BUTTON) {
            view = new AddButtonView(parent.getContext());
            view.setOnClickListener(this::onAddButtonClicked);
        } else {
            final MaterialView materialView = createMaterialView(parent.getContext(), viewType == VIEW_TYPE_TEXTURE_WITH_TITLE);

            view = materialView;

            if (viewType == VIEW_TYPE_EMPTY) {
                materialView.setEmpty();
            } else {
                materialView.setOnCheckedChangedListener((buttonView, isChecked) -> onMaterialCheckedChanged(materialView, buttonView, isChecked));
                // This resolves to setSelected(View), which only emits the tapped item on
                // materialChanged. The highlight moves only when a caller passes the item or
                // position back through the other overloads.
                materialView.setOnClickListener(this::setSelected);
            }
        }

        return new RecyclerView.ViewHolder(view) {
        };
    }

    public Observable<Void> addButtonClicked() {
        return subjectAddNew;
    }

    public Observable<T> materialChanged() {
        return subjectMaterial;
    }

    public Observable<Pair<T, Boolean>> materialToggled() {
        return subjectToggle;
    }

    protected abstract void onBindMaterialView(MaterialView materialView, T item, String title, @Nullable ItemProject project, @Nullable ItemRoom room);

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The tag is rewritten on every bind because a recycled holder can be reused at a
        // different position.
        holder.itemView.setTag(position);

        final int type = getItemViewType(position);

        if (type <= VIEW_TYPE_TEXTURE_WITH_TITLE && list != null) {
            final MaterialView view = (MaterialView) holder.itemView;

            onBindMaterialView(view, getItem(position), list.get(position).getTitle(), itemProject, itemRoom);

            // A null selection never matches, so no tile is highlighted.
            view.setSelected(selected != null && position == selected);
        }
    }

    public void setList(List<MaterialListItem<T>> list, @Nullable ItemProject itemProject, @Nullable ItemRoom itemRoom) {
        this.list = list;

        this.itemRoom = itemRoom;
        this.itemProject = itemProject;

        notifyDataSetChanged();
    }

    public void setSelected(View view) {
        subjectMaterial.onNext(getItem((Integer) view.getTag()));
    }

    public void setSelected(T item) {
        setSelected(getPosition(item));
    }

    /**
     * notifyDataSetChanged rebinds every row, so the old highlight is cleared as well as the new
     * one drawn.
     */
    protected void setSelected(Integer position) {
        selected = position;

        notifyDataSetChanged();
    }

    /**
     * When titles is null, entries are built from the items alone. Otherwise MaterialListBuilder
     * pairs titles with items.
     */
    public void setList(@NonNull T[] list, String[] titles, @Nullable ItemProject itemProject, @Nullable ItemRoom itemRoom) {
        if (titles == null) {
            this.list = new MaterialListBuilder<T>().add(list).build();
        } else {
            this.list = new MaterialListBuilder<T>().add(titles, list).build();
        }

        this.itemRoom = itemRoom;
        this.itemProject = itemProject;

        notifyDataSetChanged();
    }
}

/*
 * RecyclerView adapter base that lays out folders and items in one grid by flattening them,
 * together with a few UI-only rows, into a single list of typed entries. Every mutator updates the
 * folders, the items or the new-item flag and then calls reset, which rebuilds the flat list and
 * notifies a full data change. A span lookup installed on the grid makes spacer rows fill either
 * the rest of a row or the whole row. Subclasses create and bind the folder and item views.
 */
package com.obrera.library.activity.fragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrera.library.R;
import com.obrera.library.widget.Recyclable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class FragmentControllerListAdapter<Item, Folder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RecyclerView.RecyclerListener {

    /**
     * The folder and item types are kept apart from the UI types 0 to 2, which subclasses see and
     * may render through createViewUi.
     */
    private static final int VIEW_TYPE_ITEM = 10;
    private static final int VIEW_TYPE_FOLDER = 11;

    protected static final int VIEW_TYPE_UI_SPACER = 0;
    protected static final int VIEW_TYPE_UI_SPACER_PADDING = 1;
    protected static final int VIEW_TYPE_UI_ITEM_NEW = 2;

    /**
     * Flat display list derived from folders, items and showNewItem; only reset writes to it.
     */
    private final List<InternalItem> list = new ArrayList<>();
    private final List<Item> items = new ArrayList<>();
    private final List<Folder> folders = new ArrayList<>();

    private boolean showNewItem = false;

    public FragmentControllerListAdapter(final GridLayoutManager layoutManager) {
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(final int position) {
                // Example with 3 spans: the padding row is at position 0, four folders sit at 1 to
                // 4, and the spacer at 5 gives (5-1)%3 = 1 and a span of 2, filling the row after
                // the fourth folder. With three folders, the spacer at 4 spans a whole row. The
                // formula relies on the padding row being at 0 and the folders starting at 1.
                switch (getItemViewType(position)) {
                    case VIEW_TYPE_UI_SPACER:
                        return layoutManager.getSpanCount() - ((position - 1) % layoutManager.getSpanCount());
                    case VIEW_TYPE_UI_SPACER_PADDING:
                        return layoutManager.getSpanCount();
                    default:
                        return 1;
                }
            }
        });
    }

    /**
     * Row order is padding row, folders, one spacer when there are folders, the new-item tile when
     * enabled, then items. The padding row is inserted at index 0 last, and only when something
     * else exists, so an empty adapter has zero rows.
     */
    private void reset() {
        list.clear();
        for (final Folder folder : folders) {
            list.add(new InternalItem<Folder>(folder, VIEW_TYPE_FOLDER));
        }
        if (!folders.isEmpty()) {
            list.add(new InternalItem(null, VIEW_TYPE_UI_SPACER));
        }
        if (showNewItem) {
            list.add(new InternalItem(null, VIEW_TYPE_UI_ITEM_NEW));
        }
        for (final Item item : items) {
            list.add(new InternalItem<Item>(item, VIEW_TYPE_ITEM));
        }
        if (!list.isEmpty()) {
            list.add(0, new InternalItem(null, VIEW_TYPE_UI_SPACER_PADDING));
        }
        notifyDataSetChanged();
    }

    public void appendItems(final List<Item> items) {
        this.items.addAll(items);
        reset();
    }

    protected boolean canMoveToFolder() {
        // True when at least one folder is a model Folder whose type is not dynamic; folders of
        // any other class never count.
        for (final Folder folder : getListFolders()) {
            if (folder instanceof com.obrera.library.model.Folder
                    && !com.obrera.library.model.Folder.isTypeDynamic(((com.obrera.library.model.Folder) folder).type)) {
                return true;
            }
        }
        return false;
    }

    protected abstract void bindFolder(final View view, final Folder folder);

    protected abstract void bindViewItem(final View view, final Item item);

    protected View createViewUi(final ViewGroup parent, final int viewType) {
        switch (viewType) {
            case VIEW_TYPE_UI_SPACER:
            case VIEW_TYPE_UI_SPACER_PADDING:
                final View view = new View(parent.getContext());
                if (viewType == VIEW_TYPE_UI_SPACER_PADDING) {
                    // The height comes from the list item margin dimension and is at least 1
                    // pixel.
                    view.setMinimumHeight((int) Math.max(parent.getContext().getResources().getDimension(R.dimen.project_list_item_margin), 1));
                }
                return view;
            default:
                // Types with no view here, including VIEW_TYPE_UI_ITEM_NEW, yield null unless a
                // subclass overrides this method.
                return null;
        }
    }

    protected abstract View createViewFolder(final ViewGroup parent);

    protected abstract View createViewItem(final ViewGroup parent);

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(final int position) {
        return list.get(position).type;
    }

    public List<Item> getItems() {
        return items;
    }

    protected List<Folder> getListFolders() {
        return folders;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final InternalItem item = list.get(position);
        // Skips binding when the holder was created for a different type than the entry now at
        // this position.
        if (item.type != holder.getItemViewType()) {
            return;
        }
        switch (item.type) {
            case VIEW_TYPE_FOLDER:
                bindFolder(holder.itemView, (Folder) item.model);
                break;
            case VIEW_TYPE_ITEM:
                bindViewItem(holder.itemView, (Item) item.model);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view;
        switch (viewType) {
            case VIEW_TYPE_FOLDER:
                view = createViewFolder(parent);
                break;
            case VIEW_TYPE_ITEM:
                view = createViewItem(parent);
                break;
            default:
                view = createViewUi(parent, viewType);
                break;
        }
        return view == null ? null : new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onViewRecycled(final RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Lets custom item views release their resources when their holder is recycled.
        if (holder.itemView instanceof Recyclable) {
            ((Recyclable) holder.itemView).recycle();
        }
    }

    protected void setEnabledViewNew(final boolean enabled) {
        showNewItem = enabled;
        reset();
    }

    public void setFolders(final List<Folder> folders) {
        this.folders.clear();
        this.folders.addAll(folders);
        reset();
    }

    /**
     * Clears and then appends, so the list ends up equal to the array and reset runs once.
     */
    public void setItems(final Item[] items) {
        this.items.clear();
        appendItems(items);
    }

    public void appendItems(final Item[] items) {
        appendItems(Arrays.asList(items));
    }

    public void setItems(final List<Item> items) {
        this.items.clear();
        appendItems(items);
    }

    private static class InternalItem<Model> {
        private final Model model;
        private final int type;

        private InternalItem(final Model model, final int type) {
            this.type = type;
            this.model = model;
        }
    }
}

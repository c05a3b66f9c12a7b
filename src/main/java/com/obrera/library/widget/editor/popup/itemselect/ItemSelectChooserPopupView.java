/*
 * Shows a popup list from which the user picks one of several items, then hands the pick to the
 * editor helper and closes the popup. The constructor fills the injected ItemManager, groups the
 * given items with prepareList, and gives the resulting AdapterItem array to an Adapter shown by a
 * ListView. Each row's ViewHolder shows a title and an icon. The icon is loaded through
 * ItemManager for rows with a catalog entry; other rows get a fixed drawable chosen by item type.
 * The Adapter owns one BitmapTargetManager shared by all rows, and dispose destroys it before the
 * base popup is disposed.
 */
package com.obrera.library.widget.editor.popup.itemselect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.obrera.library.R;
import com.obrera.library.application.Application;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemPoint;
import com.obrera.library.model.item.ItemPr;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ItemUtilities;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.model.item.catalog.CatalogItem;
import com.obrera.library.model.manager.ItemManager;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.widget.drawable.DrawableUtils;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.popup.EditorPopupBuilder;
import com.obrera.library.widget.popupview.PopupView;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

public class ItemSelectChooserPopupView extends PopupView {

	private final Adapter adapter;

	public ItemSelectChooserPopupView(final FragmentActivity fragmentActivity, Item[] items, final HelperEditor itemSelectHelper, final EditorPopupBuilder editorPopupBuilder) {

		super(fragmentActivity);

		// Fills the @Inject field manager. This must run before the adapter is built below,
		// because the adapter receives manager.
		Application.getComponent().inject(this);

		setTitle(getResources().getString(R.string.select_one_item), null);

		final ListView listView = new ListView(fragmentActivity);

		setContentView(listView, false);

		// A click selects the row's representative item and then closes the whole editor popup
		// through the builder. For a grouped row of points, the representative is its first point.
		listView.setOnItemClickListener((parent, view, position, id) -> {
			AdapterItem item = ((AdapterItem) parent.getAdapter().getItem(position));
			itemSelectHelper.selectItem(item == null ? null : item.item, false);
			editorPopupBuilder.close();
		});

		// The icon order matters: ViewHolder.bind uses index 0 for points, 1 for walls and 2 for
		// anything else. The ColorDrawable is therefore the fallback for other items without a
		// catalog entry.
		adapter = new Adapter(manager, prepareList(fragmentActivity, items), new Drawable[]{
				DrawableUtils.INSTANCE.vector(fragmentActivity, R.drawable.icon_point, null),
				DrawableUtils.INSTANCE.vector(fragmentActivity, R.drawable.icon_wall, null),
				new ColorDrawable()
		});

		listView.setAdapter(adapter);
	}

	@Inject
	protected ItemManager manager;

	/**
	 * Turns the input into rows in first-seen order, merging points that share a parent ground
	 * into one row. Example: [P1(g), W, P2(g), P3(no ground)] gives rows [P1+P2], [W], [P3]. A
	 * point with no parent ground is never merged, and an empty input gives an empty array.
	 */
	private AdapterItem[] prepareList(Context context, Item[] items) {

        List<AdapterItem> groupedList = new LinkedList<>();
        List<Item> listSource = new LinkedList<>();

        // A working copy: items are removed from it as they are consumed, so each item lands in
        // exactly one row and the caller's array is left as it was.
        Collections.addAll(listSource, items);

		while (!listSource.isEmpty()) {

            Item item = listSource.remove(0);

            AdapterItem adapterItem;

            if (item instanceof ItemPoint) {

                List<Item> listSameParentGround = new LinkedList<>();

                listSameParentGround.add(item);

                ItemGround parentGround = ((ItemPoint) item).getParentGround();

                // Grounds are compared by reference, so only points with the same ground instance
                // are grouped. iterator.remove drops merged points so they do not start a row of
                // their own later.
                if (parentGround != null) {
                    Iterator<Item> iterator = listSource.iterator();
                    while (iterator.hasNext()) {
                        Item item2 = iterator.next();
                        if (item2 instanceof ItemPoint && parentGround == ((ItemPoint) item2).getParentGround()) {
                            listSameParentGround.add(item2);
                            iterator.remove();
                        }
                    }
                }

                // The row's title is built from all its points, but its selection and icon come
                // from the first one.
                adapterItem = new AdapterItem(context, listSameParentGround.toArray(new Item[0]));

            } else {

                adapterItem = new AdapterItem(context, item);
            }

            groupedList.add(adapterItem);
        }

        return groupedList.toArray(new AdapterItem[0]);
	}

	@Override
	public void dispose() {
		// Destroys the manager through which every row registered its icon-load target, before the
		// base popup is disposed.
		adapter.bitmapTargetManager.destroy();
		super.dispose();
	}

	/**
	 * Holds one row's state for a ListView. RecyclerView.ViewHolder supplies itemView, and the
	 * holder is stored as that view's tag so Adapter.getView can find it again on a recycled view.
	 */
	private static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The row currently shown; icon callbacks compare against it to detect that the view has
         * since been rebound.
         */
        private AdapterItem item;
		/**
		 * Target of the current row's icon load, or null when the row uses a fixed icon or on the
		 * first bind.
		 */
		private BitmapTarget target;
		private final Drawable[] icons;
		private final Context context;
		private final TextView viewText;
		private final ItemManager manager;
		private final Rect iconSize;
		private final BitmapTargetManager bitmapTargetManager;

		private void bind(AdapterItem item) {

            this.item = item;

            viewText.setText(item.title);

            // Drops the previous row's icon load before the view shows new data. On a first bind,
            // or after a fixed-icon row, the target passed is null.
            bitmapTargetManager.unregister(target);

            target = null;

            if (item.catalogItem != null) {

                // The assignment keeps the registered target so the next bind can unregister it.
                manager.getIcon(item.catalogItem, target = bitmapTargetManager.register(new BitmapTarget() {
                    @Override
                    public void onLoadSuccess(Bitmap bitmap) {
                        // A late result for a row this view no longer shows is ignored, so a
                        // recycled view does not take another row's icon.
                        if (item != ViewHolder.this.item) return;
                        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                        drawable.setBounds(iconSize);
                        com.obrera.library.widget.TextView.setCompoundDrawablesRelative(viewText, drawable, null, null, null);
                    }
                }));

            } else {

                // ItemPoint gives 0, ItemWall 1, any other item 2. The drawables are shared by all
                // rows, so setBounds changes the same object for each of them; all rows use the
                // same iconSize, so the bounds agree.
                int id = (item.item instanceof ItemPoint ? 0 : (item.item instanceof ItemWall ? 1 : 2));
                Drawable drawable = icons[id];

                drawable.setBounds(iconSize);
                com.obrera.library.widget.TextView.setCompoundDrawablesRelative(viewText, drawable, null, null, null);
            }
        }

		private ViewHolder(ViewGroup parent, BitmapTargetManager bitmapTargetManager, ItemManager manager, Drawable[] icons) {

            // The view is inflated without attaching, since the ListView attaches the returned
            // view. The layout root is cast to TextView below, so it must be a TextView.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_catalog, parent, false));

            this.icons = icons;
            this.context = itemView.getContext();
            this.manager = manager;
            this.bitmapTargetManager = bitmapTargetManager;
            this.viewText = (TextView) itemView;

            itemView.setTag(this);

            // Square icon bounds in pixels, applied to every drawable set on the row.
            int iconsSize = context.getResources().getDimensionPixelSize(R.dimen.small_catalog_item_icon);

            iconSize = new Rect(0, 0, iconsSize, iconsSize);
        }
    }

	/**
	 * ListView adapter over a fixed array; item ids are simply positions.
	 */
	private static class Adapter extends BaseAdapter {

        private final ItemManager manager;
        private final BitmapTargetManager bitmapTargetManager;
        private final Drawable[] icons;
	    private final AdapterItem[] list;

		@Override
		public int getCount() {
		    return list.length;
	    }

		@Override
		public AdapterItem getItem(int position) {
		    return list[position];
	    }

		@Override
		public long getItemId(int position) {
		    return position;
	    }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

            // A new holder is made only when there is no view to recycle. Either way, the holder
            // is read back from the tag set in its constructor.
            if (convertView == null) {
                ViewHolder holder = new ViewHolder(parent, bitmapTargetManager, manager, icons);
                convertView = holder.itemView;
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();

            holder.bind(getItem(position));

            return convertView;
        }

        private Adapter(final ItemManager manager, AdapterItem[] list, Drawable[] icons) {

            this.manager = manager;
            this.bitmapTargetManager = new BitmapTargetManager();
            this.list = list;
            this.icons = icons;
        }
    }

    /**
     * One list row: the item it stands for, its display title and the catalog entry used to fetch
     * its icon, if any.
     */
    private static class AdapterItem {

        private final Item item;
        private final CharSequence title;
        private final CatalogItem catalogItem;

        private AdapterItem(Context context, Item... items) {

            // The first item represents the row, so at least one item must be passed; an empty
            // array fails on items[0].
            this.item = items[0];
            this.title = ItemUtilities.INSTANCE.getTitleWithIds(context, items);

            String catalogId = null;

            // ItemNs uses its model id, and ItemPr and ItemGround map to fixed ids. A room is told
            // apart only once the item is already known to be an ItemGround. Other types get no
            // catalog item and fall back to the type icons in bind.
            if (item instanceof ItemNs) {
                catalogId = ((ItemNs) item).getModelId();
            } else if (item instanceof ItemPr) {
                catalogId = "pr/0";
            } else if (item instanceof ItemGround) {
                catalogId = (item instanceof ItemRoom ? "room" : "ground") + "/0";
            }

            // The catalog item only carries the id to ItemManager.getIcon. A null id, including
            // that of an ItemNs with no model id, means no catalog icon.
            catalogItem = catalogId != null ? new CatalogItem(catalogId, true, 0L, null, null) : null;
        }
    }
}

/*
 * Shows a catalog in a RecyclerView, mixing category rows, item tiles and an optional separator in
 * one fixed array. create converts a raw list of CatalogCategory and CatalogItem objects into
 * CatalogAdapterItem entries, either in list order or with categories first. It also decides
 * whether locks apply for the logged-in user. Item tiles load their icons through
 * BitmapTargetManager, show a lock icon when locked, report taps to the OnItemClickListener and
 * start a drag through HelperEditorDragItem. Category rows are made clickable only when the
 * category is not marked as having children. getSpanSize lets a two-column grid give categories
 * and separators a full row.
 */
package com.obrera.library.widget.editor.catalog.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obrera.library.R;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.CatalogCategory;
import com.obrera.library.model.User;
import com.obrera.library.model.item.catalog.CatalogItem;
import com.obrera.library.model.manager.CatalogCategoryManager;
import com.obrera.library.model.manager.ItemManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.ads.AdsManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEventPurchase;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.widget.drawable.DrawableUtils;
import com.obrera.library.widget.drawable.Placeholder;
import com.obrera.library.widget.editor.catalog.CatalogCategoryView;
import com.obrera.library.widget.editor.catalog.CatalogItemView;
import com.obrera.library.widget.editor.helper.HelperEditorDragItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CatalogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The view type is derived from each entry's fields in getItemViewType, and onCreateViewHolder
     * picks the holder class from it.
     */
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_CATEGORY = 1;
    private static final int VIEW_TYPE_SEPARATOR = 2;
    /**
     * The plain lock icon, and also the value of iconLockedGift when ads cannot unlock items.
     * Because the constructor assigns this same object in that case, onItemClick's identity checks
     * then report locked_item.
     */
    private final Drawable iconLocked;
    private final Drawable iconLockedGift;
    /**
     * True only when purchases unlock items and the logged-in user has not paid from any source.
     * Otherwise no tile is shown as locked.
     */
    private final boolean locksEnabled;
    /**
     * Ids of items the user may use without paying, even when locks are enabled. The list is empty
     * when the user manager returns null.
     */
    private final List<String> freeModels;
    private final Point catalogItemViewSize;
    private final boolean flatCategories;
    private final boolean forSearch;
    private final OnItemClickListener listener;
    /**
     * Fixed when the adapter is built. There is no method to change it, so new content needs a new
     * adapter.
     */
    private final CatalogAdapterItem[] list;
    /**
     * Category ids treated as having children. Any category in this list is bound without an icon
     * and is not clickable unless flatCategories is set.
     */
    private final List<Long> categoriesWithChildren;
    private final BitmapTargetManager bitmapTargetManager;
    private final CatalogCategoryManager catalogCategoryManager;
    private final HelperEditorDragItem helperEditorDragItem;
    private final ItemManager itemManager;
    /**
     * Created lazily and shared by every item holder of this adapter, because it needs a Context
     * that only becomes available in onCreateViewHolder.
     */
    private Drawable placeholder = null;

    private CatalogAdapter(Context context, BitmapTargetManager bitmapTargetManager, CatalogCategoryManager catalogCategoryManager, ItemManager itemManager, AdsManager adsManager, HelperEditorDragItem helperEditorDragItem, boolean locksEnabled, String[] freeModels, CatalogAdapterItem[] list, boolean flatCategories, boolean forSearch, OnItemClickListener listener) {
        this.categoriesWithChildren = new ArrayList<>();
        this.freeModels = new ArrayList<>();
        this.iconLocked = DrawableUtils.INSTANCE.vector(context, R.drawable.icon_locked, null);
        // Uses a gift icon tinted with the active catalog color when ads can unlock items;
        // otherwise this reuses iconLocked itself.
        this.iconLockedGift = adsManager.showUnlockWithAds(null) ? DrawableUtils.INSTANCE.vector(context, R.drawable.icon_locked_gift, ContextCompat.getColor(context, R.color.catalog_icon_active)) : iconLocked;
        this.list = list;
        this.listener = listener;
        this.catalogCategoryManager = catalogCategoryManager;
        this.itemManager = itemManager;
        this.bitmapTargetManager = bitmapTargetManager;
        this.helperEditorDragItem = helperEditorDragItem;

        if (freeModels != null) {
            Collections.addAll(this.freeModels, freeModels);
        }

        this.flatCategories = flatCategories;
        this.forSearch = forSearch;
        this.locksEnabled = locksEnabled;
        // Must run after list is assigned, because the size depends on whether any item in the
        // list has a title.
        this.catalogItemViewSize = createCatalogItemViewSize(context.getResources());

        // Also depends on list, so it has to come last in the constructor.
        loadCategoriesWithChildren();
    }

    /**
     * Entries in catalogItemsList that are neither a category nor an item become separators in
     * list order, but are dropped when flatCategories is set.
     */
    public static CatalogAdapter create(Context context, ApplicationConfiguration configuration, List catalogItemsList, BitmapTargetManager bitmapTargetManager, HelperEditorDragItem helperEditorDragItem, ItemManager itemManager, UserManager userManager, CatalogCategoryManager catalogCategoryManager, AdsManager adsManager, boolean flatCategories, boolean forSearch, OnItemClickListener listener) {
        final List<CatalogAdapterItem> list = new ArrayList<>();

        if (flatCategories) {
            createListFlatCategories(catalogItemsList, list);
        } else {
            createList(catalogItemsList, list);
        }

        final User user = userManager.getLoggedIn();

        return new CatalogAdapter(context, bitmapTargetManager, catalogCategoryManager, itemManager, adsManager, helperEditorDragItem, configuration.purchaseUnlocksItems() && !userManager.getIsPaidFromAnySource(user), userManager.getUserFreeModels(user), list.toArray(new CatalogAdapterItem[0]), flatCategories, forSearch, listener);
    }

    /**
     * Width is always the image-width dimension. Height uses the taller with-title dimension if at
     * least one item has a non-empty title, and the width dimension otherwise, so tiles in one
     * adapter share a single size.
     */
    private Point createCatalogItemViewSize(Resources resources) {
        boolean hasTitle = false;

        for (CatalogAdapterItem element : list) {
            if (element.item != null && element.item.metadata != null && element.item.metadata.title != null && !element.item.metadata.title.isEmpty()) {
                hasTitle = true;
                break;
            }
        }

        return new Point(((int) resources.getDimension(R.dimen.catalog_item_image_width)), ((int) resources.getDimension(hasTitle ? R.dimen.catalog_item_image_height_with_title : R.dimen.catalog_item_image_width)));
    }

    /**
     * Keeps the input order. CatalogAdapterItem.create turns null or any unknown object into a
     * separator.
     */
    private static void createList(List list, List<CatalogAdapterItem> result) {
        for (Object object : list) {
            result.add(CatalogAdapterItem.create(object));
        }
    }

    /**
     * Builds categories first, then items. For example, the input [item A, category X, item B]
     * becomes [X, separator, A, B]. With no categories, no separator is added and only items
     * remain.
     */
    private static void createListFlatCategories(List list, List<CatalogAdapterItem> result) {
        for (Object object : list) {
            if (object instanceof CatalogCategory) {
                result.add(CatalogAdapterItem.create(object));
            }
        }

        if (!result.isEmpty()) {
            result.add(CatalogAdapterItem.create(null));
        }

        for (Object object : list) {
            if (object instanceof CatalogItem) {
                result.add(CatalogAdapterItem.create(object));
            }
        }
    }

    /**
     * If any entry is an item, every category id in the list is added and the method returns.
     * Otherwise only categories that are the parent of another listed category are added.
     */
    private void loadCategoriesWithChildren() {
        for (CatalogAdapterItem item : list) {
            if (item.item != null) {
                for (CatalogAdapterItem element : list) {
                    if (element.category != null) {
                        categoriesWithChildren.add(element.category.getId());
                    }
                }

                return;
            }
        }

        // For example, with only categories 1 and 2, where 2 has parent 1, id 1 is added. Category
        // 1 is then bound without an icon, and category 2 is clickable. A parent with several
        // children is added once per child, which has no effect on contains.
        for (CatalogAdapterItem item : list) {
            if (item.category != null) {
                for (CatalogAdapterItem element : list) {
                    if (element.category != null && element.category != item.category && element.category.getId() == item.category.getParentId()) {
                        categoriesWithChildren.add(element.category.getId());
                        break;
                    }
                }
            }
        }
    }

    /**
     * iconLocked is the icon the tapped tile was bound with, or null when the tile is not locked.
     * That icon becomes the purchase statistics source, and the source stays null for unlocked
     * tiles and categories.
     */
    private void onItemClick(CatalogAdapterItem catalogAdapterItem, Drawable iconLocked, boolean title) {
        if (listener == null || catalogAdapterItem == null) {
            return;
        }

        StatisticsEventPurchase.Source source = null;

        // Compared by identity. When the gift icon is the same object as iconLocked, this first
        // branch always wins.
        if (iconLocked == this.iconLocked) {
            source = StatisticsEventPurchase.Source.locked_item;
        } else if (iconLocked == this.iconLockedGift) {
            source = StatisticsEventPurchase.Source.locked_item_gift;
        }

        listener.onItemClick(catalogAdapterItem, source, title);
    }

    @Override
    public int getItemCount() {
        return list.length;
    }

    @Override
    public int getItemViewType(int position) {
        final CatalogAdapterItem catalogAdapterItem = list[position];

        // A separator has neither a category nor an item. Any entry without a category is
        // otherwise an item tile.
        return catalogAdapterItem.isSeparator() ? VIEW_TYPE_SEPARATOR : catalogAdapterItem.category == null ? VIEW_TYPE_ITEM : VIEW_TYPE_CATEGORY;
    }

    /**
     * Items take one column and categories or separators take two. Positions past the end return
     * 0.
     */
    public int getSpanSize(int position) {
        if (position < list.length) {
            return getItemViewType(position) == VIEW_TYPE_ITEM ? 1 : 2;
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CatalogAdapterItem item = list[position];

        // A category row shows its icon and is clickable in flat mode, or when its id is not in
        // categoriesWithChildren.
        if (holder instanceof ViewHolderCategory) {
            ((ViewHolderCategory) holder).bind(bitmapTargetManager, catalogCategoryManager, item, flatCategories || !categoriesWithChildren.contains(item.category.getId()), flatCategories);
        } else if (holder instanceof ViewHolderItem) {
            // Counts the item tiles before this position, which is linear in the position. Tiles
            // preceded by 1, 3 or 5 items get the gift lock icon. For example, the second item
            // (count 1) gets the gift icon and the fifth (count 4) gets the plain one. Whether the
            // icon shows at all depends on the lock check in the holder.
            int count = 0;

            for (int i = 0; i < position; i++) {
                count += getItemViewType(i) == VIEW_TYPE_ITEM ? 1 : 0;
            }

            ((ViewHolderItem) holder).bind(bitmapTargetManager, itemManager, item, count % 2 == 1 && count <= 5 ? iconLockedGift : iconLocked);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_SEPARATOR) {
            return new ViewHolderSeparator(parent);
        } else if (viewType == VIEW_TYPE_CATEGORY) {
            return new ViewHolderCategory(parent, this);
        } else {
            // Reused for every item holder and handed to each bind as the initial image.
            if (placeholder == null) {
                placeholder = Placeholder.create(parent.getContext(), Placeholder.Type.Average);
            }

            return new ViewHolderItem(parent, this, helperEditorDragItem, placeholder, catalogItemViewSize, locksEnabled, freeModels);
        }
    }

    /**
     * Holds one item tile. It stays bound to one entry at a time, tracks the icon load for that
     * entry and decides between click and drag from touch events.
     */
    private static class ViewHolderItem extends RecyclerView.ViewHolder {
        private final CatalogItemView view;
        private final boolean locksEnabled;
        private final List<String> freeModels;
        private final Drawable placeholder;
        private final CatalogAdapter adapter;
        private final Point catalogItemViewSize;
        protected Drawable drawable;
        private Drawable iconLocked;
        private View.DragShadowBuilder dragShadowBuilder;
        private CatalogAdapterItem item;
        private boolean clickedOnLocked = false;
        private BitmapTarget target;
        private GestureDetector gestureDetector;

        private ViewHolderItem(View parent, CatalogAdapter adapter, HelperEditorDragItem helperEditorDragItem, Drawable placeholder, Point catalogItemViewSize, boolean locksEnabled, List<String> freeModels) {
            super(new CatalogItemView(parent.getContext()));

            this.view = (CatalogItemView) itemView;
            this.locksEnabled = locksEnabled;
            this.freeModels = freeModels;
            this.placeholder = placeholder;
            this.adapter = adapter;
            this.catalogItemViewSize = catalogItemViewSize;

            // The shadow has the tile size and is held at its center. It draws the holder's
            // current drawable stretched to the canvas clip bounds.
            dragShadowBuilder = new View.DragShadowBuilder() {

                @Override
                public void onProvideShadowMetrics(@NonNull Point outShadowSize, @NonNull Point outShadowTouchPoint) {
                    outShadowSize.set(ViewHolderItem.this.catalogItemViewSize.x, ViewHolderItem.this.catalogItemViewSize.y);
                    outShadowTouchPoint.set(outShadowSize.x / 2, outShadowSize.y / 2);
                }

                @Override
                public void onDrawShadow(@NonNull Canvas canvas) {
                    // Saves the bounds and restores them afterwards, because the same drawable is
                    // also shown in the tile and may be the shared placeholder.
                    final Rect oldBounds = new Rect(ViewHolderItem.this.drawable.getBounds());
                    ViewHolderItem.this.drawable.setBounds(canvas.getClipBounds());
                    ViewHolderItem.this.drawable.draw(canvas);
                    ViewHolderItem.this.drawable.setBounds(oldBounds);
                }
            };

            // Used only for unlocked tiles. onDown returning true is required for the detector to
            // receive the rest of the gesture.
            this.gestureDetector = new GestureDetector(this.view.getContext(), new GestureDetector.OnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    onClicked(e);
                    return true;
                }

                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public void onShowPress(MotionEvent e) {
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Only the drag is started, and no click is sent.
                    startDrag(helperEditorDragItem, adapter.forSearch);
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // Only horizontal movement starts a drag. Purely vertical scrolling returns
                    // false, so the RecyclerView can scroll.
                    return distanceX != 0 && startDrag(helperEditorDragItem, adapter.forSearch);
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return false;
                }
            });

            // Fixes the tile to the size computed for the whole adapter.
            this.view.setLayoutParams(new RecyclerView.LayoutParams(catalogItemViewSize.x, catalogItemViewSize.y));
            this.view.setOnTouchListener(this::handleTouch);
            this.view.setOnClickListener(this::handleClick);
        }

        /**
         * Locked tiles skip the gesture detector, so they can never be dragged. They consume DOWN
         * and report a click on UP, and CANCEL is consumed but leaves clickedOnLocked set. Any
         * other action returns false.
         */
        private boolean handleTouch(View view, MotionEvent event) {
            if (getIsLocked()) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    clickedOnLocked = true;
                    return true;
                }
                if (clickedOnLocked) {
                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        clickedOnLocked = false;
                        onClicked(event);
                        return true;
                    }
                }
                return false;
            } else {
                return gestureDetector.onTouchEvent(event);
            }
        }

        private void handleClick(View view) {
            onClicked(null);
        }

        /**
         * Computes the lock from the entry's data and the user's free models. It is used for drag
         * checks and for setting the view's locked state in bind.
         */
        private boolean getIsLocked(CatalogAdapterItem item) {
            return locksEnabled && !item.item.free && !freeModels.contains(item.item.id);
        }

        /**
         * Reads the state last set on the view by bind. Touch and click handling use this version.
         */
        private boolean getIsLocked() {
            return view.getLocked();
        }

        private void onClicked(MotionEvent event) {
            // Passes the bound lock icon only when the view is locked, so onItemClick can tell a
            // gift lock from a plain one. isEventOnTitle is also called with null when the click
            // comes from handleClick.
            adapter.onItemClick(item, getIsLocked() ? iconLocked : null, view.isEventOnTitle(event));
        }

        private void setImageDrawable(Drawable drawable) {
            if (drawable != null) {
                // Bounds are square, using the width for both sides, so the drag shadow does not
                // use the tile height when there is a title.
                drawable.setBounds(0, 0, catalogItemViewSize.x, catalogItemViewSize.x);
            }

            this.drawable = drawable;
        }

        /**
         * Returns true when this view is already being dragged, so repeated scroll callbacks do
         * not start a second drag. A new drag needs an unlocked entry and a view attached to a
         * window.
         */
        private boolean startDrag(HelperEditorDragItem helperEditorDragItem, boolean forSearch) {
            if (helperEditorDragItem.isDragging(view)) {
                return true;
            }

            if (!getIsLocked(item) && view.getWindowToken() != null) {
                helperEditorDragItem.startDrag(view, item.item, dragShadowBuilder, forSearch);
                return true;
            }

            return false;
        }

        public void bind(BitmapTargetManager bitmapTargetManager, ItemManager itemManager, CatalogAdapterItem item, Drawable iconLocked) {
            // Rebinding the same entry keeps the current icon load and image, and ignores a
            // different iconLocked.
            if (this.item == item) {
                return;
            }

            this.iconLocked = iconLocked;
            this.item = item;

            // Stops the previous entry's load from reaching this holder. target is null on the
            // first bind.
            bitmapTargetManager.unregister(target);

            view.setLocked(getIsLocked(item), iconLocked);
            // Shows the placeholder until the icon arrives, and also makes it the drawable used
            // for the drag shadow.
            view.setImageDrawable(this.drawable = placeholder);
            view.setTitle(item.item.metadata == null ? null : item.item.metadata.title);
            setImageDrawable(this.drawable);

            // The new target is stored so the next bind can unregister it.
            itemManager.getIcon(item.item, bitmapTargetManager.register(this.target = new BitmapTarget() {
                @Override
                public void onLoadSuccess(Bitmap bitmap) {
                    // Ignores a bitmap that arrives after the holder has been rebound to another
                    // entry.
                    if (ViewHolderItem.this.item == item) {
                        final Drawable drawable = new BitmapDrawable(view.getResources(), bitmap);

                        setImageDrawable(drawable);

                        view.setImageDrawable(drawable);
                    }
                }
            }));
        }
    }

    /**
     * Holds one full-width category row with the drawer-button height. The row is clickable only
     * when bind is told to show the icon.
     */
    private static class ViewHolderCategory extends RecyclerView.ViewHolder {
        private final CatalogCategoryView view;
        private final View.OnClickListener listener;
        private CatalogAdapterItem item = null;
        private BitmapTarget target = null;

        private ViewHolderCategory(@NonNull View parent, CatalogAdapter adapter) {
            super(new CatalogCategoryView(parent.getContext()));

            this.view = (CatalogCategoryView) itemView;
            this.view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) parent.getResources().getDimension(R.dimen.drawer_button_size)));

            // Created once per holder and attached or removed on each bind. It reads item at click
            // time, so it reports the entry currently bound.
            this.listener = view -> handleClick(adapter, view);
        }

        private void handleClick(CatalogAdapter adapter, View view) {
            adapter.onItemClick(item, null, false);
        }

        /**
         * Unregisters the previous icon target before loading the new one, so a recycled row does
         * not receive the old category's bitmap.
         */
        private void bind(BitmapTargetManager bitmapTargetManager, CatalogCategoryManager catalogCategoryManager, CatalogAdapterItem item, boolean showIcon, boolean wrapContent) {
            bitmapTargetManager.unregister(target);

            this.item = item;
            // The icon is requested when showIcon or wrapContent is true, and the target from
            // setCategory is kept for the next bind to unregister.
            this.target = bitmapTargetManager.register(view.setCategory(item.category, catalogCategoryManager, showIcon || wrapContent, wrapContent));

            // Without the icon the listener is removed and the row becomes non-clickable, so it
            // does not report taps.
            view.setOnClickListener(showIcon ? listener : null);
            view.setClickable(showIcon);
        }
    }

    /**
     * Holds a plain full-width bar in the tab background color, whose height comes from the
     * catalog_separator dimension.
     */
    private static class ViewHolderSeparator extends RecyclerView.ViewHolder {
        private ViewHolderSeparator(@NonNull View parent) {
            super(new View(parent.getContext()));

            itemView.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.background_tabs));
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getContext().getResources().getDimensionPixelSize(R.dimen.catalog_separator)));
        }
    }

    /**
     * Receives the tapped entry, the purchase source worked out from the lock icon (null when not
     * locked), and whether the tap landed on the title.
     */
    public interface OnItemClickListener {
        void onItemClick(CatalogAdapterItem catalogAdapterItem, StatisticsEventPurchase.Source source, boolean title);
    }

    /**
     * Holds at most one of category and item. When both are null, the entry is a separator.
     */
    public static class CatalogAdapterItem {
        public final CatalogCategory category;
        public final CatalogItem item;

        private CatalogAdapterItem(CatalogCategory category) {
            this.category = category;
            this.item = null;
        }

        private CatalogAdapterItem(CatalogItem item) {
            this.item = item;
            this.category = null;
        }

        /**
         * Leaves both fields null, which isSeparator treats as a separator.
         */
        private CatalogAdapterItem() {
            this((CatalogItem) null);
        }

        /**
         * A CatalogCategory gives a category entry and a CatalogItem gives an item entry. Null or
         * any other type gives a separator.
         */
        public static CatalogAdapterItem create(Object object) {
            if (object instanceof CatalogCategory) {
                return new CatalogAdapterItem(((CatalogCategory) object));
            } else {
                return object instanceof CatalogItem ? new CatalogAdapterItem((CatalogItem) object) : new CatalogAdapterItem();
            }
        }

        private boolean isSeparator() {
            return item == null && category == null;
        }
    }
}

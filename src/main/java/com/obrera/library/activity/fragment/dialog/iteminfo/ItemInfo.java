/*
 * Shows a dialog with a catalog item's icon, title and HTML description, and no Save button.
 * Launchers pass only the item's id as the Key.id argument; createContentView looks the item up
 * again through BuiltInDataManager when the view is built and dismisses the dialog when no item is
 * found. The icon loads asynchronously into a target registered with a BitmapTargetManager, which
 * onDestroyView destroys.
 */
package com.obrera.library.activity.fragment.dialog.iteminfo;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.Dialog;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.catalog.CatalogItem;
import com.obrera.library.model.manager.ImageManager;
import com.obrera.library.model.manager.ItemManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.services.Key;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.services.textspan.SpanUtils;
import com.obrera.library.services.utility.BundleBuilder;
import com.obrera.library.services.utility.BundleParser;

import javax.inject.Inject;

/**
 * The catalog's information on an item: icon, title and description.
 */
public class ItemInfo extends Dialog<Void> {

    /**
     * These fields are filled by component.inject in initialize; createContentView needs
     * itemManager and builtInDataManager already set.
     */
    @Inject
    protected ImageManager imageManager;
    @Inject
    protected ItemManager itemManager;
    @Inject
    protected BuiltInDataManager builtInDataManager;

    /**
     * Owns the icon's load target for the life of the view.
     */
    private final BitmapTargetManager bitmapTargetManager = new BitmapTargetManager();

    /**
     * Only the id travels, so the item is resolved from the catalog again at display time.
     */
    public static void show(DialogLauncher dialogLauncher, CatalogItem item) {
        dialogLauncher.create(ItemInfo.class).setArguments(new BundleBuilder().set(Key.id, item.id)).launch();
    }

    /**
     * For an item placed in a project: the catalog item it was made from, if the catalog has it.
     */
    public static void show(DialogLauncher dialogLauncher, BuiltInDataManager builtInDataManager, Item item) {
        // Nothing opens when hasInfo is false or the catalog has no item for the model id; the
        // cast to ItemNs is reached only after hasInfo returned true.
        if (builtInDataManager.hasInfo(item)) {
            final CatalogItem catalogItem = builtInDataManager.getCatalogItem(((ItemNs) item).getModelId());
            if (catalogItem != null) {
                show(dialogLauncher, catalogItem);
            }
        }
    }

    @Override
    protected void initialize(@NonNull ApplicationComponent component) {
        component.inject(this);
    }

    @Override
    protected View createContentView(@NonNull ViewGroup container, Bundle savedInstanceState) {
        // A missing argument gives a null id; when no item is found, the dialog closes and no
        // content view is returned.
        final CatalogItem item = builtInDataManager.getCatalogItem(new BundleParser(getArguments()).getString(Key.id, null));
        if (item == null) {
            dismiss();
            return null;
        }
        final View view = LayoutInflater.from(container.getContext()).inflate(R.layout.dialog_item_info, container, false);
        final ImageView image = view.findViewById(R.id.image);
        // Without metadata the id serves as the title; a missing description shows empty text
        // instead of parsing null.
        setTitle(item.metadata == null ? item.id : item.metadata.title, null, null);
        ((TextView) view.findViewById(R.id.description)).setText(item.metadata == null || item.metadata.description == null
                ? "" : SpanUtils.fromHtml(item.metadata.description));
        // The result is applied when the load finishes; a failed load clears the image rather than
        // leaving an earlier bitmap.
        itemManager.getIcon(item, bitmapTargetManager.register(new BitmapTarget() {
            @Override
            public void onLoadSuccess(Bitmap bitmap) {
                image.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(Throwable e) {
                image.setImageBitmap(null);
            }
        }));
        // The Save button belongs to the shared container, not the inflated view, so it is hidden
        // there.
        container.findViewById(R.id.button_save).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Releases the registered icon target before the view itself is torn down.
        bitmapTargetManager.destroy();
        super.onDestroyView();
    }
}

/*
 * Turns an item URI into a scene item by dispatching on the URI host. Primitives ("pr") get a
 * fresh uid and the default texture on every face. "room" and "ground" are handed to the built-in
 * data manager. Any other host is read as a catalog id: the catalog entry and its 2D model are
 * looked up, and an item subclass is chosen from the catalog's class name. The injected fields
 * must be set before any create method runs, since each path goes through them.
 */
package com.obrera.library.model.item.builder;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.obrera.library.model.LogRecord;
import com.obrera.library.model.Texture;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemDoor;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemLight;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemOpenClose;
import com.obrera.library.model.item.ItemPr;
import com.obrera.library.model.item.ItemWindow;
import com.obrera.library.model.item.ProviderUid;
import com.obrera.library.model.item.catalog.CatalogItem;
import com.obrera.library.model.item.model2d.Model2D;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ItemBuilder {

    private static final String DEFAULT_MATERIAL_PR = "wood_1";

    @Inject
    protected BuiltInDataManager builtInDataManager;
    @Inject
    protected LogRecordManager logRecordManager;

    @Inject
    public ItemBuilder() {
    }

    public static Uri createItemUri(CatalogItem item) {
        return Uri.parse("p5d://" + item.id);
    }

    /**
     * Returns null in three cases: no catalog entry, no 2D model, or an unknown class name. Only
     * the first two are logged, each under its own tag with the id.
     */
    private ItemNs createModel(String id, String uid) {

        CatalogItem catalogItem = builtInDataManager.getCatalogItem(id);

        if (catalogItem == null) {
            logRecordManager.saveAndPost(new LogRecord(
                "create_model_catalog", id,
                new Exception("Item null: " + id)
            ));
            return null;
        }

        Model2D model2D = builtInDataManager.getModel2D(catalogItem);

        if (model2D == null) {
            logRecordManager.saveAndPost(new LogRecord(
                "create_model_2d", id,
                new Exception("Model 2D null: " + id)
            ));
            return null;
        }

        String itemClass = builtInDataManager.getItemClassName(catalogItem);
        // A catalog item with no class name is built as the plain "Ns" kind.
        if (itemClass == null) itemClass = "Ns";

        final ItemNs item;
        switch (itemClass) {
            case "Ns":
                item = new ItemNs(uid, id, model2D);
                break;
            case "Window":
                item = new ItemWindow(uid, id, model2D);
                break;
            case "OpenClose":
                item = new ItemOpenClose(uid, id, model2D);
                break;
            case "Door":
                item = new ItemDoor(uid, id, model2D);
                break;
            case "Light":
                item = new ItemLight(uid, id, model2D);
                break;
            // Class names outside the five handled cases give no item and no log record.
            default:
                return null;
        }

        // Layout is read into a fresh ItemLayout, its Z position is set to the model's
        // overTheFloor height, and it is written back so the item starts at that elevation.
        ItemLayout layout = item.getLayout(new ItemLayout()).setPositionZ(model2D.overTheFloor);
        item.setLayout(layout);

        return item;
    }

    private ItemPr createPr(String uid) {
        ItemPr item = new ItemPr(uid);

        Texture texture = TextureManager.getInstance().get(DEFAULT_MATERIAL_PR);
        // All seven face keys share one texture instance, so a new primitive looks the same on
        // every side.
        String[] keys = {"top", "bottom", "left", "right", "front", "back", "all"};
        ItemMaterial[] materials = new ItemMaterial[keys.length];
        for (int i = 0; i < keys.length; i++) {
            materials[i] = new ItemMaterial(keys[i], texture);
        }
        item.setMaterials(materials);

        return item;
    }

    public Item createItemFromUri(Uri uri, ItemFloor on, @NonNull ProviderUid uidProvider) {
        switch (uri.getHost()) {
            case "pr":
                return createPr(uidProvider.createUid());
            case "room":
            case "ground":
                return builtInDataManager.createItem(ItemBuilder.getItemId(uri), on, uidProvider);
            default:
                return createModel(uri.toString().substring("p5d://".length()), uidProvider.createUid());
        }
    }

    /**
     * The scheme check ignores case, and any other scheme gives null. The prefix is then cut by a
     * fixed length of six characters.
     */
    public static String getItemId(Uri itemUri) {
        return "p5d".equalsIgnoreCase(itemUri.getScheme()) ? itemUri.toString().substring("p5d://".length()) : null;
    }
}

/*
 * Looks up catalog items and their parts in the database, always filtering by the catalog id that
 * HelperCatalog reports. getValue is the one query path, and the other methods read columns
 * through it. getCatalogItem and getModel2D keep their per-id results in two maps, misses included
 * as null, until clear() empties both. createItem is not cached. Conversion failures are logged
 * through LogRecordManager and end in a fallback value or null rather than an exception.
 */
package com.obrera.library.model.manager.builtin;

import android.database.Cursor;

import com.obrera.library.model.LogRecord;
import com.obrera.library.model.converter.json.from.ProviderModel2D;
import com.obrera.library.model.converter.json.from.ToCatalogItemMetadata;
import com.obrera.library.model.converter.json.from.ToItem;
import com.obrera.library.model.converter.json.from.ToItemAutodetect;
import com.obrera.library.model.converter.json.from.ToModel2D;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ProviderUid;
import com.obrera.library.model.item.builder.ItemCloner;
import com.obrera.library.model.item.catalog.CatalogItem;
import com.obrera.library.model.item.model2d.Model2D;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.services.utility.Formatter;

import dagger.Lazy;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONObject;

/**
 * Reads single catalog items from table catalogs_items: the item with its metadata (localised
 * title and description), its item class, its 2D model and, for rooms and grounds, the item JSON
 * that new items are made from.
 */
@Singleton
class HelperItem {

    private final Lazy<BuiltInDataManager> builtInDataManager;
    private final Lazy<ProviderModel2D> providerModel2D;
    private final Lazy<ToModel2D> toModel2D;
    private final Lazy<ToItemAutodetect> toItemAutodetect;
    private final Lazy<LogRecordManager> logRecordManager;
    private final Formatter formatter;
    private final HelperCatalog helperCatalog;
    private final Lazy<ToCatalogItemMetadata> toCatalogItemMetadata;

    /**
     * Keys are item ids. A null value records that the id was looked up and yielded nothing, which
     * is why reads test containsKey before get.
     */
    private final Map<String, CatalogItem> items = new HashMap<>();
    private final Map<String, Model2D> models2D = new HashMap<>();

    @Inject
    HelperItem(Lazy<BuiltInDataManager> builtInDataManager, Lazy<ProviderModel2D> providerModel2D, Lazy<ToModel2D> toModel2D,
               Lazy<ToItemAutodetect> toItemAutodetect, Lazy<LogRecordManager> logRecordManager, Formatter formatter,
               HelperCatalog helperCatalog, Lazy<ToCatalogItemMetadata> toCatalogItemMetadata) {
        this.builtInDataManager = builtInDataManager;
        this.providerModel2D = providerModel2D;
        this.toModel2D = toModel2D;
        this.toItemAutodetect = toItemAutodetect;
        this.logRecordManager = logRecordManager;
        this.formatter = formatter;
        this.helperCatalog = helperCatalog;
        this.toCatalogItemMetadata = toCatalogItemMetadata;
    }

    /**
     * Reads one column of the item's row; null for an item not in this catalog.
     */
    String getValue(String id, String column) {
        // Try-with-resources closes the connection handle on every path, including the early
        // return when there is no connection.
        try (ConnectionHandle handle = builtInDataManager.get().getConnection()) {
            if (handle.get() == null) return null;
            try (Cursor cursor = handle.get().query(BuiltInDataManager.Table.catalogs_items.name(), new String[]{column},
                    "id = ? AND catalog_id = ?", new String[]{id, String.valueOf(helperCatalog.getCatalogId())}, null, null, null)) {
                // The projection holds only the requested column, so index 0 is that column; a SQL
                // NULL value also comes back as null.
                return cursor.moveToNext() ? cursor.getString(0) : null;
            }
        }
    }

    /**
     * The catalog item with its metadata; null for an id not in this catalog.
     */
    CatalogItem getCatalogItem(String id) {
        if (id == null) return null;
        synchronized (items) {
            // The lock covers only the map access. Loading happens outside it, so two threads may
            // load the same id, and the later put replaces the earlier one.
            if (items.containsKey(id)) return items.get(id);
        }

        // The listed item supplies the id, free flag and category; when HelperCatalog has no such
        // item, a null is cached for the id.
        final CatalogItem listed = helperCatalog.getCatalogItem(id);
        CatalogItem item = null;
        if (listed != null) {
            try {
                final JSONObject metadata = new JSONObject();
                final BuiltInDataManager manager = builtInDataManager.get();
                // Title and description cost one query each, with each column name chosen for the
                // current language.
                metadata.put("title", getValue(id, manager.languageManager.getColumnName("title", manager.application)));
                metadata.put("description", getValue(id, manager.languageManager.getColumnName("description", manager.application)));
                item = new CatalogItem(listed.id, listed.free, listed.categoryId, toCatalogItemMetadata.get().convert(metadata), null);
            } catch (Exception e) {
                // On any failure the item stays usable: the listed item, without the extra
                // metadata, is cached instead.
                logRecordManager.get().saveAndPost(new LogRecord("catalog_item_metadata", id, e));
                item = listed;
            }
        }

        synchronized (items) {
            items.put(id, item);
        }
        return item;
    }

    /**
     * The two maps have separate locks, so another thread may briefly see one map cleared and the
     * other not yet cleared.
     */
    void clear() {
        synchronized (items) {
            items.clear();
        }
        synchronized (models2D) {
            models2D.clear();
        }
    }

    String getItemClassName(CatalogItem item) {
        // Not cached: each call queries the class column again.
        return item == null ? null : getValue(item.id, "class");
    }

    Model2D getModel2D(CatalogItem item) {
        if (item == null) return null;
        synchronized (models2D) {
            if (models2D.containsKey(item.id)) return models2D.get(item.id);
        }

        Model2D model2D = null;
        final String json = getValue(item.id, "model2d");
        // A missing row or a null model2d column gives null without a log record; only a failed
        // parse or conversion is logged.
        if (json != null) {
            try {
                model2D = toModel2D.get().convert(new JSONObject(json));
            } catch (Exception e) {
                logRecordManager.get().saveAndPost(new LogRecord("catalog_item_model2d", item.id, e));
            }
        }

        synchronized (models2D) {
            // A failed conversion is cached as null too, so the error is logged once per id until
            // clear().
            models2D.put(item.id, model2D);
        }
        return model2D;
    }

    /**
     * A new room or ground for the floor, made from the item JSON of the catalog item, with a new
     * uid.
     */
    Item createItem(String id, ItemFloor on, ProviderUid uidProvider) {
        final String json = getValue(id, "data");
        // An id without a data value gives null without a log record.
        if (json == null) return null;
        try {
            // The catalog data names no uids: the copy gets new ones for the item, its walls and points.
            return ItemCloner.clone(toItemAutodetect.get().convert(new ToItem.Data(new JSONObject(json), on)), on, uidProvider);
        } catch (Exception e) {
            logRecordManager.get().saveAndPost(new LogRecord("catalog_item_create", id, e));
            return null;
        }
    }
}

/*
 * Lazily loads, for the catalog id taken from the configuration, the built-in database's catalog
 * items, room type ids and languages into the HelperCatalogData object returned by helperCache,
 * and answers lookups from it. Each load method takes the shared lock, checks whether its part is
 * still null, and queries only then, so later calls reuse the cached part while helperCache
 * returns the same object. The accessors call a load method themselves, so callers need no call
 * order. If the connection handle yields no database, items and room types are cached as empty,
 * while languages stay null and are queried again on the next call.
 */
package com.obrera.library.model.manager.builtin;

import android.database.Cursor;
import android.util.LongSparseArray;

import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.Language;
import com.obrera.library.model.item.catalog.CatalogItem;
import com.obrera.library.model.manager.LanguageManager;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
@SuppressWarnings("WeakerAccess")
class HelperCatalog {

	/**
	 * Read once in the constructor; it filters both the items query and the room type query.
	 */
	private final int catalogId;
	/**
	 * One lock covers all three load methods and loadCatalogCategoryData, so only one thread at a
	 * time fills fields of the shared data object.
	 */
	private final Object lock = new Object();

	@Inject
    protected Lazy<BuiltInDataManager> builtInDataManager;
	@Inject
	protected Lazy<LanguageManager> languageManager;
	@Inject
	protected Lazy<Application> application;
	@Inject
	protected HelperCache helperCache;

	/**
	 * Only builtInDataManager comes through the constructor; the other Lazy fields and helperCache
	 * are set by field injection after construction, so the constructor must not use them.
	 */
	@Inject
	HelperCatalog(Lazy<BuiltInDataManager> builtInDataManager, ApplicationConfiguration applicationConfiguration) {
		this.catalogId = applicationConfiguration.getCatalogId();
		this.builtInDataManager = builtInDataManager;
	}

	private HelperCatalogData loadItems() {
		synchronized (lock){
			final HelperCatalogData data = helperCache.getCatalogData();

			if (data.items == null) {

				try (ConnectionHandle builtInDatabase = builtInDataManager.get().getConnection()){

					final Map<String, CatalogItem> items = new HashMap<>();
					final Map<String, Integer> itemsOrder;
					final LongSparseArray<List<String>> categoriesItemIdsTmp = new LongSparseArray<>();
					final LongSparseArray<String[]> categoriesItemIds;

					// The order and category maps are attached before querying, while items is
					// assigned last, so a non-null items field means a finished build; if the
					// query throws, items stays null and the next call rebuilds all maps.
					data.itemsOrder = new HashMap<>();
					itemsOrder = data.itemsOrder;
					data.itemsCategories = new HashMap<>();

					if(builtInDatabase.get() != null){

						// Columns are read by position: 0 is the id, 1 is free, stored as an
						// integer where only 1 means true, and 2 is the category id.
						try (Cursor cursor = builtInDatabase.get().query(BuiltInDataManager.Table.catalogs_items.name(), new String[]{"id", "free", "category_id"}, "catalog_id = ?", new String[]{String.valueOf(catalogId)}, null, null, null)) {
							while (cursor.moveToNext()) {
								final CatalogItem item = new CatalogItem(
										cursor.getString(0), cursor.getInt(1) == 1, cursor.getLong(2), null, null
								);

								items.put(item.id, item);

								// Groups item ids per category in cursor order, creating the list
								// the first time a category id is seen.
								if (categoriesItemIdsTmp.indexOfKey(item.categoryId) < 0) {
									categoriesItemIdsTmp.put(item.categoryId, new LinkedList<String>());
								}

								categoriesItemIdsTmp.get(item.categoryId).add(item.id);
								data.itemsCategories.put(item.id, item.categoryId);
								// Each item gets its cursor position as its sort index; for rows
								// a, b, c this stores a=0, b=1, c=2.
								itemsOrder.put(item.id, itemsOrder.size());
							}
						}
					}

					// The per-category lists become arrays once here, so getCategoryItemIds hands
					// out arrays without further copying.
					categoriesItemIds = data.categoryItemIds = new LongSparseArray<>();

					for (int i = 0; i < categoriesItemIdsTmp.size(); i++) {
						final Long categoryId = categoriesItemIdsTmp.keyAt(i);
						categoriesItemIds.put(categoryId, categoriesItemIdsTmp.get(categoryId).toArray(new String[0]));
					}

					data.items = items;
				}
			}

			return data;
		}
	}

	private HelperCatalogData loadRoomTypes() {
		synchronized (lock){
			HelperCatalogData data = helperCache.getCatalogData();
			if (data.roomTypeIds != null) {
				return data;
			}
			try (ConnectionHandle connectionHandle = builtInDataManager.get().getConnection()){
				List<Integer> roomTypeIds = new ArrayList<>();
				if(connectionHandle.get() != null){
					// With no database the empty list is still cached, so the query is not
					// retried.
					try(Cursor cursor = connectionHandle.get().query(BuiltInDataManager.Table.catalogs_room_types.name(), new String[]{"id"}, "catalog_id = ?", new String[]{String.valueOf(catalogId)}, null, null, null)){
						while (cursor.moveToNext()) {
							roomTypeIds.add(cursor.getInt(0));
						}
					}
				}
				data.roomTypeIds = roomTypeIds;
			}
			return data;
		}
	}

	private HelperCatalogData loadLanguages() {
		synchronized (lock){
			final HelperCatalogData data = helperCache.getCatalogData();

			if (data.languages == null) {
				try (ConnectionHandle connectionHandle = builtInDataManager.get().getConnection()){
					if(connectionHandle.get() != null) {
						// Columns are found by name, and the array is sized from the row count
						// before reading.
						try (Cursor cursor = connectionHandle.get().query(BuiltInDataManager.Table.languages.name(), null, null, null, null, null, null)) {
							data.languages = new Language[cursor.getCount()];
							int i = 0;
							while (cursor.moveToNext()) {
								data.languages[i++] = new Language(
										cursor.getInt(cursor.getColumnIndex("language_id")),
										cursor.getString(cursor.getColumnIndex("id")),
										cursor.getString(cursor.getColumnIndex("title"))
								);
							}
						} catch (Throwable e){
							// reading failed: fall back to an empty list
							data.languages = new Language[0];
						}
					}
				}
			}

			return data;
		}
	}

	private Collection<String> getCatalogItemIdCollection(){
		return loadItems().items.keySet();
	}

	int getCatalogId(){
		return catalogId;
	}

	CatalogItem getCatalogItem(String itemId){
		return loadItems().items.get(itemId);
	}

	Long getCatalogItemCategoryId(String itemId){
		final Map<String, Long> itemsCategories = loadItems().itemsCategories;

		// Returns null for an id that is not in this catalog.
		return itemsCategories.containsKey(itemId) ? itemsCategories.get(itemId) : null;
	}

	String[] getCatalogItemIds(){
		return getCatalogItemIdCollection().toArray(new String[0]);
	}

	List<Integer> getCatalogRoomTypeIds(){
		final List<Integer> source = loadRoomTypes().roomTypeIds;

		// The cached list itself is returned, so changes made by a caller are seen by later
		// callers.
		return source == null ? new ArrayList<Integer>() : source;
	}

	/**
	 * Each category id is a decimal string parsed with Long.valueOf, so a non-numeric entry
	 * throws; ids are appended to itemIds in category order, and categories without items are
	 * skipped.
	 */
	void getCategoriesItemIds(List<String> categoryIds, List<String> itemIds){
		String[] categoryItemIds;

		for(String categoryId : categoryIds){
			categoryItemIds = getCategoryItemIds(Long.valueOf(categoryId));

			if(categoryItemIds == null || categoryItemIds.length <= 0){
				continue;
			}

			Collections.addAll(itemIds, categoryItemIds);
		}
	}

	String[] getCategoryItemIds(long categoryId){
		// Returns null for a category that has no items in this catalog.
		return loadItems().categoryItemIds.get(categoryId);
	}

	/**
	 * Linear search by exact name; null when languages were never loaded or nothing matches.
	 */
	Language getLanguage(String name){
		final Language[] languages = loadLanguages().languages;

		if(languages == null){
			return null;
		}

		for(Language language : languages){
			if(language.getName().equals(name)){
				return language;
			}
		}

		return null;
	}

	/**
	 * The category data is built once by the given helperCategory under the shared lock and cached
	 * in the catalog data.
	 */
	HelperCategory.Data loadCatalogCategoryData(HelperCategory helperCategory){
		synchronized (lock){
			final HelperCatalogData catalogData = helperCache.getCatalogData();

			if(catalogData.categoryData == null){
				catalogData.categoryData = helperCategory.createCatalogCategoryData();
			}

			return catalogData.categoryData;
		}
	}

	void sortItems(List<CatalogItem> items){
		final Map<String, Integer> itemsOrder = loadItems().itemsOrder;

		// Sorts by cursor position, putting items unknown to the catalog last; with a=0, b=1 and
		// unknown x, the list x, b, a becomes a, b, x, and unknown items keep their relative order
		// because the sort is stable.
		Collections.sort(items,  (CatalogItem o1, CatalogItem o2) -> {
            final Integer index1 = itemsOrder.get(o1.id);
            final Integer index2 = itemsOrder.get(o2.id);

            if(index1 == null || index2 == null){
                return index1 != null && index2 == null ? -1 :
                        index1 == null && index2 == null ? 0 :
                        1;
            }

            return index1 - index2;
        });
	}

	/**
	 * Filters the given list in place, removing ids not in the catalog, and returns that same
	 * list, so it must be modifiable.
	 */
	List<String> getCatalogItemIds(List<String> ids){
		final Collection<String> catalogIds = getCatalogItemIdCollection();
		final Iterator<String> iterator = ids.iterator();

		while (iterator.hasNext()){
			if(!catalogIds.contains(iterator.next())){
				iterator.remove();
			}
		}

		return ids;
	}

	/**
	 * A null field means that part has not been loaded yet.
	 */
	static class HelperCatalogData{
		private Map<String, CatalogItem> items = null;
		private Map<String, Long> itemsCategories = null;
		private Map<String, Integer> itemsOrder = null;
		private LongSparseArray<String[]> categoryItemIds = null;
		private HelperCategory.Data categoryData = null;
		private List<Integer> roomTypeIds = null;
		private Language[] languages = null;
	}
}

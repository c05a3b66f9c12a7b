/*
 * Loads the icon of a catalog item from the packaged assets. Each overload narrows a CatalogItem
 * or an item id down to an asset path and passes it to ImageManager.getFromAsset with a square
 * size.
 */
package com.obrera.library.model.manager;

import com.obrera.library.model.item.catalog.CatalogItem;
import com.obrera.library.services.bitmaploader.BitmapLoader;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Icons of catalog items, shipped in the assets as "catalog/items/&lt;item id&gt;.png".
 */
@Singleton
public class ItemManager implements Manager {

    private static final String ICONS = "catalog/items/";

    private final ImageManager imageManager;
    private final UserManager userManager;

    @Inject
    public ItemManager(ImageManager imageManager, UserManager userManager) {
        this.imageManager = imageManager;
        this.userManager = userManager;
    }

    public BitmapLoader.LoadInfo getIcon(CatalogItem item, BitmapTarget target) {
        return getIcon(item.id, target);
    }

    public BitmapLoader.LoadInfo getIcon(String itemId, BitmapTarget target) {
        return getIcon(itemId, target, 0);
    }

    public BitmapLoader.LoadInfo getIcon(String itemId, BitmapTarget target, int size) {
        // Example: item id chair gives catalog/items/chair.png. The one size is used as both width
        // and height, and the two-argument form passes 0.
        return imageManager.getFromAsset(ICONS + itemId + ".png", size, size, target);
    }
}

package com.obrera.library.model.manager;

import com.obrera.library.model.CatalogCategory;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.services.bitmaploader.BitmapLoader;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The category tree of the catalog as the catalog view shows it. A category without subcategories
 * lists its items; a top category lists its subcategories with their items, or, when those have
 * subcategories too, its subcategories followed by theirs; a deeper category lists its
 * subcategories to open.
 */
@Singleton
public class CatalogCategoryManager implements Manager {

    public enum CategoryLayout {
        Items, Categories, CategoriesAndItems, CategoriesAndSubcategories
    }

    private static final String ICONS = "catalog/categories/";

    private final BuiltInDataManager builtInDataManager;
    private final ImageManager imageManager;

    @Inject
    public CatalogCategoryManager(BuiltInDataManager builtInDataManager, ImageManager imageManager) {
        this.builtInDataManager = builtInDataManager;
        this.imageManager = imageManager;
    }

    public CatalogCategory getCategory(long id) {
        return builtInDataManager.getCategory(id);
    }

    /**
     * The subcategories, or the top categories for null.
     */
    public List<CatalogCategory> getChildren(CatalogCategory category) {
        return builtInDataManager.getCategoryChildren(category);
    }

    public BitmapLoader.LoadInfo getIcon(int icon, BitmapTarget target) {
        return imageManager.getFromAsset(ICONS + icon + ".png", 0, 0, target);
    }

    private boolean isRoot(CatalogCategory category) {
        return category.getParentId() <= 0;
    }

    private boolean hasSubcategories(CatalogCategory category) {
        return !getChildren(category).isEmpty();
    }

    public CategoryLayout getLayout(CatalogCategory category) {
        if (!hasSubcategories(category)) return CategoryLayout.Items;
        if (!isRoot(category)) return CategoryLayout.Categories;
        return isRootCategoryWithSubcategories(category) ? CategoryLayout.CategoriesAndSubcategories : CategoryLayout.CategoriesAndItems;
    }

    /**
     * The ancestor of the category at the given depth (0 = top category); the category itself when
     * it is at that depth, null when it is above it.
     */
    public CatalogCategory getParent(CatalogCategory category, int depth) {
        if (category == null) return null;
        final java.util.LinkedList<CatalogCategory> path = new java.util.LinkedList<>();
        for (CatalogCategory current = category; current != null; current = isRoot(current) ? null : getCategory(current.getParentId())) {
            path.addFirst(current);
        }
        return depth < path.size() ? path.get(depth) : null;
    }

    /**
     * Whether the top category of this category shows its subcategories' subcategories, that is
     * whether one of its subcategories has subcategories.
     */
    public boolean isRootCategoryWithSubcategories(CatalogCategory category) {
        final CatalogCategory root = getParent(category, 0);
        if (root == null) return false;
        for (CatalogCategory child : getChildren(root)) {
            if (hasSubcategories(child)) return true;
        }
        return false;
    }

    /**
     * The category one level up in the catalog view: none for a top category; for a category shown
     * inside its top category's page, that top category.
     */
    public CatalogCategory getParentForCatalogView(CatalogCategory category) {
        if (category == null || isRoot(category)) return null;
        final CatalogCategory parent = getCategory(category.getParentId());
        if (parent == null) return null;
        if (isRootCategoryWithSubcategories(category)) return getParent(category, 0);
        return parent;
    }
}

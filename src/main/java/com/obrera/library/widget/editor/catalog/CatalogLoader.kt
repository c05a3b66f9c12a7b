/*
 * Builds the lists a catalog view shows for one category or for a search result, taking child
 * categories and items from the built-in data manager. The caller sets the shared flag for3D, and
 * every load reads it: it goes into each item query and, when true, hides one category that the
 * data manager resolves from a fixed key. Results mix CatalogCategory and CatalogItem entries in
 * one List<Any>, and the category manager's layout chooses their shape. loadActive maps a hidden
 * category to its parent.
 */
package com.obrera.library.widget.editor.catalog

import com.obrera.library.model.CatalogCategory
import com.obrera.library.model.item.catalog.CatalogItem
import com.obrera.library.model.manager.CatalogCategoryManager
import com.obrera.library.model.manager.UserManager
import com.obrera.library.model.manager.builtin.BuiltInDataManager
import com.obrera.library.model.manager.builtin.ItemListQuery
import com.obrera.library.services.search.SearchResults
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CatalogLoader @Inject constructor(
    private val builtInDataManager: BuiltInDataManager,
    private val userManager: UserManager,
    private val catalogCategoryManager: CatalogCategoryManager
) {
    /**
     * Read at each load and never cached, so a change takes effect on the next call.
     */
    var for3D: Boolean = false

    /**
     * Built fresh for each load from the logged-in user: the second argument is true when the user
     * is not paid from any source, and the user's free models are passed along.
     */
    private fun createQuery(): ItemListQuery {
        val user = userManager.loggedIn
        return ItemListQuery(
            for3D,
            !userManager.getIsPaidFromAnySource(user),
            userManager.getUserFreeModels(user)
        )
    }

    /**
     * Recomputed on every access; it is empty when for3D is false or when the lookup yields null,
     * because listOfNotNull drops the null.
     */
    private val hiddenCategories: List<Long>
        get() = listOfNotNull(if (for3D) {
            builtInDataManager.getItemCategoryId("ground/0")
        } else {
            null
        })

    private fun loadCategories(category: CatalogCategory): List<CatalogCategory> {
        // The local copy makes the getter's lookup run once, not once per child.
        val hiddenCategories = hiddenCategories
        return builtInDataManager
            .getCategoryChildren(category)
            .filterNot {
                hiddenCategories.contains(it.id)
            }
    }

    /**
     * Each child is followed by its items, and children with no items are dropped, so children A
     * (items a1, a2) and B (no items) give [A, a1, a2].
     */
    private fun loadCategoriesWithItems(category: CatalogCategory): List<Any> {
        return loadCategories(category)
            .flatMap {
                val items = loadItems(it)
                if (items.isEmpty()) {
                    items
                } else {
                    listOf(it) + items
                }
            }
    }

    /**
     * Expands only two levels: each visible child, then its own visible children, with no deeper
     * recursion.
     */
    private fun loadCategoriesWithSubcategories(parent: CatalogCategory): List<CatalogCategory> {
        return loadCategories(parent)
            .flatMap { category ->
                listOf(category) + loadCategories(category)
            }
    }

    private fun loadItems(category: CatalogCategory): List<CatalogItem> {
        return builtInDataManager.getCatalogItems(category, createQuery())
    }

    fun loadForCategoryLayout(category: CatalogCategory): List<Any> {
        when (catalogCategoryManager.getLayout(category)) {
            CatalogCategoryManager.CategoryLayout.Items ->
                return loadItems(category)
            CatalogCategoryManager.CategoryLayout.Categories ->
                return loadCategories(category)
            CatalogCategoryManager.CategoryLayout.CategoriesAndItems ->
                return loadCategoriesWithItems(category)
            CatalogCategoryManager.CategoryLayout.CategoriesAndSubcategories ->
                return loadCategoriesWithSubcategories(category)
            else -> {}
        }
        // Reached only when the layout matched none of the four branches.
        throw RuntimeException("Invalid category layout, for category: " + category.id)
    }

    /**
     * Categories come first, then items, each in the order the data manager returns.
     */
    fun loadSearchResults(results: SearchResults): List<Any> {
        return mutableListOf<Any>().apply {
            builtInDataManager.getCatalogCategories(results.categories).forEach(::add)
            builtInDataManager.getCatalogItems(results.items, createQuery()).forEach(::add)
        }
    }

    fun loadActive(category: CatalogCategory): CatalogCategory {
        // A top-level category, with parentId 0 or less, is returned unchanged even when it is
        // hidden.
        return if (category.parentId > 0 && hiddenCategories.contains(category.id)) {
            builtInDataManager.getCategory(category.parentId)
        } else category
    }
}

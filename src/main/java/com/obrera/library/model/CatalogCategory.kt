/*
 * Holds one catalog category's title, icon, id and parent id, with a null path stored as an empty
 * string.
 */
package com.obrera.library.model

class CatalogCategory(
        val title: String,
        path: String?,
        val icon: Int,
        val id: Long,
        val parentId: Long) {

    val path = path ?: ""
}

package com.obrera.library.model

import android.content.Context
import androidx.annotation.StringRes

/**
 * A group of textures offered in the texture chooser: one of the built-in catalog's groups (id and
 * localised title from the item database) or one of the user's own collections (negative id, title
 * from the resources).
 */
class TextureGroup(val id: Long, private val title: String?, @param:StringRes private val titleRes: Int = 0) {

    fun getTitle(context: Context): String {
        return title ?: context.getString(titleRes)
    }
}

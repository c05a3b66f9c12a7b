/*
 * Keeps a string resource id as the title and resolves it to text through a Context when asked.
 */
package com.obrera.library.model

import android.content.Context

import androidx.annotation.StringRes

class ColorGroup(@param:StringRes private val title: Int) {

    fun getTitle(context: Context): String {
        return context.getString(title)
    }
}

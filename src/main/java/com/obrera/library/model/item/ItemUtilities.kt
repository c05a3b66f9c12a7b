/*
 * Builds display titles for items from string resources, and a title with an id list rendered as
 * HTML spans.
 */
package com.obrera.library.model.item

import android.content.Context

import com.obrera.library.R
import com.obrera.library.services.textspan.SpanUtils

object ItemUtilities {

    fun getTitle(context: Context?, item: Item?): String {
        if (context == null)
            return "?"
        if (item == null)
            return context.getString(R.string.unknown)

        // ItemNs is checked before the resource lookup, so it gets its model id, such as "#17",
        // instead of a localised name.
        if (item is ItemNs)
            return "#" + item.modelId

        return context.getString(when (item) {
            is ItemGround -> {
                // ItemRoom is matched only inside the ItemGround branch. Any other ground item is
                // titled as a path or lawn.
                when (item) {
                    is ItemRoom -> R.string.room
                    else -> R.string.path_or_lawn
                }
            }

            is ItemWall -> {
                when (item) {
                    is ItemRuler -> R.string.ruler
                    else -> R.string.wall
                }
            }

            is ItemPr -> R.string.box
            is ItemPoint -> R.string.point

            else -> R.string.unknown
        })
    }


    fun getTitleWithIds(context: Context, vararg items: Item): CharSequence? {
        if (items.isEmpty()) {
            return null
        }
        val itemTitle = getTitle(context, items[0])
        // Only the first item gives the title, and null uids are skipped, so walls "a" and "b"
        // give the wall title followed by "(a, b)" in small text.
        val ids = items.mapNotNull { it.uid }.joinToString(", ")
        val html = "%1\$s <small>(%2\$s)</small>".format(itemTitle, ids)
        return SpanUtils.fromHtml(html)
    }

}

/*
 * Builds a flat list of material items, padding with empty items so that counts stay even.
 */
package com.obrera.library.widget.editor.popup.properties.adapter

import java.util.ArrayList

class MaterialListBuilder<S> {
    private val list = ArrayList<MaterialListItem<S>>()
    fun build() = list

    fun add(title: String, sources: Array<S>) = apply {
        for (i in sources.indices) {
            // The first source carries the title, the second an empty string, and the rest null.
            val t = when (i) {
                0 -> title
                1 -> ""
                else -> null
            }
            list.add(MaterialListItem(sources[i], t))
        }
        // Padding checks the whole list: three sources on an empty list give four items, the last
        // with a null title.
        if (list.size % 2 == 1) list.add(MaterialListItem(null, if (sources.size == 1) "" else null))
    }

    fun add(sources: Array<S>) = apply {
        for (s in sources) list.add(MaterialListItem(s, null))
        if (sources.size % 2 != 0) list.add(MaterialListItem(null, null))
    }

    fun add(titles: Array<String>, sources: Array<S>) = apply {
        for (i in sources.indices) list.add(MaterialListItem(sources[i], titles[i]))
    }

    fun add(source: S) = apply {
        list.add(MaterialListItem(source, null))
    }

}

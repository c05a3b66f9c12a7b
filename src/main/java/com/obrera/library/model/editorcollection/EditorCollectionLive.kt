/*
 * Wraps an EditorCollection as LiveData and reloads the whole list from storage after each add or
 * remove, so observers see the stored order. toggle removes a value found in the current list and
 * adds it otherwise, matching by T's equals.
 */
package com.obrera.library.model.editorcollection

import androidx.lifecycle.MutableLiveData

class EditorCollectionLive<T>(private val collection: EditorCollection<T>): MutableLiveData<List<T>>() {

    init {

        reset()
    }

    private fun reset() {

        value = collection.get()
    }

    fun add(value: T) {

        collection.add(value)

        reset()
    }

    fun remove(value: T) {

        collection.remove(value)

        reset()
    }

    fun toggle(value: T) {

        if (this.value?.contains(value) == true)
            remove(value)
        else
            add(value)
    }
}

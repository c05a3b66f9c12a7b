package com.obrera.library.widget.editor.helper

import com.obrera.library.model.item.ItemProject
import com.obrera.library.model.item.ProviderUid

/**
 * Gives a clone and its children new uids that are free in the project they are added to.
 */
class CloneItemCallback(private val itemProject: ItemProject) : ProviderUid {
    override fun createUid(): String = itemProject.nextFreeUid
}

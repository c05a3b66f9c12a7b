/*
 * Serves recently used colours and project colours to the editor as named groups. Each ColorGroup
 * constant maps to its own EditorCollection: last-used colours are stored per logged-in user, and
 * project colours come from the given project. addUsed records a colour in the last-used group,
 * and getGroupsWithColors reads both groups in one pass.
 */
package com.obrera.library.model.manager

import android.util.Pair

import com.obrera.library.R
import com.obrera.library.model.Color
import com.obrera.library.model.ColorGroup
import com.obrera.library.model.editorcollection.EditorCollection
import com.obrera.library.model.item.ItemProject
import com.obrera.library.services.rx.RxUtils

import javax.inject.Inject
import javax.inject.Singleton

import rx.Observable

@Singleton
class ColorManager @Inject constructor(private val userManager: UserManager) : Manager {

    private fun getEditorCollection(model: ColorGroup, data: ItemProject?): EditorCollection<Color> {
        if (model == GROUP_USED_IN_PROJECT)
            return EditorCollection.usedInProjectColors(data)
        if (model == GROUP_USED_LAST)
            return EditorCollection.usedLastColors(userManager.loggedInId)
        // Only the two groups in the companion object are mapped, and any other ColorGroup throws.
        throw RuntimeException("Unknown color group")
    }

    fun addUsed(color: Color) {
        getEditorCollection(GROUP_USED_LAST, null).add(color)
    }

    fun getGroupsWithColors(itemProject: ItemProject): Observable<List<Pair<ColorGroup, List<Color>>>> {
        return RxUtils.background<List<Pair<ColorGroup, List<Color>>>> { subscriber ->
            val data = groups.map { Pair(it, getEditorCollection(it, itemProject).get()) }
            subscriber.onNext(data)
            subscriber.onCompleted()
        }
    }

    companion object {
        val GROUP_USED_LAST = ColorGroup(R.string.used_last)
        val GROUP_USED_IN_PROJECT = ColorGroup(R.string.used_in_project)

        val groups = arrayOf(GROUP_USED_LAST, GROUP_USED_IN_PROJECT)
    }
}

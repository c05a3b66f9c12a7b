package com.obrera.library.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.obrera.library.activity.fragment.FragmentController
import com.obrera.library.services.utility.TextValue

/**
 * One row of a main menu group: icon, title, optional subtitle, and what a click does (the screen
 * of fragmentClass, else the action of type). A row that is not clickable is shown disabled.
 */
class Menu(
        @JvmField val fragmentClass: Class<out FragmentController>?,
        @DrawableRes val icon: Int,
        @StringRes val title: Int,
        val subTitle: TextValue?,
        val type: MenuType?,
        val clickable: Boolean) {

    enum class MenuType { USER_CATALOG, USER_SNAPSHOTS, USER_TEXTURES }
}

/*
 * Describes one menu group: an icon, an optional title resource, child Menu entries, an optional
 * FragmentController class to open, and whether the group is clickable.
 */
package com.obrera.library.model

import androidx.annotation.StringRes

import com.obrera.library.activity.fragment.FragmentController

data class MenuGroup(
        val icon: Int,
        @StringRes val title: Int?,
        val children: List<Menu>,
        @JvmField val fragmentClass: Class<out FragmentController>? = null,
        val isClickable: Boolean
)

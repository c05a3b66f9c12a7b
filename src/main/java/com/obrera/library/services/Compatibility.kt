package com.obrera.library.services

import android.content.Context

import androidx.appcompat.widget.SwitchCompat

/**
 * Widgets built in their compatibility form, so they look the same on every Android version.
 */
object Compatibility {

    fun createSwitchCompat(context: Context, clickable: Boolean): SwitchCompat =
            SwitchCompat(context).apply { isClickable = clickable }
}

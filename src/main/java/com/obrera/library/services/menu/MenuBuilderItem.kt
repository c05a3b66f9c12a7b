package com.obrera.library.services.menu

import android.content.Context
import android.view.MenuItem
import android.view.View

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.obrera.library.widget.drawable.DrawableUtils

/**
 * One item of a MenuBuilder; each setter returns the item, build returns the builder.
 */
class MenuBuilderItem(private val builder: MenuBuilder, private val item: MenuItem?) {

    val isVisible: Boolean
        get() = item?.isVisible == true

    val isEnabled: Boolean
        get() = item?.isEnabled == true

    fun setVisible(visible: Boolean) = also { item?.isVisible = visible }

    fun setEnabled(enabled: Boolean) = also { item?.isEnabled = enabled }

    fun setShowAsAction(actionEnum: Int) = also { item?.setShowAsAction(actionEnum) }

    fun setActionView(view: View?) = also { item?.actionView = view }

    fun setTitle(context: Context, @StringRes title: Int) = also { item?.title = context.getString(title) }

    fun setIcon(context: Context, @DrawableRes icon: Int, @ColorInt color: Int) = also {
        item?.icon = DrawableUtils.vector(context, icon, color)
    }

    /**
     * Sets the listener of the item and goes back to the builder.
     */
    fun build(listener: MenuItemListener): MenuBuilder = builder.also {
        if (item != null) it.setListener(item.itemId, listener)
    }
}

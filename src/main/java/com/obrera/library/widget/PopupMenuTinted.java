/*
 * Builds a popup anchored to a view, fills it from a menu resource and makes its items show icons.
 * setIcon then gives one item a vector icon tinted with the colour resource kept from
 * construction. The icon switch reaches into the platform PopupMenu by reflection, and any
 * Throwable there is swallowed, leaving icons hidden.
 */
package com.obrera.library.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.MenuRes;
import androidx.core.content.ContextCompat;

import com.obrera.library.widget.drawable.DrawableUtils;

import java.lang.reflect.Field;

/**
 * A popup menu from a menu resource whose items show icons in one tint.
 */
public class PopupMenuTinted extends PopupMenu {

    /**
     * This is a colour resource id, resolved to a colour on each setIcon call with the context
     * passed there.
     */
    @ColorRes
    private final int iconColor;

    public PopupMenuTinted(Context context, View anchor, @MenuRes int menu, @ColorRes int iconColor, OnMenuItemClickListener listener) {
        super(context, anchor);
        this.iconColor = iconColor;
        getMenuInflater().inflate(menu, getMenu());
        setOnMenuItemClickListener(listener);
        showIcons();
    }

    /**
     * The platform popup hides item icons unless its helper is told to show them.
     */
    private void showIcons() {
        try {
            final Field field = PopupMenu.class.getDeclaredField("mPopup");
            field.setAccessible(true);
            final Object helper = field.get(this);
            helper.getClass().getMethod("setForceShowIcon", boolean.class).invoke(helper, true);
        } catch (Throwable ignored) {
        }
    }

    public MenuItem setIcon(Context context, @IdRes int id, @DrawableRes int icon) {
        // The id must belong to the inflated menu, since findItem returns null for any other id.
        final MenuItem item = getMenu().findItem(id);
        // vector returns null for a null context or an unloadable resource, and the item is then
        // left without an icon.
        final Drawable drawable = DrawableUtils.INSTANCE.vector(context, icon, ContextCompat.getColor(context, iconColor));
        item.setIcon(drawable);
        return item;
    }
}

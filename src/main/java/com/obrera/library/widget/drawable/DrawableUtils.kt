/*
 * Loads drawable resources and colours them. Both vector overloads land in the four-argument one,
 * which picks the right-to-left resource when one is given and the layout is RTL, then mutates and
 * tints; icon builds on it with a colour state list, while tint works through a colour filter
 * instead of a tint.
 */
package com.obrera.library.widget.drawable

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.obrera.library.services.utility.SystemUtils

/**
 * Drawable resources, tinted. Joins the static members of the older widget.drawable.Drawable.
 */
object DrawableUtils {

    fun shadow(source: Drawable, @ColorInt shadowColor: Int): Drawable =
            ShadowDrawable(source, shadowColor)

    fun vector(context: Context?, @DrawableRes resourceId: Int, @ColorInt tintColor: Int?): Drawable? =
            vector(context, resourceId, 0, tintColor)

    fun vector(context: Context?, @DrawableRes resourceLtr: Int, @DrawableRes resourceRtl: Int, @ColorInt tintColor: Int?): Drawable? {
        if (context == null) return null

        var resourceId = resourceLtr
        // A resourceRtl of 0 means there is no mirrored variant, so the left-to-right one is kept.
        if (resourceRtl != 0 && SystemUtils.isRTL(context)) resourceId = resourceRtl

        val drawable = try {
            AppCompatResources.getDrawable(context, resourceId)
        } catch (e: Exception) {
            null
        } ?: return null

        // mutate keeps the tint from reaching other drawables loaded from the same resource.
        return drawable.mutate().also {
            if (tintColor != null) DrawableCompat.setTint(it, tintColor)
        }
    }

    /**
     * The drawable tinted with the colour resource, which may be a colour state list.
     */
    fun icon(context: Context, @DrawableRes resourceId: Int, @ColorRes colorResource: Int): Drawable? {
        val drawable = vector(context, resourceId, null) ?: return null
        DrawableCompat.setTintList(drawable, ContextCompat.getColorStateList(context, colorResource))
        return drawable
    }

    fun tint(drawables: Array<Drawable?>, @ColorInt color: Int?) {
        for (drawable in drawables) tint(drawable, color)
    }

    fun <T : Drawable?> tint(drawable: T, @ColorInt color: Int?): T {
        if (drawable != null) {
            drawable.mutate()
            // A null colour clears any filter; otherwise SRC_IN paints every opaque pixel in the
            // colour.
            if (color == null)
                drawable.clearColorFilter()
            else
                @Suppress("DEPRECATION")
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
        return drawable
    }
}

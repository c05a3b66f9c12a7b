/*
 * A BitmapDrawable that tints itself on construction, plus static helpers to tint any drawable,
 * wrap one in a shadow, and load a vector resource with an optional right-to-left variant. Tinting
 * mutates the drawable first so the colour filter stays on that instance instead of on state
 * shared with other drawables from the same resource. A null colour removes the filter.
 */
package com.obrera.library.widget.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.graphics.drawable.VectorDrawableCompat;

public class Drawable extends BitmapDrawable {

	public Drawable(Context context, @DrawableRes int bitmapId, @ColorInt Integer color) {
		this(context.getResources(), bitmapId, color);
	}

	/**
	 * The resource is decoded into a full bitmap at construction time.
	 */
	private Drawable(Resources resources, @DrawableRes int bitmapId, @ColorInt Integer color) {
		this(resources, BitmapFactory.decodeResource(resources, bitmapId), color);
	}

	public Drawable(Resources resources, Bitmap bitmap, @ColorInt Integer color) {
		super(resources, bitmap);

		// A null colour here leaves the bitmap untinted by clearing any filter.
		tint(color);
	}

	public Drawable tint(@ColorInt Integer color) {
		return tint(this, color);
	}

	public static android.graphics.drawable.Drawable shadow(android.graphics.drawable.Drawable source, @ColorInt int shadowColor) {
		return new Shadow(source, shadowColor);
	}

	public static android.graphics.drawable.Drawable vector(Context context, @DrawableRes int resourceId, @ColorInt Integer tintColor) {
		return vector(context, resourceId, 0, tintColor);
	}

	/**
	 * A zero RTL id means there is no mirrored variant. The RTL id is used only when the resources
	 * flag the layout as right to left. A null context, or a resource that fails to load, returns
	 * null.
	 */
	public static android.graphics.drawable.Drawable vector(Context context, @DrawableRes int resourceLtr, @DrawableRes int resourceRtl, @ColorInt Integer tintColor) {
		if (context == null)
			return null;

		@DrawableRes int resourceId = resourceLtr;
		if (resourceRtl != 0 && com.obrera.library.services.utility.System.isRTL(context))
			resourceId = resourceRtl;

		VectorDrawableCompat drawable = VectorDrawableCompat.create(context.getResources(), resourceId, null);
		if (drawable == null)
			return null;

		// Mutated before tinting so the tint does not reach other drawables loaded from the same
		// resource.
		drawable.mutate();
		if (tintColor != null)
			drawable.setTint(tintColor);

		return drawable.mutate();
	}

	public static void tint(android.graphics.drawable.Drawable[] drawables, @ColorInt Integer color) {
		for (android.graphics.drawable.Drawable drawable : drawables)
			tint(drawable, color);
	}

	/**
	 * SRC_IN keeps the drawable's own alpha and replaces its colour with the given one. Null
	 * drawables are passed through unchanged.
	 */
	public static <T extends android.graphics.drawable.Drawable> T tint(T drawable, @ColorInt Integer color) {
		if (drawable != null) {
			drawable.mutate();
			if (color == null)
				drawable.clearColorFilter();
			else
				drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		}
		return drawable;
	}
}

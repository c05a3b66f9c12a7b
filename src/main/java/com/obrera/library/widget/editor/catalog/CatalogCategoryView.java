/*
 * A text row built in code. The constructor fixes gravity, colour and padding, and setCategory
 * fills the row with a category's title and, optionally, its icon. The icon arrives through a
 * BitmapTarget handed to the category manager. On success, it becomes the start compound drawable
 * at a fixed size.
 */
package com.obrera.library.widget.editor.catalog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.obrera.library.R;
import com.obrera.library.model.CatalogCategory;
import com.obrera.library.model.manager.CatalogCategoryManager;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.widget.TextView;

/**
 * A category row of the catalog: its icon and title.
 */
public class CatalogCategoryView extends TextView {

    public CatalogCategoryView(final Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        setTextColor(ContextCompat.getColor(context, R.color.item_properties_label));
        final int padding = getResources().getDimensionPixelSize(R.dimen.drawer_button_padding_left);
        setPadding(padding, 0, padding, 0);
        setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.drawer_button_padding_drawable));
    }

    /**
     * Shows the category; with showIcon its icon is loaded into the returned target, which the
     * caller registers so the load can be dropped. wrapContent: the row is as wide as its text.
     */
    public BitmapTarget setCategory(final CatalogCategory category, final CatalogCategoryManager catalogCategoryManager,
                                    final boolean showIcon, final boolean wrapContent) {
        setText(category.getTitle());
        // Clears any icon left by an earlier category, so a reused row shows none until the new
        // load succeeds, and none at all when showIcon is false.
        TextView.setCompoundDrawablesRelativeWithIntrinsicBounds(this, null, null, null, null);
        // Without layout params, as before the view is added to a parent, wrapContent has no
        // effect.
        if (getLayoutParams() != null) {
            getLayoutParams().width = wrapContent ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        }

        final BitmapTarget target = new BitmapTarget() {
            @Override
            public void onLoadSuccess(final Bitmap bitmap) {
                final int size = getResources().getDimensionPixelSize(R.dimen.catalog_category_image_size);
                final Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                // Explicit bounds used with setCompoundDrawablesRelative scale the bitmap to the
                // dimension, whatever its pixel size.
                drawable.setBounds(0, 0, size, size);
                // Start puts the icon on the left in left-to-right layouts and on the right in
                // right-to-left ones.
                TextView.setCompoundDrawablesRelative(CatalogCategoryView.this, drawable, null, null, null);
            }
        };
        if (showIcon) {
            catalogCategoryManager.getIcon(category.getIcon(), target);
        }
        // The target is returned even when showIcon is false; in that case it is never handed to
        // the manager.
        return target;
    }
}

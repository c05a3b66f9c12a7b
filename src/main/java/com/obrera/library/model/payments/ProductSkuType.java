/*
 * Defines a closed set of four SKU categories, each identified by a short name and compared by
 * reference. getByName turns a name string back into one of these instances. The remaining methods
 * give the category's title, description, bullet points and tinted icon for display, some of which
 * depend on ApplicationConfiguration and on whether a user is present.
 */
package com.obrera.library.model.payments;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.obrera.library.R;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.User;
import com.obrera.library.services.textspan.SpanUtils;
import com.obrera.library.widget.drawable.DrawableUtils;

public class ProductSkuType {

    /**
     * The constructor is private, so these four instances are the only ones and the == checks
     * below are enough.
     */
    public static final ProductSkuType TYPE_CATALOG = new ProductSkuType("catalog");
    public static final ProductSkuType TYPE_SNAPSHOT = new ProductSkuType("snapshot");
    public static final ProductSkuType TYPE_TEXTURE = new ProductSkuType("textures");
    public static final ProductSkuType TYPE_CATALOG_ITEM = new ProductSkuType("item");

    private final String name;

    private ProductSkuType(String name) {
        this.name = name;
    }

    /**
     * Unknown names, including null, fall through every equals check and throw a RuntimeException
     * instead of returning null.
     */
    public static ProductSkuType getByName(String name) {

        if (TYPE_CATALOG.getName().equals(name))
            return TYPE_CATALOG;
        if (TYPE_SNAPSHOT.getName().equals(name))
            return TYPE_SNAPSHOT;
        if (TYPE_TEXTURE.getName().equals(name))
            return TYPE_TEXTURE;
        if (TYPE_CATALOG_ITEM.getName().equals(name))
            return TYPE_CATALOG_ITEM;

        throw new RuntimeException("Invalid type name: " + name);
    }

    public CharSequence getDescription(Context context, ApplicationConfiguration configuration, User user) {

        // Zero means no text: catalog gets one only when purchases unlock items, no user is given
        // and the configuration is not anonymous-only; item always gets one; the other types get
        // an empty string.
        int description = 0;
        if (this == TYPE_CATALOG) {
            if (configuration.purchaseUnlocksItems() && user == null && !configuration.onlyAnonymous())
                description = R.string.purchase_group_android_only_description;
        } else if (this == TYPE_CATALOG_ITEM) {

            description = R.string.purchase_group_catalog_item_description;
        }

        if (description == 0)
            return "";

        return SpanUtils.fromHtml(context, description);
    }

    /**
     * Catalog, snapshot and texture each get exactly two points; item falls through to null, so
     * callers must handle a missing array.
     */
    public CharSequence[] getDescriptionPoints(Context context) {
        if (this == TYPE_CATALOG)
            return new String[]{
                    context.getString(R.string.purchase_group_catalog_description_point_0),
                    context.getString(R.string.purchase_group_catalog_description_point_1)};
        if (this == TYPE_SNAPSHOT)
            return new String[]{
                    context.getString(R.string.purchase_group_snapshots_description_point_0),
                    context.getString(R.string.purchase_group_snapshots_description_point_1)};
        if (this == TYPE_TEXTURE)
            return new String[]{
                    context.getString(R.string.purchase_group_textures_description_point_0),
                    context.getString(R.string.purchase_group_textures_description_point_1)};
        return null;
    }

    public Drawable getIcon(Context context) {

        // Gallery is the default, so item, which no branch matches, also shows it; the chosen icon
        // is tinted with the tab icon color.
        int icon = R.drawable.icon_gallery_16;

        if (this == TYPE_CATALOG)
            icon = R.drawable.icon_bed_16;

        if (this == TYPE_SNAPSHOT)
            icon = R.drawable.icon_camera_16;

        if (this == TYPE_TEXTURE)
            icon = R.drawable.icon_gallery_16;

        return DrawableUtils.INSTANCE.icon(context, icon, R.color.tab_icon);
    }

    public String getName() {
        return this.name;
    }

    public String getTitle(Context context, ApplicationConfiguration configuration) {

        // Item keeps this default title, while the catalog title switches to "full version" when
        // purchases do not unlock items.
        int name = R.string.purchase_group_catalog_item;

        if (this == TYPE_CATALOG) {
            name = configuration.purchaseUnlocksItems() ? R.string.purchase_group_catalog : R.string.full_version;
        }

        if (this == TYPE_SNAPSHOT)
            name = R.string.renders;

        if (this == TYPE_TEXTURE)
            name = R.string.textures;

        return context.getString(name);
    }
}

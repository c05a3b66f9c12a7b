/*
 * Defines a fixed set of render quality presets, each with a numeric id, an output size, a
 * server-rendering flag, a tile size, a drawable and a prefix for string resource names. getById
 * turns a stored id back into a preset. The text getters build a resource name from the prefix
 * plus a suffix such as "title" or "description", look it up by name and format it with a "WxH"
 * size string. NO_RENDER has no size of its own, so the caller passes one in.
 * createIntegratorSettings picks an integrator resolution from the preset and the JPEG quality.
 */
package com.obrera.library.services.renderrealistic;

import android.content.Context;

import androidx.annotation.DrawableRes;

import com.obrera.library.R;
import com.obrera.library.model.manager.statistics.events.StatisticsEventSnapshots;
import com.obrera.library.services.textspan.SpanUtils;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.services.utility.SystemUtils;

public class RenderVariant {

    /**
     * Ids do not follow quality order (LOW is 6, MEDIUM is 3), and getById matches on them, so
     * changing an id changes which preset a saved id restores.
     */
    public static final RenderVariant NO_RENDER = new RenderVariant(1, 0, 0, false, "screenshot", null, 0);
    public static final RenderVariant DRAFT = new RenderVariant(2, 640, 360, true, "draft", R.drawable.draft, 32);
    public static final RenderVariant LOW = new RenderVariant(6, 640, 360, false, "low", R.drawable.low, 32);
    public static final RenderVariant MEDIUM = new RenderVariant(3, 640, 360, false, "medium", R.drawable.low, 32);
    public static final RenderVariant HD = new RenderVariant(4, 1280, 720, true, "hd", R.drawable.hd, 32);
    /**
     * This reads HD.tileSize, which works because HD is declared above and static fields
     * initialise in order; the value is 32.
     */
    public static final RenderVariant FULL_HD = new RenderVariant(5, 1920, 1080, false, "full_hd", R.drawable.full_hd, HD.tileSize);

    public final StatisticsEventSnapshots.Type statisticsType;

    public final int id;
    public final int width;
    public final int height;
    public final boolean renderOnServer;
    public final int tileSize;

    private final String resourcePrefix;
    @DrawableRes
    private final Integer image;

    private RenderVariant(int id, int width, int height, boolean renderOnServer, String name, @DrawableRes Integer image, int tileSize) {
        this.id = id;
        this.width = width;
        this.height = height;
        // For "hd" the prefix is "snapshot_type_hd_", so the title key becomes
        // "snapshot_type_hd_title".
        this.resourcePrefix = "snapshot_type_" + name + "_";
        this.image = image;
        this.renderOnServer = renderOnServer;
        this.tileSize = tileSize;
        // The name must equal a StatisticsEventSnapshots.Type constant exactly; otherwise valueOf
        // throws IllegalArgumentException while the class initialises.
        this.statisticsType = StatisticsEventSnapshots.Type.valueOf(name);
    }

    /**
     * Any id not listed below, including NO_RENDER's own 1, falls back to NO_RENDER.
     */
    public static RenderVariant getById(int id) {
        if (id == HD.id) {
            return HD;
        }
        if (id == FULL_HD.id) {
            return FULL_HD;
        }
        if (id == DRAFT.id) {
            return DRAFT;
        }
        if (id == LOW.id) {
            return LOW;
        }
        if (id == MEDIUM.id) {
            return MEDIUM;
        }
        return NO_RENDER;
    }

    /**
     * noRenderSize is read only for NO_RENDER and then needs at least two elements; for HD the
     * result is formatter.number(1280) + "x" + formatter.number(720).
     */
    private String getSize(Formatter formatter, int[] noRenderSize) {
        return new StringBuilder()
                .append(formatter.number(this == NO_RENDER ? noRenderSize[0] : width))
                .append("x")
                .append(formatter.number(this == NO_RENDER ? noRenderSize[1] : height))
                .toString();
    }

    private String getString(Context context, String path, CharSequence... formatArgs) {
        // The lookup is by name at runtime, so a preset with no resource for this suffix gets an
        // id of 0 or less and returns null instead of throwing.
        int resId = SystemUtils.getResourceId(context, resourcePrefix + path, "string");
        return resId <= 0 ? null : context.getString(resId, formatArgs);
    }

    private CharSequence getStringHtml(Context context, String path, CharSequence... formatArgs) {
        return SpanUtils.fromHtml(getString(context, path, formatArgs));
    }

    private String getTitleRaw(Context context, Formatter formatter, int[] noRenderSize) {
        return getString(context, "title", getSize(formatter, noRenderSize));
    }


    public RenderIntegratorSettings createIntegratorSettings(int jpegQuality) {
        // Anything below 75 counts as low quality, so 74 is low and 75 is not.
        boolean lowQuality = jpegQuality < 75;

        int resolution;
        // Worked values: HD at quality 80 gets 96 and at 60 gets 192; NO_RENDER and FULL_HD take
        // the same branch as HD.
        if (MEDIUM.equals(this)) {
            resolution = lowQuality ? 96 : 48;
        } else if (LOW.equals(this)) {
            resolution = lowQuality ? 16 : 8;
        } else if (!DRAFT.equals(this)) {
            resolution = lowQuality ? 96 * 2 : 96;
        } else {
            resolution = lowQuality ? 8 : 4;
        }
        // Only the resolution depends on the preset; the other four arguments are the same for
        // every variant.
        return new RenderIntegratorSettings(resolution, 0, 32, 128, true);
    }

    public CharSequence getDescription(Context context, Formatter formatter, int[] noRenderSize) {
        return getStringHtml(context, "description", getSize(formatter, noRenderSize));
    }

    public CharSequence getDescriptionViaDevice(Context context) {
        // NO_RENDER has no device rendering to describe, so it returns no text.
        if (this == NO_RENDER) {
            return null;
        }
        return getStringHtml(context, "description_device");
    }

    public CharSequence getDescriptionViaServer(Context context) {
        // Only DRAFT and HD set renderOnServer, so every other preset returns null here.
        if (renderOnServer == false) {
            return null;
        }

        return getStringHtml(context, "description_server");
    }

    @DrawableRes
    public int getImage() {
        return image;
    }

    public CharSequence getTitle(Context context, Formatter formatter, int[] noRenderSize) {
        return SpanUtils.fromHtml(getTitleRaw(context, formatter, noRenderSize));
    }

    public CharSequence getTitleLong(Context context, Formatter formatter, int[] noRenderSize) {
        // The long-title resource takes the already formatted short title as its argument; if that
        // resource is missing, the short title is shown instead.
        String title = getTitleRaw(context, formatter, noRenderSize);
        String titleLong = getString(context, "title_long", title);
        return SpanUtils.fromHtml(titleLong != null ? titleLong : title);
    }
}

package com.obrera.library.services.utility;

/**
 * Colours as Android ARGB integers.
 */
public class ColorUtils {

    /**
     * The RGB of the colour with the given alpha (0 to 1).
     */
    public static com.badlogic.gdx.graphics.Color toGdxColor(int color, float alpha) {
        return new com.badlogic.gdx.graphics.Color(
                ((color >> 16) & 0xFF) / 255f,
                ((color >> 8) & 0xFF) / 255f,
                (color & 0xFF) / 255f,
                alpha);
    }

    /**
     * The share ratio (0 to 1) of the first colour mixed with the rest of the second.
     */
    public static int blendColors(int color1, int color2, float ratio) {
        final float inverse = 1f - ratio;
        final int a = Math.round(((color1 >>> 24) & 0xFF) * ratio + ((color2 >>> 24) & 0xFF) * inverse);
        final int r = Math.round(((color1 >> 16) & 0xFF) * ratio + ((color2 >> 16) & 0xFF) * inverse);
        final int g = Math.round(((color1 >> 8) & 0xFF) * ratio + ((color2 >> 8) & 0xFF) * inverse);
        final int b = Math.round((color1 & 0xFF) * ratio + (color2 & 0xFF) * inverse);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}

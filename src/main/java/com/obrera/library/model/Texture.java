package com.obrera.library.model;

import androidx.annotation.NonNull;

import com.obrera.library.model.manager.TextureManager;

/**
 * A texture of a material: its name, its average colour (null when unknown), the scale and the
 * rotation in degrees chosen by the user.
 */
public class Texture implements TextureManager.TextureSource {
    public final String name;
    public final Integer color;
    public final float scale;
    public final Float rotate;

    /**
     * The scale at which textures are drawn when the user's scale is 1.
     */
    private static final float SCALE_DEFAULT = 1f;

    public Texture(String name) {
        this(name, null, 1, null);
    }

    public Texture(String name, int color) {
        this(name, color, 1, null);
    }

    /**
     * The same texture with another scale and rotation.
     */
    public Texture(@NonNull Texture texture, float scale, Float rotate) {
        this(texture.name, texture.color, scale, rotate);
    }

    public Texture(String name, Integer color, float scale, Float rotate) {
        this.name = name;
        this.color = color;
        this.scale = scale;
        this.rotate = rotate;
    }

    public float getScaleMultipliedByDefault() {
        return scale * SCALE_DEFAULT;
    }

    /**
     * The name without folders and file extension: "textures/wood_1.jpg" gives "wood_1".
     */
    public static String getRawName(Texture texture) {
        String name = texture.name;
        if (name == null) {
            return null;
        }
        final int slash = name.lastIndexOf('/');
        if (slash >= 0) {
            name = name.substring(slash + 1);
        }
        final int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Texture)) {
            return false;
        }
        final Texture texture = (Texture) object;
        return java.util.Objects.equals(name, texture.name)
                && java.util.Objects.equals(color, texture.color)
                && Float.compare(scale, texture.scale) == 0
                && java.util.Objects.equals(rotate, texture.rotate);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(name, color, scale, rotate);
    }
}

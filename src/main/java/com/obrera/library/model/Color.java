package com.obrera.library.model;

/**
 * A plain colour chosen for a material, as an ARGB int.
 */
public class Color {
    public final int color;

    public Color(int color) {
        this.color = color;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof Color && ((Color) object).color == color;
    }

    @Override
    public int hashCode() {
        return color;
    }
}

package com.obrera.library.model;

/**
 * What is known of a material's image files.
 */
public class MaterialInfo {

    /**
     * The image maps of a material texture; the name is part of the image's file name.
     */
    public enum Field {
        diffuse
    }
}

package com.obrera.library.model;

/**
 * A demo project of the built-in database: id, localised title and the unpacked project JSON (null
 * when it was not asked for).
 */
public class DemoProject {

    public final long id;
    public final String title;
    public final byte[] data;

    public DemoProject(long id, String title, byte[] data) {
        this.id = id;
        this.title = title;
        this.data = data;
    }
}

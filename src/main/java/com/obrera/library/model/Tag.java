package com.obrera.library.model;

/**
 * A tag of public gallery records.
 */
public class Tag {

    public final long id;
    public final String title;

    public Tag(long id, String title) {
        this.id = id;
        this.title = title;
    }
}

package com.obrera.library.model;

/**
 * A room type of the catalog with its title in the current language (null when it has none).
 */
public class RoomTitle {
    public final int type;
    private final String title;

    public RoomTitle(int type, String title) {
        this.type = type;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}

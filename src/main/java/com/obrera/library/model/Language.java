package com.obrera.library.model;

/**
 * A row of the built-in "languages" table: numeric id, code such as "en", and title.
 */
public class Language {

    private final Integer id;
    private final String name;
    private final String title;

    public Language(int id, String name, String title) {
        this.id = id;
        this.name = name;
        this.title = title;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }
}

/*
 * Stand-in for ActiveAndroid's @Column (ActiveAndroid is not served by a registry): part of the small
 * replacement ORM in stubs/com/activeandroid over Android's SQLite. Maps a Model field to a column.
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String name();
}

package com.obrera.library.services.utility;

import java.lang.reflect.Field;

/**
 * Reads and writes fields that are not public, declared on the given class. A null object
 * means a static field.
 */
public class ReflectionUtils {

    private static Field getField(Class<?> clazz, String name) throws NoSuchFieldException {
        final Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Throws a RuntimeException when the field is missing or cannot be read.
     */
    public static Object getFieldValue(Object object, Class<?> clazz, String name) {
        try {
            return getField(clazz, name).get(object);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Throws a RuntimeException when the field is missing or cannot be written.
     */
    public static void setFieldValue(Object object, Class<?> clazz, String name, Object value) {
        try {
            getField(clazz, name).set(object, value);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Null when the field is missing or cannot be read.
     */
    public static Object getFieldValueQuiet(Object object, Class<?> clazz, String name) {
        try {
            return getFieldValue(object, clazz, name);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Does nothing when the field is missing or cannot be written.
     */
    public static void setFieldValueQuiet(Object object, Class<?> clazz, String name, Object value) {
        try {
            setFieldValue(object, clazz, name, value);
        } catch (Throwable ignored) {
        }
    }
}

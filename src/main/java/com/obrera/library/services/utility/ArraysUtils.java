/*
 * Converts between lists and arrays, and compares two-dimensional float arrays element by element.
 */
package com.obrera.library.services.utility;

import java.util.Arrays;
import java.util.List;

public class ArraysUtils {

    public static boolean equals(float[][] a, float[][] b) {
        return Arrays.deepEquals(a, b);
    }

    public static String[] toArrayString(List<String> list) {
        return list.toArray(new String[0]);
    }

    public static long[] toArrayLong(List<Long> list) {
        final long[] array = new long[list.size()];
        for (int i = 0; i < array.length; i++)
            array[i] = list.get(i);
        return array;
    }
}

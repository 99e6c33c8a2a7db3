/*
 * Static helpers for equality that tolerates null and for boxing long and int arrays.
 */
package com.belvarix.wisdomlaw.utils;

public class ObjectUtils {
    /**
     * Throws even when called through reflection, so no instance can be made.
     */
    private ObjectUtils() {
        throw new AssertionError();
    }

    /**
     * Both null, or equal by equals().
     */
    public static boolean isEquals(Object actual, Object expected) {
        // The reference check covers two nulls. A null actual with a non-null expected gives false
        // without calling equals.
        return actual == expected || (actual != null && actual.equals(expected));
    }

    /**
     * long[] to Long[]
     */
    public static Long[] transformLongArray(long[] source) {
        Long[] destin = new Long[source.length];
        for (int i = 0; i < source.length; i++) {
            // Each value is autoboxed. An empty array gives an empty result.
            destin[i] = source[i];
        }
        return destin;
    }

    /**
     * int[] to Integer[]
     */
    public static Integer[] transformIntArray(int[] source) {
        Integer[] destin = new Integer[source.length];
        for (int i = 0; i < source.length; i++) {
            destin[i] = source[i];
        }
        return destin;
    }
}

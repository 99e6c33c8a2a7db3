/*
 * Finds the neighbour of a value in an array: the element just before or just after its first
 * match, with optional wrap-around at the ends and a fallback value when there is no match. The
 * object-array methods do the search with ObjectUtils.isEquals. The int and long overloads turn
 * their arrays into object arrays through ObjectUtils and reuse those methods, and the
 * three-argument overloads pass null as the fallback.
 */
package com.belvarix.wisdomlaw.utils;

public class ArrayUtils {
    /**
     * Throwing here stops the class from being instantiated, even through reflection.
     */
    private ArrayUtils() {
        throw new AssertionError();
    }

    /**
     * Returns {@code true} if the supplied Array is empty or {@code null}, otherwise {@code false}.
     *
     * @param  array
     *               The Array to check
     * @return {@code true} if the supplied Array is empty or {@code null}, otherwise {@code false}
     */
    public static <V> boolean isEmpty(V[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Returns the element before the first match of element. With source {a, b, c}, element b
     * gives a. Element a gives c when loopToEndIfFirst is true, otherwise defaultValue. A null or
     * empty source, or no match, gives defaultValue.
     */
    public static <V> V getLast(V[] source, V element, V defaultValue, boolean loopToEndIfFirst) {
        if (isEmpty(source)) return defaultValue;
        int index = -1;
        // The loop stops at the first match, so with duplicates only the earliest position counts.
        // For {a, b, a} and element a, the first a is treated as the head.
        for (int i = 0; i < source.length; i++) {
            if (ObjectUtils.isEquals(element, source[i])) {
                index = i;
                break;
            }
        }
        if (index == -1) return defaultValue;
        else if (index == 0) return loopToEndIfFirst ? source[source.length-1] : defaultValue;
        else return source[index-1];
    }

    /**
     * Mirror of getLast. With source {a, b, c}, element b gives c. Element c gives a when
     * loopToFirstIfLast is true, otherwise defaultValue.
     */
    public static <V> V getNext(V[] source, V element, V defaultValue, boolean loopToFirstIfLast) {
        if (isEmpty(source)) return defaultValue;
        int index = -1;
        for (int i = 0; i < source.length; i++) {
            if (ObjectUtils.isEquals(element, source[i])) {
                index = i;
                break;
            }
        }
        if (index == -1) return defaultValue;
        else if (index == source.length-1) return loopToFirstIfLast ? source[0] : defaultValue;
        else return source[index+1];
    }

    /**
     * Shorthand that uses null as the fallback, so a null result can mean no match, no wrap, or a
     * null stored in the array.
     */
    public static <V> V getLast(V[] source, V element, boolean loopToEndIfFirst) {
        return getLast(source, element, null, loopToEndIfFirst);
    }

    public static <V> V getNext(V[] source, V element, boolean loopToFirstIfLast) {
        return getNext(source, element, null, loopToFirstIfLast);
    }

    public static long getLast(long[] source, long element, long defaultValue, boolean loopToEndIfFirst) {
        // Unlike the object version, an empty primitive array throws here instead of returning
        // defaultValue. A null array fails with NullPointerException on the length read.
        if (source.length == 0) throw new IllegalArgumentException("The length of source array must be greater than 0.");
        return getLast(ObjectUtils.transformLongArray(source), element, defaultValue, loopToEndIfFirst);
    }

    public static long getNext(long[] source, long element, long defaultValue, boolean loopToFirstIfLast) {
        if (source.length == 0) throw new IllegalArgumentException("The length of source array must be greater than 0.");
        return getNext(ObjectUtils.transformLongArray(source), element, defaultValue, loopToFirstIfLast);
    }

    public static int getLast(int[] source, int element, int defaultValue, boolean loopToEndIfFirst) {
        if (source.length == 0) throw new IllegalArgumentException("The length of source array must be greater than 0.");
        return getLast(ObjectUtils.transformIntArray(source), element, defaultValue, loopToEndIfFirst);
    }

    public static int getNext(int[] source, int element, int defaultValue, boolean loopToFirstIfLast) {
        if (source.length == 0) throw new IllegalArgumentException("The length of source array must be greater than 0.");
        return getNext(ObjectUtils.transformIntArray(source), element, defaultValue, loopToFirstIfLast);
    }
}

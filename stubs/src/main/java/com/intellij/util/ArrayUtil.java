// Stands in for the IDE's class of this name.
package com.intellij.util;

public class ArrayUtil {
    public static <T> T getLastElement(T[] array) {
        return array == null || array.length == 0 ? null : array[array.length - 1];
    }
}

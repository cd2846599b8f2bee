// Stands in for the IDE's class of this name.
package com.intellij.openapi.util.text;

import java.util.Collection;
import java.util.function.Function;
import java.util.stream.Collectors;

public class StringUtil {
    public static boolean isNotEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    /**
     * Keeps empty texts; the IDE's join skips them.
     */
    public static <T> String join(Collection<? extends T> items, Function<? super T, String> toText, String separator) {
        return items.stream().map(toText).collect(Collectors.joining(separator));
    }
}

// Stands in for the IDE's class of this name.
package com.intellij.util.containers;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Function;

public class ContainerUtil {
    public static <T, V> Set<V> map2Set(Collection<? extends T> collection, Function<? super T, ? extends V> mapper) {
        final Set<V> set = new LinkedHashSet<>();
        for (T t : collection) set.add(mapper.apply(t));
        return set;
    }
}

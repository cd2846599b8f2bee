// Stands in for the IDE's class of this name.
package com.intellij.openapi.util;

public class Key<T> {
    private final String name;

    public Key(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}

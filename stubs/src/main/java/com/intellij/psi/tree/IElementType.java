// Stands in for the IDE's class of this name.
package com.intellij.psi.tree;

public class IElementType {
    private final String debugName;

    public IElementType(String debugName) {
        this.debugName = debugName;
    }

    public String toString() {
        return debugName;
    }
}

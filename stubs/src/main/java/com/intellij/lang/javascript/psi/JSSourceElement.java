// Stands in for the IDE's class of this name.
package com.intellij.lang.javascript.psi;

public interface JSSourceElement extends JSElement {
}

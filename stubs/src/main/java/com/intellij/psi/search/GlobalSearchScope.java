// Stands in for the IDE's class of this name.
package com.intellij.psi.search;

public interface GlobalSearchScope {
}

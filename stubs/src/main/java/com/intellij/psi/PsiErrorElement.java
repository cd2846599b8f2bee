// Stands in for the IDE's class of this name.
package com.intellij.psi;

public interface PsiErrorElement extends PsiElement {
}

// Stands in for the IDE's class of this name.
package com.intellij.psi;

public interface PsiJavaToken extends PsiElement {
    com.intellij.psi.tree.IElementType getTokenType();
}

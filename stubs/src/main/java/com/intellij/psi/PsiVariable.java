// Stands in for the IDE's class of this name.
package com.intellij.psi;

public interface PsiVariable extends PsiElement {
    String getName();

    PsiType getType();

    PsiExpression getInitializer();
}

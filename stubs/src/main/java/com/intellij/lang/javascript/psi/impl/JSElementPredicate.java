// Stands in for the IDE's class of this name.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.psi.PsiElement;

public interface JSElementPredicate {
    boolean satisfiedBy(PsiElement element);
}

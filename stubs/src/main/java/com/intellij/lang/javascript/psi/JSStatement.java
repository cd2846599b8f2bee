// Stands in for the IDE's class of this name.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

public interface JSStatement extends JSSourceElement {
    default JSStatement replace(JSStatement statement) {
        return (JSStatement) replace((PsiElement) statement);
    }
}

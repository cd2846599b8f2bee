// Stands in for the IDE's class of this name.
package com.intellij.lang.javascript.psi.util;

import com.intellij.lang.javascript.psi.JSParenthesizedExpression;
import com.intellij.psi.PsiElement;

public class JSUtils {
    public static PsiElement getTopmostParenthesizedOrSelf(PsiElement element) {
        while (element.getParent() instanceof JSParenthesizedExpression) element = element.getParent();
        return element;
    }
}

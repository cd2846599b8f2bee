// Stands in for the IDE's class of this name.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;

public class PsiUtilCore {
    public static boolean hasErrorElementChild(PsiElement element) {
        for (PsiElement child : element.getChildren()) if (child instanceof PsiErrorElement) return true;
        return false;
    }
}

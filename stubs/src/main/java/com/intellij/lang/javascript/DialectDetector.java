// Stands in for the IDE's class of this name.
package com.intellij.lang.javascript;

import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.psi.PsiElement;
import com.intellij.standin.JSPsi;

public class DialectDetector {
    /** Whether the element's file allows JSX, which its name tells. */
    public static boolean isJSX(PsiElement element) {
        return element.getContainingFile() instanceof JSFile && JSPsi.allowsJsx(element.getContainingFile().getName());
    }
}

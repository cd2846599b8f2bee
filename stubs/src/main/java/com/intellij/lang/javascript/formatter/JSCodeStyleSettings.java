// Stands in for the IDE's class of this name.
package com.intellij.lang.javascript.formatter;

import com.intellij.psi.PsiElement;

public class JSCodeStyleSettings {
    /** The code style here always ends statements with a semicolon. */
    public static String getSemicolon(PsiElement context) {
        return ";";
    }
}

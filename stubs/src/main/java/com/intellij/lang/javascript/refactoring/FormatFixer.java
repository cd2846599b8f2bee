// Stands in for the IDE's class of this name.
package com.intellij.lang.javascript.refactoring;

import com.intellij.psi.PsiElement;

/** The stand-in does no formatting: fixFormat leaves the text as it is. */
public class FormatFixer {
    public enum Mode {
        Reformat
    }

    private FormatFixer() {
    }

    public static FormatFixer create(PsiElement element, Mode mode) {
        return new FormatFixer();
    }

    public static FormatFixer create(PsiElement first, PsiElement last, Mode mode) {
        return new FormatFixer();
    }

    public void fixFormat() {
    }
}

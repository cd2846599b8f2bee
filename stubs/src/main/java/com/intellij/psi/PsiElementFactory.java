// Stands in for the IDE's class of this name.
package com.intellij.psi;

import com.intellij.standin.JavaParser;
import com.intellij.util.IncorrectOperationException;

public class PsiElementFactory {
    private final PsiManager manager;

    PsiElementFactory(PsiManager manager) {
        this.manager = manager;
    }

    /** Parses one Java expression; anything else throws IncorrectOperationException. */
    public PsiExpression createExpressionFromText(String text, PsiElement context) throws IncorrectOperationException {
        return JavaParser.parseExpression(text, manager);
    }
}

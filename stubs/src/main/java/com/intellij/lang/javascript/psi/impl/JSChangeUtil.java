// Stands in for the IDE's class of this name.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.standin.JSParser;

public class JSChangeUtil {
    /** The statement parsed from the text in the context's dialect, as a tree node. */
    public static ASTNode createStatementFromTextWithContext(String text, PsiElement context) {
        final PsiElement statement = JSParser.parseStatement(text, context);
        return statement == null ? null : statement.getNode();
    }

    public static PsiElement doAddAfter(PsiElement parent, PsiElement element, PsiElement anchor) {
        return parent.addAfter(element, anchor);
    }
}

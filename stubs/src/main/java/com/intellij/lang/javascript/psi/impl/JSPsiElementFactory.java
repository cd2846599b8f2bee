// Stands in for the IDE's class of this name.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.psi.PsiElement;
import com.intellij.standin.JSParser;
import com.intellij.util.IncorrectOperationException;

/** Parses text in the dialect of the context's file. */
public class JSPsiElementFactory {
    public static JSExpression createJSExpression(String text, PsiElement context) {
        return JSParser.parseExpression(text, context);
    }

    public static JSStatement createJSStatement(String text, PsiElement context) {
        return createJSStatement(text, context, JSStatement.class);
    }

    public static <T extends JSStatement> T createJSStatement(String text, PsiElement context, Class<T> cls) {
        final PsiElement statement = JSParser.parseStatement(text, context);
        if (!cls.isInstance(statement)) throw new IncorrectOperationException("Not a " + cls.getSimpleName() + ": " + text);
        return cls.cast(statement);
    }
}

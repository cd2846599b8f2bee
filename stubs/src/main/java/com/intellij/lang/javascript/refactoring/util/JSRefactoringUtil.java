// Stands in for the IDE's class of this name.
package com.intellij.lang.javascript.refactoring.util;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.psi.PsiElement;

/** Replaces with text parsed in place; the stand-in does not reformat. */
public class JSRefactoringUtil {
    public static PsiElement replaceExpressionAndReformat(JSExpression expression, String text) {
        return expression.replace(JSPsiElementFactory.createJSExpression(text, expression));
    }

    public static PsiElement replaceStatementAndReformat(JSStatement statement, String text) {
        return statement.replace(JSPsiElementFactory.createJSStatement(text, statement));
    }
}

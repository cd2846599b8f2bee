// Stands in for the IDE's class of this name.
package com.intellij.lang.javascript.psi.util;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSParenthesizedExpression;

public class JSParenthesesUtils {
    public static JSExpression stripParentheses(JSExpression expression) {
        while (expression instanceof JSParenthesizedExpression) expression = ((JSParenthesizedExpression) expression).getInnerExpression();
        return expression;
    }
}

/*
 * Static check that walks up from an expression through every enclosing expression, then asks
 * whether the outermost one is exactly the condition of the if statement around it.
 */
package org.intellij.idea.lang.javascript.psiutil;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSIfStatement;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public final class ConditionalUtils {
    private ConditionalUtils() {
    }

    /**
     * Whether the expression is, or lies inside, the condition of an if statement.
     */
    public static boolean isInIfCondition(@NotNull JSExpression expression) {
        PsiElement top = expression;
        while (top.getParent() instanceof JSExpression) top = top.getParent();
        final PsiElement parent = top.getParent();
        // Identity, not equality: the top expression must be the condition node itself.
        return parent instanceof JSIfStatement && ((JSIfStatement)parent).getCondition() == top;
    }
}

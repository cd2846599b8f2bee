/*
 * Builds the source text of the logical negation of a JavaScript expression; it only produces
 * strings and never edits the tree.
 */
package org.intellij.idea.lang.javascript.psiutil;

import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSBinaryExpression;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSParenthesizedExpression;
import com.intellij.lang.javascript.psi.JSPrefixExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.util.JSParenthesesUtils;
import com.intellij.psi.tree.IElementType;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BoolUtils {
    /**
     * Each comparison maps to its complement rather than its mirror, so `<` becomes `>=`; loose
     * and strict equality each stay loose or strict.
     */
    private static final Map<IElementType, String> NEGATED_COMPARISONS = Map.of(
        JSTokenTypes.EQEQ, "!=", JSTokenTypes.NE, "==", JSTokenTypes.EQEQEQ, "!==", JSTokenTypes.NEQEQ, "===",
        JSTokenTypes.LT, ">=", JSTokenTypes.LE, ">", JSTokenTypes.GT, "<=", JSTokenTypes.GE, "<");

    private BoolUtils() {
    }

    /**
     * The text of the negation: `!x` gives `x`, a comparison the opposite comparison (parentheses
     * around either are looked through), anything else `!x`, or `!(...)` when it is not a primary
     * expression. An empty text for no expression.
     */
    @NotNull
    public static String getNegatedExpressionText(@Nullable JSExpression expression) {
        // Outer parentheses are stripped first, so `((!a))` gives `a` and `(x < y)` gives `x >=
        // y`.
        final JSExpression stripped = JSParenthesesUtils.stripParentheses(expression);
        if (stripped == null) return "";
        if (stripped instanceof JSPrefixExpression && ((JSPrefixExpression)stripped).getOperationSign() == JSTokenTypes.EXCL
            && ((JSPrefixExpression)stripped).getExpression() != null) {
            // The operand's text is returned as written, so `!(a && b)` gives `(a && b)`.
            return ((JSPrefixExpression)stripped).getExpression().getText();
        }
        if (stripped instanceof JSBinaryExpression) {
            final JSBinaryExpression binary = (JSBinaryExpression)stripped;
            final String negated = NEGATED_COMPARISONS.get(binary.getOperationSign());
            // Operators outside the table, such as && or +, and comparisons missing an operand
            // fall through to the `!` forms.
            if (negated != null && binary.getLOperand() != null && binary.getROperand() != null) {
                // Operands keep their text and are joined with single spaces: `a<b` gives `a >=
                // b`.
                return binary.getLOperand().getText() + " " + negated + " " + binary.getROperand().getText();
            }
        }
        final boolean primary = stripped instanceof JSReferenceExpression || stripped instanceof JSLiteralExpression
                                || stripped instanceof JSCallExpression || stripped instanceof JSParenthesizedExpression;
        // Primary forms need no parentheses: `f(x)` gives `!f(x)`, while `a && b` gives `!(a &&
        // b)`.
        return primary ? "!" + stripped.getText() : "!(" + stripped.getText() + ")";
    }
}
